/*
 * Hosts the SDK's floating H5 window: initWithData inflates a portrait or landscape layout, sets
 * up a WebView, loads the given URL (adding the AES-encrypted public data as an enter parameter
 * when Utils says the page needs login state), and wires title, progress and error handling. Page
 * scripts reach the SDK through the JSBridge inner class. Its account, download and device actions
 * run only when mPageUrl, which onPageStarted keeps current, shares its origin with
 * Constants.TIPS_INFO_URL. Bridge calls arrive off the UI thread, so their UI work is posted to
 * mHandler. APK links go to DownloadManager, and a receiver registered in the constructor opens
 * the installer when the recorded download completes.
 */
package com.bridetra.platform.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.ui.util.DKDownloadHintCallBack;
import com.bridetra.platform.util.AES;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.DKBaseView;
import com.bridetra.platform.view.DialogView;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields stay null until initWithData inflates the layout, so callers must run initWithData
 * before the bridge or the title bar is used. onDestroy must run to unregister the receiver that
 * the constructor registers.
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class DKFloatWebView extends DKBaseView {

	// Set by onReceivedError for every failing URL, including non-http ones; the retry button
	// reloads whatever was recorded last.
	private String mFailUrl = null;// 网络连接失败的URL，用于重新加载
	// True from an http(s) load error until the retry button is pressed; while it is true,
	// onProgressChanged keeps the WebView hidden even at 100 percent.
	private boolean mNetError = false;// 是否有网络错误
	private View mWebErrorView = null;// 无网络时显示的View

	private TextView mTitleText;// H5游戏的title
	private ImageView mBtnClose;// 关闭按钮
	private ImageView mBtnBack;// 返回上一个页面的按钮
	private Button mBtnRetry;// 无网络时显示的重试button
	private LinearLayout mTitleBar;// 悬浮窗的titleBar，含有返回和关闭按钮
	private WebView mWebView;// 用于加载H5游戏的WebView

	// Created lazily by the first showProgressView with mProgressSmall as its content, then reused
	// for later calls.
	private DialogView mProgressDialog = null;// 显示一个小Progress
	private View mProgressSmall = null;// 显示一个小Progress
	private TextView mProgressSmallTitle = null;// 小Progress的标题
	private View mLoadingView = null;

	private LayoutInflater layoutInflater;

	private Context mContext;
	public ScrollView mScrollView;

	// A single Toast is created on the first showToast and reused; later calls only replace the
	// text in tv_toast.
	private Toast toast = null;
	private View toastView = null;
	private TextView tv_toast;
	

	// The download-complete receiver is registered here, before initWithData, and stays registered
	// until onDestroy unregisters it.
	public DKFloatWebView(Context context) {
		super(context);
		mContext = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		registReceiver();
	}

	// Finishes the SDK's UI controller, which closes the window. back() and closeView() reach this
	// through performClick, and any exception is only printed.
	private View.OnClickListener closeButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				DKPlatformInternal.getInstance().getControllerManager()
						.getUIController().finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private View.OnClickListener backButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	// AES-encrypted public parameters built in initWithData; appended to login-state URLs and
	// returned to pages by getPublicParameter.
	private String postData = null;

	// First URL to load, taken from the data passed to initWithData; when it is null or empty,
	// nothing is loaded.
	private String operateUrl;

	// 当前页面的URL（SDK加载的首个页面，之后由onPageStarted更新），JS接口只对SDK自己服务器的页面开放
	private volatile String mPageUrl;

	/**
	 * Returns true only when the current page shares scheme, host and port with the SDK's own
	 * server (the host of its float-window data, which hands out the float pages).
	 */
	private boolean isSdkOrigin() {
		// mPageUrl is volatile because onPageStarted writes it on the UI thread, while bridge
		// calls read it here from the JS bridge thread.
		return Utils.isSameOrigin(mPageUrl, Constants.TIPS_INFO_URL);
	}

	@SuppressLint("NewApi")
	@Override
	public void initWithData(Object data) {
		// The data is cast to String, so any other non-null type throws ClassCastException.
		if (null != data) {
			operateUrl = (String) data;
		}

		// Built and encrypted once per initWithData, so both the enter parameter and
		// getPublicParameter hand out the encrypted form.
		postData = JSONManager.getJsonBuilder().buildH5Data();

		// 添加AES加密
		postData = new AES().aesEncrypt(postData);

		// The landscape layout is used only when the platform reports a horizontal screen and
		// screen_landscape_flag is 1; any other combination gets the portrait layout.
		if(DKPlatformInternal.getInstance().isHorizontalScreen()&&Constants.screen_landscape_flag==1){//横屏
			mShowView = (ViewGroup) View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "dk_floatview_landscape_h5"), null);
		}else{//竖屏
			mShowView = (ViewGroup) View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "dk_floatview_h5"), null);
		}
		
		mTitleBar = (LinearLayout) findViewById(ResourceUtil.getId(mContext,
				"dk_layout_prefecture_header"));
		mTitleText = (TextView) mTitleBar.findViewById(ResourceUtil.getId(
				mContext, "dk_tv_title"));
		mTitleText.setText(getString("dk_float_view_title"));
		mBtnClose = (ImageView) mTitleBar.findViewById(ResourceUtil.getId(
				mContext, "dk_payment_iv_close"));
		mBtnClose.setOnClickListener(closeButtonOnClickListener);
		mBtnBack = (ImageView) mTitleBar.findViewById(ResourceUtil.getId(
				mContext, "dk_iv_payment_back"));
		mBtnBack.setOnClickListener(backButtonOnClickListener);
		mLoadingView = findViewById(ResourceUtil.getId(mContext,
				"float_web_view_loading"));
		// Inflated without a parent; showProgressView later makes it the dialog's content view.
		mProgressSmall = layoutInflater.inflate(
				ResourceUtil.getLayoutId(mContext, "dk_common_progress_small"),
				null);
		mProgressSmallTitle = (TextView) mProgressSmall.findViewById(ResourceUtil.getId(
				mContext,"tv_progress_small_title"));
		mScrollView=(ScrollView)findViewById(ResourceUtil.getId(mContext, "dk_scrollview"));
		// The custom toast layout is inflated detached and reused by every showToast call.
		toastView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "dk_floatview_custom_toast"), null);  
		tv_toast = (TextView)toastView.findViewById(ResourceUtil.getId(mContext, "textView"));  
		
		mWebErrorView=(LinearLayout)findViewById(ResourceUtil.getId(
				mContext,"dk_layout_net_error"));

		mBtnRetry = (Button) findViewById(ResourceUtil.getId(
				mContext,"dk_btn_retry"));
		// Hides the error view and clears mNetError before reloading, so that onProgressChanged
		// can show the WebView again once the reload reaches 100.
		mBtnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mWebErrorView.setVisibility(View.GONE);
				mNetError = false;

				if (mFailUrl != null) {
					mWebView.loadUrl(mFailUrl);
				}
			}
		});

		mWebView = (WebView) findViewById(ResourceUtil.getId(
				mContext, "float_web_view"));
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Appends a fixed SDK token to the WebView's default user agent, and sends it with every
		// request from this window.
		String userAgent = settings.getUserAgentString();
		StringBuffer sb = new StringBuffer(userAgent);
		sb.append(" BaiduMgame/4.2.1");

		settings.setUserAgentString(sb.toString());
		userAgent = settings.getUserAgentString();

		// 建立JS方法接口
		JSBridge js = new JSBridge();
		// The bridge stays attached across every navigation in this WebView, which is why its
		// sensitive methods check isSdkOrigin themselves.
		mWebView.addJavascriptInterface(js, "BaiDuMobileGameJsBridge");
		mWebView.setDownloadListener(new DownloadStartListener());

		if (!TextUtils.isEmpty(operateUrl)) {

			try {
				StringBuffer urlBuffer = new StringBuffer(operateUrl);
				// Only URLs accepted by Utils.isNeedLoginState get the URL-encoded encrypted data,
				// joined with '&' to the existing URL text.
				if (Utils.isNeedLoginState(operateUrl)) {
					urlBuffer.append("&enter=" + URLEncoder.encode(postData, "UTF-8"));
				}
				Map<String, String> header = new HashMap<String, String>();
				header.put("Referer", operateUrl);
				// mPageUrl is set before loadUrl, so the origin check already knows the start page
				// if a bridge call arrives before onPageStarted fires.
				mPageUrl = operateUrl;
				mWebView.loadUrl(urlBuffer.toString(), header);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null) {
					mTitleText.setText(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading overlay is removed once progress passes 85, for example at 86,
				// without waiting for the page to finish. The WebView itself is shown only at
				// exactly 100, and only if no network error was recorded.
				if (newProgress > 85) {
					if (mLoadingView != null
							&& mLoadingView.getVisibility() != View.GONE) {
						mLoadingView.setVisibility(View.GONE);
					}
				}
				if (newProgress == 100) {
					if (mWebView != null
							&& mWebView.getVisibility() != View.VISIBLE) {

						if (!mNetError) {
							mWebView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start updates mPageUrl, so the bridge's origin check follows the page
				// actually being loaded rather than the first URL.
				mPageUrl = url;
				CookieManager.getInstance().getCookie(url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// A null title becomes an empty string. This replaces any title set earlier by
				// onReceivedTitle or the bridge's setTitle.
				String title = view.getTitle();
				if (title == null) {
					title = "";
				}
				mTitleText.setText(title);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Non-http failures, such as custom-scheme links, are recorded but leave the page
				// visible. For http(s) failures the cache is cleared, the WebView is hidden and
				// the error view with its retry button is shown.
				mFailUrl = failingUrl;
				if (!mFailUrl.startsWith("http")
						&& !mFailUrl.startsWith("https")) {

					return;
				}

				mNetError = true;

				if (mWebView != null) {
					mWebView.clearCache(true);
				}
				view.setVisibility(View.GONE);

				if (mWebErrorView != null
						&& mWebErrorView.getVisibility() != View.VISIBLE) {
					mWebErrorView.setVisibility(View.VISIBLE);
				}

				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http(s) links load in this same WebView, with the link itself sent as the
				// Referer header. Returning true stops the WebView's own load of the URL.
				if (url.startsWith("http") || url.startsWith("https")) {
					Map<String, String> header = new HashMap<String, String>();
					header.put("Referer", url);
					view.loadUrl(url, header);
					return true;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					if (intent.resolveActivity(mContext.getPackageManager()) == null) {
						return false;
					}

					// 只有支持的scheme才交给外部应用打开，多个scheme以#分隔
					String scheme = BDPlatformSDK.getInstance()
							.getSupportScheme(mContext);

					if (!TextUtils.isEmpty(scheme)) {
						String[] schemes = scheme.split("#");
						if (null != schemes && schemes.length > 0) {
							for (int i = 0; i < schemes.length; i++) {
								String tmp = schemes[i];
								if (TextUtils.isEmpty(tmp)) {
									continue;
								}
								if (url.startsWith(tmp)) {
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
									return true;
								}
							}

						}
					}
					return false;
				} catch (Exception e) {
					return false;
				}

			}

			@Override
			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling makes any page with a certificate error fail to load instead of
				// continuing.
				if (null != handler) {
					handler.cancel();
				}

			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host,
					String realm) {
				handler.useHttpAuthUsernamePassword();
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

		});

	}

	@Override
	public void updateWithData(EventType etype, Object data) {
	}

	@Override
	public void onError(EventType eType, int errorCode) {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void setViewType() {
	}

	/**
	 * Methods exposed to the page as "BaiDuMobileGameJsBridge". Those that act or read the user's
	 * data first check that the page is the SDK's own (isSdkOrigin).
	 */
	public class JSBridge implements DkNoProguard {

		/**
		 * Assigns the enclosing view's mHandler and mContext rather than fields of its own.
		 * initWithData uses the no-argument constructor, which leaves both unchanged.
		 */
		public JSBridge(Handler handler, Activity context) {
			mHandler = handler;
			mContext = context;
		}

		public JSBridge() {

		}

		@JavascriptInterface
		public void onRealNameAuthResult(String realNameAuthRes) {
			if (!isSdkOrigin()) {
				return;
			}
			// Expects JSON with ResultCode; when it is "0", the whole result, plus the stored auth
			// version as realNameAuthVer, is saved under BaiduOauthID. Malformed JSON or a missing
			// key ends in the catch, and nothing is saved.
			JSONObject result;
			try {
				result = new JSONObject(realNameAuthRes);
				if (result.getString("ResultCode").equals("0")) {
					String baiduOauthID = result.getString("BaiduOauthID");
					result.put(
							"realNameAuthVer",
							SharePreferenceUtil
									.getAuthenticateVersion(mContext));
					SharePreferenceUtil.setAuthenticateInfo(mContext,
							baiduOauthID, result.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		@SuppressLint("NewApi")
		public void copy(String text) {
			if (!isSdkOrigin()) {
				return;
			}
			// Gets a handle to the clipboard service.
			ClipboardManager clipboard = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Creates a new text clip to put on the clipboard
			ClipData clip = ClipData.newPlainText("text", text);
			// Set the clipboard's primary clip.
			clipboard.setPrimaryClip(clip);
		}

		@JavascriptInterface
		public void dial(String phone) {
			if (!isSdkOrigin()) {
				return;
			}
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_DIAL);// action是ACTION_DIAL
			callIntent.setData(Uri.parse("tel:" + phone));// 电话号码格式为 tel:号码
			mContext.startActivity(callIntent);
		}

		@JavascriptInterface
		public synchronized boolean isInstall(String packageName) {
			if (!isSdkOrigin()) {
				return false;
			}
			// A missing package shows up as NameNotFoundException and is turned into false instead
			// of reaching the page.
			PackageInfo packageInfo = null;

			try {
				packageInfo = mContext.getPackageManager().getPackageInfo(
						packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
			}

			return packageInfo != null;

		}

		@JavascriptInterface
		public void startApp(String packageName) {
			if (!isSdkOrigin()) {
				return;
			}
			// getLaunchIntentForPackage returns null for packages without a launcher entry, and in
			// that case nothing is started.
			Intent intent = mContext.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}

		@JavascriptInterface
		public void closeFloatView() {
			if (!isSdkOrigin()) {
				return;
			}
			DKPlatformInternal.getInstance().getControllerManager()
					.getUIController().finish();
		}

		@JavascriptInterface
		public void changeAccount() {
			if (!isSdkOrigin()) {
				return;
			}
			// Runs in this order: statistics are recorded, the window is closed, then the game is
			// told of the switch through onSuspendWindowChangeUser with a login response coded
			// 2005.
			DKClickStatistic.getInstance().addStatstic("16");
			DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,"cp_account_change_accountid");
			DKPlatformInternal.getInstance().getControllerManager()
					.getUIController().finish();
			String result = JSONManager.getJsonBuilder().buildDKLoginResPonse(
					2005, null, null, null);
			DKProCallbackListener.onSuspendWindowChangeUser(result);
		}

		@JavascriptInterface
		public void modifyPassword() {
			if (!isSdkOrigin()) {
				return;
			}
			DKClickStatistic.getInstance().addStatstic("14");
			DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,"cp_account_modify_password");
			BDGameSDK.modifyPassword(DKPlatformInternal.getInstance()
					.getSDKContext());
		}

		@JavascriptInterface
		public boolean hasBindPhoneNum() {
			if (!isSdkOrigin()) {
				return false;
			}
			// Any exception from the SDK is swallowed and reported to the page as false.
			try {
				return BDGameSDK.hasBindPhoneNum(DKPlatformInternal
						.getInstance().getSDKContext());
			} catch (Exception e) {
			}
			return false;
		}

		@JavascriptInterface
		public void bindPhoneNumber() {
			if (!isSdkOrigin()) {
				return;
			}
			DKClickStatistic.getInstance().addStatstic("15");
			DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,"cp_account_bind_phonenumber");
			// The current binding state decides whether the user changes an existing phone number
			// or binds a first one.
			if (BDGameSDK.hasBindPhoneNum(DKPlatformInternal.getInstance()
					.getSDKContext())) {
				BDGameSDK.changeBindPhoneNum(DKPlatformInternal.getInstance()
						.getSDKContext());
			} else {
				BDGameSDK.bindPhoneNum(DKPlatformInternal.getInstance()
						.getSDKContext());
			}
		}

		@JavascriptInterface
		public void sessionFailedCallBack() {
			if (!isSdkOrigin()) {
				return;
			}
			// The dialog util is pointed at the UI controller first, so the restart dialog is
			// shown over the floating window.
			DKDialogUtil.getInstance()
					.setActivity(
							DKPlatformInternal.getInstance()
									.getControllerManager()
									.getUIController());
			DKDialogUtil.getInstance().showRestartDialog();
		}

		@JavascriptInterface
		public void getRechargeHistory() {
			if (!isSdkOrigin()) {
				return;
			}
			// Nothing happens while the SDK context is null.
			if (DKPlatformInternal.getInstance().getSDKContext() != null) {
				BDGameSDK.enterRechargeHistory(DKPlatformInternal.getInstance()
						.getSDKContext());
			}
		}

		@JavascriptInterface
		public void h5GuideInstall() {
			guideInstall();
		}
		
		@JavascriptInterface
		public void setTitle(final String title) {
			// 页面脚本在JS桥的线程调用，界面操作交给UI线程
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Empty titles are ignored and the current title stays.
					if(!TextUtils.isEmpty(title)){
						if(mTitleText != null){
							mTitleText.setText(title);
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void showToast(final String text) {

			// Empty text returns before anything is posted. Because the Toast and its view are
			// reused, a new message replaces the text of a toast that is still on screen.
			if (TextUtils.isEmpty(text)) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (null == toast) {
						toast = new Toast(mContext);
						tv_toast.setText(text);
						toast.setView(toastView);
					} else {
						tv_toast.setText(text);
					}
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}

		@JavascriptInterface
		public void showProgressView(final String tip) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The dialog is built once. A non-empty tip replaces the title, while an empty
					// tip keeps the previous one.
					if (mProgressDialog == null) {
						mProgressDialog = new DialogView(mContext);
						mProgressDialog.setContentView(mProgressSmall);
					}

					if(mProgressSmallTitle != null && !TextUtils.isEmpty(tip)){
						mProgressSmallTitle.setText(tip);
					}

					mProgressDialog.show();
				}
			});
		}

		@JavascriptInterface
		public void closeProgressView() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Dismisses only while the context activity is not finishing and the dialog is
					// showing; errors thrown while dismissing are ignored.
					if (null != mContext
							&& !((Activity) mContext).isFinishing()
							&& mProgressDialog != null && mProgressDialog.isShowing()) {
						try {
							mProgressDialog.dismiss();
						} catch (Exception e) {
						}
					}
				}
			});
		}

		@SuppressLint("NewApi")
		@JavascriptInterface
		public String getPublicParameter() {
			if (!isSdkOrigin()) {
				return null;
			}
			// Returns the encrypted postData from initWithData. An unencrypted build is used only
			// while postData is still null.
			if (postData != null) {
				return postData;
			}
			return JSONManager.getJsonBuilder().buildH5Data();
		}
		
		@JavascriptInterface
		public boolean isHorizontalScreen(){	
			return DKPlatformInternal.getInstance().isHorizontalScreen();
		}

		@JavascriptInterface
		public synchronized void uploadImage(String uploadUrl, String data,
				String callbackName) {
			if (!isSdkOrigin()) {
				return;
			}
			// Only the latest callback name is kept, so with two uploads in flight, uploadCallback
			// calls the second page function for both results.
			uploadCallbackName = callbackName;
			Intent broadIntent = new Intent();
			broadIntent.setAction("com.bridetra.uploadimg");
			broadIntent.putExtra("upload_url", uploadUrl);
			broadIntent.putExtra("json", data);
			DKPlatformInternal.getInstance().getSDKContext()
					.sendBroadcast(broadIntent);
		}
		
		

		@JavascriptInterface
		public synchronized void startH5Game(String url) {
			if (!isSdkOrigin()) {
				return;
			}
			// Any app that handles ACTION_VIEW for the URL opens it; an empty URL is ignored.
			if(!TextUtils.isEmpty(url)){
    			Uri uri = Uri.parse(url);
    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    			mContext.startActivity(intent);
    		}
		}

		@JavascriptInterface
		public synchronized void downloadGame(String packageName,
				String appName, String gameId, String appSize, String url,
				String icon, String version) {
			if (!isSdkOrigin()) {
				return;
			}
			// 无Wi-Fi时的提示框由UI线程显示，不在JS桥的线程
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Constants.isDownloadNative chooses between BDGameSDK.downLoad with the full
					// game metadata and a plain DownloadManager download of url. In both paths, a
					// non-Wi-Fi network first asks for confirmation, and if the user declines,
					// nothing is downloaded.
					if (Constants.isDownloadNative) {
						if (!Utils.isWifi(mContext)) {
							DKDialogUtil.getInstance().showHintDownloadDialog(DKContainerActivity.dkContainerContext, new DKDownloadHintCallBack() {
						
								@Override
								public void callBack(boolean confirm) {
									if(confirm){
										BDGameSDK.downLoad(packageName, appName, gameId, appSize, url, icon);
									}
								}
							});
						} else {
							BDGameSDK.downLoad(packageName, appName, gameId, appSize, url, icon);
						}

					} else {

						if (!Utils.isWifi(mContext)) {
							DKDialogUtil.getInstance().showHintDownloadDialog(DKContainerActivity.dkContainerContext, new DKDownloadHintCallBack() {
						
								@Override
								public void callBack(boolean confirm) {
									if(confirm){
										DownAndInstall.startDownloadByDownLoadManager(mContext, url);
									}
								}
							});
						}else{
							DownAndInstall.startDownloadByDownLoadManager(mContext, url);
						}

					}
				}
			});
		}
		

				
		@JavascriptInterface
		public synchronized void enterDownLoadManager() {
			if (!isSdkOrigin()) {
				return;
			}
			DKPlatformInternal.getInstance().getDownloadTasks()
					.startDownloadManagerActivity(mContext);
		}

    	
    	@JavascriptInterface
		public synchronized int getDownLoadNum(){
			if (!isSdkOrigin()) {
				return 0;
			}
			// Pages from other origins get 0 instead of the real count.
			return DKPlatformInternal.getInstance().getDownloadTasks().getGameCounts();
		}
	}

	public void back() {
		if (mWebView == null) {
			return;
		}
		// Goes back through the WebView history; on the first page it acts like the close button.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			mBtnClose.performClick();
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	private String uploadCallbackName = null;

	public void uploadCallback(String res) {
		// Backslashes are escaped first, since escaping them after the quote step would double the
		// backslashes just added. For example, it's becomes it\'s in the script, and the page
		// receives it's. A null result is passed as the string 'null'.
		if (null != mWebView && uploadCallbackName != null) {
			// 转义结果，避免破坏JS字符串字面量
			String escaped = res == null ? null : res.replace("\\", "\\\\")
					.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
			mWebView.loadUrl("javascript:" + uploadCallbackName + "('" + escaped + "')");
		}
	}

	public void guideInstall() {

	}

	public void closeView() {
		// Takes the same path as the close button; before initWithData it does nothing.
		if (mBtnClose != null) {
			mBtnClose.performClick();
		}
	}

	@Override
	public void onDestroy() {
		// 页面脚本交给UI线程、尚未执行的操作随页面一起取消
		mHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null) {
			mProgressDialog = null;
		}
		// Unregisters the receiver that the constructor registered.
		unregistDownLoadReceiver();
	}

	@Override
	public void onPause() {
		// super.onPause runs only once the WebView has been created.
		if (null != mWebView) {
			if (!TextUtils.isEmpty(mWebView.getUrl())
					&& mWebView.getUrl().contains("certification")) {
				// 实名认证页面
				super.onPause();
			} else {
				super.onPause();
			}
		}
	}

	// Handles links the WebView cannot render by queueing them with DownloadManager as APKs. If an
	// APK with the same name is already in the public download folder, the installer opens for it
	// at once instead.
	@SuppressLint("NewApi")
	class DownloadStartListener implements DownloadListener {

		private DownloadStartListener() {
		}

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			if (null == mContext) {
				return;
			}
			if (null != url) {
				try {
					DownloadManager downloadManager = (DownloadManager) mContext
							.getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(
							uri);

					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
							| DownloadManager.Request.NETWORK_WIFI);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

					}

					// Every download is typed as an APK, whatever mimetype the server reported.
					request.setMimeType("application/vnd.android.package-archive");

					request.allowScanningByMediaScanner();

					request.setVisibleInDownloadsUi(true);

					// Creates the private download directory if it is missing or is not a
					// directory.
					File dirFile = new File(Utils.DOWNLOAD_DIR);
					if (!dirFile.exists() || !dirFile.isDirectory()) {
						dirFile.mkdirs();
					}

					// 截取到最后一个"apk"为止的URL（没有"apk"时取URL的路径），再取最后一个'/'之后的部分作为文件名
					String urlPrefix = uri.getPath();
					int end = -1;
					int separator = 0;
					end = url.lastIndexOf("apk");
					if (-1 != end) {
						urlPrefix = url.substring(0, end + 3);
					}
					separator = urlPrefix.lastIndexOf('/');
					String fileName = null;
					if (-1 != separator) {
						if ((-1 != end) && (end > separator)) {
							fileName = urlPrefix.substring(separator + 1, end
									+ 3);
						} else {
							fileName = urlPrefix.substring(separator + 1);
						}
						if (null != fileName) {
							File file = Utils.getPublicDownloadFile(fileName);
							if (file.exists()) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(file),
										"application/vnd.android.package-archive");
								mContext.startActivity(intent);
								return;
							}

							request.setDestinationInExternalPublicDir(
									Environment.DIRECTORY_DOWNLOADS, Utils.DOWNLOAD_PUBLIC_DIR + "/" + fileName);
						}
					} else {
						// With no '/' in urlPrefix, the whole prefix names the destination, and
						// fileName stays null.
						request.setDestinationInExternalPublicDir(
								Environment.DIRECTORY_DOWNLOADS, Utils.DOWNLOAD_PUBLIC_DIR + "/" + urlPrefix);
					}

					// Only the latest download id and its "id#fileName" pair are stored in
					// download_id_list, so the receiver acts only on the most recent download.
					long downloadId = downloadManager.enqueue(request);

					SharedPreferences sp = mContext.getSharedPreferences(
							"download_id_list", Activity.MODE_PRIVATE);
					sp.edit().putLong("download_id", downloadId).commit();

					StringBuffer sb = new StringBuffer();

					sb.append(downloadId);
					sb.append("#");
					sb.append(fileName);

					sp.edit().putString("download_install", sb.toString().trim())
							.commit();
				} catch (Exception e) {
				}
			}
		}

	}

	// Acts on a completed download only when its id matches the stored one. The intent defaults to
	// -1 and the preference to 0, so a missing extra never matches.
	@SuppressLint("NewApi")
	public class DownLoadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long referenceId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			SharedPreferences sp = context.getSharedPreferences(
					"download_id_list", Activity.MODE_PRIVATE);

			long downloadId = sp.getLong("download_id", 0);
			try {
				if (downloadId == referenceId) {
					String fileName = null;

					String downLoadInfos = sp.getString("download_install", null);
					if (downLoadInfos != null) {
						String[] infos = downLoadInfos.split("#");
						// Needs exactly two parts, so a file name containing '#' skips the saved
						// file and goes to the DownloadManager fallback.
						if (infos != null && infos.length == 2) {
							String id = infos[0];
							fileName = infos[1];
							if (fileName != null
									&& id.equals(String.valueOf(downloadId))) {
								File file = Utils.getPublicDownloadFile(fileName);
								if (file.exists()) {
									Intent fileIntent = new Intent();
									fileIntent.setAction(Intent.ACTION_VIEW);
									fileIntent
											.setDataAndType(
													Uri.fromFile(file),
													"application/vnd.android.package-archive");
									mContext.startActivity(fileIntent);
									return;
								}
							}
						}
					}

					// Fallback: asks DownloadManager for the content URI of the finished download
					// and opens the installer on it.
					DownloadManager dManager = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(
							dManager.getUriForDownloadedFile(downloadId),
							"application/vnd.android.package-archive");
					// NEW_TASK is added because the installer is started from the receiver's
					// context.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					context.startActivity(install);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	DownLoadBroadcastReceiver downLoadBroadcastReceiver;

	@SuppressLint("InlinedApi")
	private void registReceiver() {
		// Listens for every completed download in the system; onReceive filters by id.
		if (mContext != null) {
			downLoadBroadcastReceiver = new DownLoadBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			mContext.registerReceiver(downLoadBroadcastReceiver, intentFilter);
		}
	}

	private void unregistDownLoadReceiver() {
		if (downLoadBroadcastReceiver != null && mContext != null) {
			mContext.unregisterReceiver(downLoadBroadcastReceiver);
		}
	}
	
	// Bound to the looper of the thread that constructs the view. Bridge methods post UI work
	// here, and onDestroy removes anything still pending.
	Handler mHandler = new Handler() {
	};
}
