/*
 * Builds and shows the SDK's modal dialogs from one lazily created singleton. These cover tip and
 * result dialogs, the announcement list, the login-time activity notice or H5 ad with its
 * JavaScript bridge, the exit dialogs with paged game grids or banners, and hints for downloads,
 * updates and installs. Each show method inflates a layout looked up by name through ResourceUtil,
 * picks a portrait or landscape variant with isScreenLandScape from DKBaseUtil, wires its buttons
 * and calls show. Results mostly go back through caller callbacks fired from an OnDismissListener,
 * after a click handler has set a boolean field on the singleton. The tip and result dialogs use
 * the Activity stored by setActivity, so it must be set first; the other dialogs take a Context or
 * Activity per call.
 */
package com.bridetra.platform.ui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.DkExitListener;
import com.bridetra.platform.adapter.DKBackGridListAdapter;
import com.bridetra.platform.adapter.DkPagerAdapter;
import com.bridetra.platform.adapter.ErrorNoticeAdapter;
import com.bridetra.platform.bean.AnnouncementInfo;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.dialog.DKProgressDialog;
import com.bridetra.platform.floatview.DKFloatWindow;
import com.bridetra.platform.floatview.HintCloseCallBack;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.update.DKHelperApkCallBack;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ScreenUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class DKDialogUtil extends DKBaseUtil {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile DKDialogUtil dialogUtil = null;

	protected DialogInterface.OnCancelListener mOnCancelListener;
	protected DialogInterface.OnKeyListener mOnKeyListener;
	protected DKProgressDialog mProgressDialog;
	private boolean canDestroy;

	public OnLeftButtonListener onLeftButtonListener;

	public OnRightButtonListener onRightButtonListener;

	/**
	 * Activity used by getAlterDialogBuilder, showResultDialog, showHintDialog and
	 * resetLoginState; it comes only from setActivity, and all but resetLoginState need it
	 * non-null.
	 */
	private Activity activity;

	private Handler mHandler;

	private DKDialogUtil() {
		// new Handler() binds to the looper of the thread that first calls getInstance, so that
		// call must be made on a looper thread. downloadGame posts its hint dialog through this
		// handler, which needs the UI thread.
		mHandler = new Handler();
	}

	/**
	 * The unsynchronized first check skips locking once the instance exists; the second check
	 * inside the lock stops two racing threads from each creating one.
	 */
	public static DKDialogUtil getInstance() {
		if (null == dialogUtil) {
			synchronized (DKDialogUtil.class) {
				if (null == dialogUtil) {
					dialogUtil = new DKDialogUtil();
				}
			}
		}
		return dialogUtil;
	}

	/**
	 * 左按钮回调接口
	 */
	public interface OnLeftButtonListener {

		/**
		 * Called after the left button has already dismissed the dialog.
		 */
		public void doLeft();

	}

	/**
	 * 右按钮回调接口
	 */
	public interface OnRightButtonListener {

		/**
		 * Called on a right button click while the dialog is still showing.
		 */
		public void doRight();
	}


	/**
	 * Builds, without showing, a tip dialog over the stored activity; callers find its buttons by
	 * id in the same layout and wire them. A null title falls back to the dk_tip string.
	 * widthRatio sizes the body text only in portrait: on a 1080-pixel-wide display, 0.8 gives 864
	 * pixels.
	 */
	public Dialog getAlterDialogBuilder(String strTitle, String strContent,
																			double widthRatio) {
		final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "dk_dialog_style"));
		dialog.setCanceledOnTouchOutside(false);
		if (!isScreenLandScape()) {
			dialog.setContentView(
					ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog_portrait"));
		} else if (isScreenLandScape()) {
			dialog.setContentView(
					ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog_landscape"));
		}
		// Both layout variants must carry these ids, since the same lookups serve either
		// orientation.
		TextView mTvDialogTipTitle = (TextView) dialog.findViewById(ResourceUtil.getId(activity, "dk_tv_dialog_tip_title"));
		TextView mTvDialogTipInfo = (TextView) dialog.findViewById(ResourceUtil.getId(activity, "dk_tv_dialog_tip_info"));

		if (null == strTitle) {
			mTvDialogTipTitle.setText(ResourceUtil.getStringId(activity, "dk_tip"));
		} else {
			mTvDialogTipTitle.setText(strTitle);
		}
		mTvDialogTipInfo.setText(strContent);
		if (!isScreenLandScape()) {
			// The base for the ratio is the default display's full width, not the dialog's.
			mTvDialogTipInfo.setWidth((int)(activity.getWindowManager().getDefaultDisplay()
					.getWidth() * widthRatio));
		}
		return dialog;
	}

	/**
	 * Shows a two-button dialog built on getAlterDialogBuilder at a 0.8 width ratio and returns
	 * it, so the caller can close it later. A null button text hides that button. Zero for a
	 * background or colour argument keeps the layout's own.
	 */
	public  Dialog showResultDialog(String strTitle,
														String strContent, String strLeftButtonText,
														String strRightButtonText, int leftBackRes, int rightBackRes,
														int leftColorRes, int rightColorRes) {
		final Dialog dialog = getAlterDialogBuilder(strTitle, strContent, 0.8);
		LinearLayout llBackTitle = (LinearLayout)dialog.findViewById(ResourceUtil.getId(activity, "dk_layout_dialog_tip_title"));
		Button btnDialogBack = (Button)dialog.findViewById(ResourceUtil.getId(activity, "dk_btn_dialog_back"));
		Button btnDialogCancel = (Button)dialog.findViewById(ResourceUtil.getId(activity, "dk_btn_dialog_cancel"));
		// The title bar may start hidden in the layout; this dialog always shows it.
		if(llBackTitle.getVisibility() == View.GONE){
			llBackTitle.setVisibility(View.VISIBLE);
		}
		if (null == strLeftButtonText) {
			btnDialogBack.setVisibility(View.GONE);
		}else{
			btnDialogBack.setVisibility(View.VISIBLE);
			btnDialogBack.setText(strLeftButtonText);
		}
		if (null == strRightButtonText) {
			btnDialogCancel.setVisibility(View.GONE);
		} else {
			btnDialogCancel.setVisibility(View.VISIBLE);
			btnDialogCancel.setText(strRightButtonText);
		}
		if (leftBackRes != 0) {
			btnDialogBack.setBackgroundResource(leftBackRes);
		}
		if (rightBackRes != 0) {
			btnDialogCancel.setBackgroundResource(rightBackRes);
		}
		if (leftColorRes != 0) {
			btnDialogBack.setTextColor(leftColorRes);
		}
		if (rightColorRes != 0) {
			btnDialogCancel.setTextColor(rightColorRes);
		}
		// Dismisses first and then calls onLeftButtonListener, which must be set before the click.
		btnDialogBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onLeftButtonListener.doLeft();
			}
		});
		// This button does not dismiss; doRight or the holder of the returned dialog has to close
		// it. onRightButtonListener must be set before the click.
		btnDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonListener.doRight();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the safe-update hint, whose single confirm button only dismisses it; needs setActivity
	 * first.
	 */
	public void showHintDialog(){
		String content = activity.getResources().getString(ResourceUtil.getStringId(activity, "dk_update_safe_hint_content"));
		final Dialog dialog=getAlterDialogBuilder(activity.getResources().getString(ResourceUtil.getStringId(activity, "dk_update_safe_hint_title")), content, 0.8);
		Button btnDialogBack = (Button)dialog.findViewById(ResourceUtil.getId(activity, "dk_btn_dialog_back"));
		btnDialogBack.setText(ResourceUtil.getStringId(activity, "dk_confirm"));
		btnDialogBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows no dialog. It reports a session failure with code 1004 through DKProCallbackListener,
	 * then finishes the stored activity and broadcasts the close action.
	 */
	public void showRestartDialog(){
		DKProCallbackListener.onSessionFailed(JSONManager.getJsonBuilder().buildDKLoginResPonse(1004, null, null, null));
		resetLoginState();
	}


	/**
	 * 重置登陆状态
	 */
	public void resetLoginState(){
		// The null check lets this run when no activity was set. The broadcast goes out either
		// way, through the SDK context.
		if (activity != null) {
			activity.finish();
		}
		Intent it = new Intent();
		it.setAction("com.bridetra.close");
		DKPlatformInternal.getInstance().getSDKContext().sendBroadcast(it);
	}

	/**
	 * 设置调用activity
	 * @param activity
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}


	/*
	 * 公告集合
	 */
	public void showErrorNotice(final Context context, final List<AnnouncementInfo> list,
			double widthRatio) {
		// Shows announcements in a list, with a "next" label naming the first entry below the
		// visible ones; tapping the label moves the list one item forward.
		final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context,"dk_dialog_style_notice"));
		dialog.setCanceledOnTouchOutside(false);
		int margin = ScreenUtil.dipToPx(context, 25);
		int maxWidth = 0;
		if (!isScreenLandScape()) {
			dialog.setContentView(
					ResourceUtil.getLayoutId(context, "dk_dialog_errornotice_port"));
			maxWidth = (ScreenUtil.screen_width(context)-margin*2);
		} else {
			
			dialog.setContentView(
					ResourceUtil.getLayoutId(context, "dk_dialog_errornotice"));
			maxWidth = (ScreenUtil.screen_height(context)-margin*2);
		}
		
		final TextView tvNext = (TextView) dialog.findViewById(ResourceUtil.getId(context,"bd_tv_nexttitle"));
		ImageView ivClose = (ImageView) dialog.findViewById(ResourceUtil.getId(context,"bd_iv_notice_close"));
		final ListView lvNotice = (ListView) dialog.findViewById(ResourceUtil.getId(context,"bd_lv_notice"));
		ErrorNoticeAdapter adapter = new ErrorNoticeAdapter(context, list);
		lvNotice.setAdapter(adapter);
		
		// Before any scroll the label names the second entry; a single announcement shows no
		// label.
		if (list.size() > 1) {
			tvNext.setVisibility(View.VISIBLE);
			tvNext.setText("下一条："+list.get(1).getTitle());
		} else {
			tvNext.setVisibility(View.GONE);
		}
		
		lvNotice.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Trace with five announcements, the first at the top and two visible: 0 + 2 is
				// less than 5, so the label names entry 2 and stores 0 as its tag. Once the last
				// entry is in view, the sum reaches 5 and the label hides.
				if (firstVisibleItem + visibleItemCount >= list.size()) {
					tvNext.setVisibility(View.GONE);
				} else {
					tvNext.setVisibility(View.VISIBLE);
					if (firstVisibleItem + visibleItemCount <= list.size()) {
						tvNext.setText("下一条："+list.get(firstVisibleItem + visibleItemCount).getTitle());
						tvNext.setTag(firstVisibleItem);
                    }
				}

			}
		});

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the first visible position from the last scroll, so this moves one
				// item down: tag 0 selects position 1.
				lvNotice.setSelection((Integer) tvNext.getTag() + 1);
			}
		});

		dialog.show();
	}

	/**
	 * Picks the login-time announcement from the cached action type: "1" shows the native notice
	 * and "2" the H5 ad. An empty or other type calls the listener at once so login carries on. A
	 * null context returns without calling the listener.
	 */
	public void showLoginAdView(Context context,
			final DKFloatWindow.LoginAdCallbackListener listener) {
		if (context == null) {
			return;
		}
		String actionType = SharePreferenceUtil.getInstance(context).getString(
				"dk_actionanno_actiontype");
		if (TextUtils.isEmpty(actionType)) {
			if (listener != null) {
				listener.callBack();
			}
			return;
		}
		if (actionType.equals("1")) {
			initActionNoticeView(context, listener);
		} else if (actionType.equals("2")) {
			initLoginAdDialog(context, listener);
		} else {
			if (listener != null) {
				listener.callBack();
			}
		}
		// Statistic 73 is recorded for every non-empty type, including one that shows nothing.
		DKClickStatistic.getInstance().addStatstic("73");
		DKClickStatistic.getInstance().addBaiduMobileStatistic(context,
				"cp_login_ad_show");
	}

	/**
	 * Held in a field so LoginAdJsBridge.closeLoginAdDialog can reach it; set to null once the
	 * page closes it.
	 */
	private Dialog loginAdDialog;

	/**
	 * Shows the H5 ad from the cached notice URL in a transparent WebView with JavaScript and DOM
	 * storage on. It exposes LoginAdJsBridge to the page under the name BaiDuMobileGameJsBridge.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initLoginAdDialog(final Context context,
			final DKFloatWindow.LoginAdCallbackListener listener) {
		loginAdDialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"dk_dialog_style_actionnotice"));
		if (!isScreenLandScape()) {
			loginAdDialog.setContentView(ResourceUtil.getLayoutId(context,
					"dk_dialog_actionnotice_h5_port"));
		} else {
			loginAdDialog.setContentView(ResourceUtil.getLayoutId(context,
					"dk_dialog_actionnotice_h5_land"));
		}
		WebView wvContent = (WebView) loginAdDialog.findViewById(ResourceUtil
				.getId(context, "wv_actionnotice_content"));
		String actionNoticeUrl = SharePreferenceUtil.getInstance(context)
				.getString("dk_actionanno_actionnoticeurl");
		loginAdDialog.setCanceledOnTouchOutside(false);
		// However the dialog closes, it clears the six cached announcement keys and then calls the
		// listener so login continues.
		loginAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_time");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_title");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_content");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_link");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_actionnoticeurl");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_actiontype");
				if (listener != null) {
					listener.callBack();
				}
			}
		});
		WebSettings settings = wvContent.getSettings();
		settings.setJavaScriptEnabled(true);
		wvContent.getSettings().setDefaultTextEncodingName("UTF-8");
		wvContent.getSettings().setAppCacheEnabled(true);
		wvContent.getSettings().setDomStorageEnabled(true);
		wvContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wvContent.setBackgroundColor(Color.parseColor("#00000000"));
		wvContent.setHorizontalScrollBarEnabled(false);
		wvContent.setVerticalScrollBarEnabled(false);
		wvContent.setWebChromeClient(new WebChromeClient());
		// The bridge holds the configured URL, plus the URL of the page now loading, updated in
		// onPageStarted. Its action methods compare the two before acting.
		final LoginAdJsBridge jsBridge = new LoginAdJsBridge(context);
		jsBridge.noticeUrl = actionNoticeUrl;
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				jsBridge.pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		});
		wvContent.addJavascriptInterface(jsBridge,
				"BaiDuMobileGameJsBridge");
		// With no URL the dialog is never shown, so its dismiss listener and the key clearing in
		// it never run; the listener is called here instead.
		if (TextUtils.isEmpty(actionNoticeUrl)) {
			if (listener != null) {
				listener.callBack();
			}
			return;
		}
		wvContent.loadUrl(actionNoticeUrl);
		loginAdDialog.show();
	}

	/**
	 * Methods the ad page calls from JavaScript. WebView runs them on a background thread, not the
	 * UI thread, which is why both URLs are volatile and the hint dialog is posted through
	 * mHandler.
	 */
	public class LoginAdJsBridge implements DkNoProguard {

		private Context context;

		private volatile String noticeUrl;

		private volatile String pageUrl;

		public LoginAdJsBridge(Context context) {
			this.context = context;
		}

		/**
		 * True only when Utils.isSameOrigin accepts the current page URL against the configured
		 * notice URL; downloadGame, jumpToH5 and openBrowser return at once otherwise.
		 */
		private boolean isNoticeOrigin() {
			return Utils.isSameOrigin(pageUrl, noticeUrl);
		}

		@JavascriptInterface
		public boolean isHorizontalScreen() {
			return DKPlatformInternal.getInstance().isHorizontalScreen();
		}

		@JavascriptInterface
		public void closeLoginAdDialog() {
			if (null != loginAdDialog && loginAdDialog.isShowing()) {
				loginAdDialog.dismiss();
				loginAdDialog = null;
			}
		}

		/**
		 * 启动下载
		 * @param pkg	包名
		 * @param title	游戏名称
		 * @param gameId
		 * @param size
		 * @param download_url
		 * @param icon_url
		 * @param version
		 */
		@JavascriptInterface
		public synchronized void downloadGame(final String pkg, final String title, final String gameId,
											  final String size, final String download_url,
											  final String icon_url, final String version
		) {
			if (!isNoticeOrigin()) {
				return;
			}
			// Statistic 72 is recorded for each click that passes the origin check, including
			// clicks that only launch an installed game.
			DKClickStatistic.getInstance().addStatstic("72");
			DKClickStatistic.getInstance().addBaiduMobileStatistic(context, "cp_login_ad_click");

			// An installed package is launched instead of downloaded; that path returns early and
			// leaves the ad open. A missing package throws NameNotFoundException, which falls
			// through to the download.
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
				if (packageInfo != null) {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
					if (intent != null) {
						context.startActivity(intent);
					}
					return;
				}
			}catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// With native download, a network other than Wi-Fi first asks for confirmation, and
			// BDGameSDK downloads only on confirm; on Wi-Fi it downloads at once. Otherwise
			// DownAndInstall fetches the URL directly.
			if(Constants.isDownloadNative) {
				if(!Utils.isWifi(context)) {
					// The hint dialog is shown on an open float page, else on the game's activity the ad was built on,
					// on the UI thread: the page calls on the bridge's.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							DKDialogUtil.getInstance().showHintDownloadDialog(DKContainerActivity.dkContainerContext != null
									? DKContainerActivity.dkContainerContext : context, new DKDownloadHintCallBack() {
								@Override
								public void callBack(boolean isConfim) {
									if (isConfim) {
										BDGameSDK.downLoad(pkg,title,gameId,size,download_url,icon_url);
									}
								}
							});
						}
					});
				}else{
					BDGameSDK.downLoad(pkg,title,gameId,size,download_url,icon_url);
				}
			}else{
				DownAndInstall.startDownloadByDownLoadManager(context,download_url);
			}
			// The ad is closed without waiting for the answer to the posted hint.
			closeLoginAdDialog();

		}

		@JavascriptInterface
		public void jumpToH5(final String operateUrl) {
			if (!isNoticeOrigin()) {
				return;
			}
			DKClickStatistic.getInstance().addStatstic("72");
			DKClickStatistic.getInstance().addBaiduMobileStatistic(context,
					"cp_login_ad_click");
			// With the game service bound, the URL opens in a float view, mode 1 for native
			// download and 2 otherwise. This path casts context to Activity, so the bridge must be
			// built on an Activity. An empty URL shows nothing but still closes the ad.
			if(BDGameSDK.mIService != null){
				Log.i("GameService","start showFloatView:" +operateUrl);
				try {
					if(!TextUtils.isEmpty(operateUrl)){
						BDGameSDK.showFloatView((Activity)context, Constants.isDownloadNative?1:2, operateUrl,JSONManager.getJsonBuilder().buildH5Data());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Without the service, DKContainerActivity opens with function code 10001 and the
				// URL as dk_operate_url, started through the controller manager.
				Intent intent = new Intent(context,
						DKContainerActivity.class);
				intent.putExtra("function_code", 10001);
				if (!TextUtils.isEmpty(operateUrl)) {
					intent.putExtra("dk_operate_url", operateUrl);
				}
				DKPlatformInternal
						.getInstance()
						.getControllerManager() // 控制器管理入口
						.invokeActivity(context, intent, null);
			}
			closeLoginAdDialog();
		}

		@JavascriptInterface
		public void openBrowser(String operateUrl) {
			if (!isNoticeOrigin()) {
				return;
			}
			DKClickStatistic.getInstance().addStatstic("72");
			DKClickStatistic.getInstance().addBaiduMobileStatistic(context,
					"cp_login_ad_click");
			// Hands the URL to whatever app handles ACTION_VIEW, usually a browser, then closes
			// the ad.
			Uri uri = Uri.parse(operateUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			closeLoginAdDialog();
		}

	}

	/**
	 * Shows the native activity notice from the cached title, time, HTML content and link. Since
	 * it is not cancelable, the back key does nothing and the close area is the only way out.
	 * Closing clears the cached keys, and the dismissal then calls the login callback.
	 */
	private void initActionNoticeView(Context context,
			final DKFloatWindow.LoginAdCallbackListener callbackListener) {
		Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"dk_dialog_style_actionnotice"));
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callbackListener != null) {
					callbackListener.callBack();
				}
			}
		});
		if (!isScreenLandScape()) {
			dialog.setContentView(ResourceUtil.getLayoutId(context,
					"dk_dialog_actionnotice_port"));
		} else {
			dialog.setContentView(ResourceUtil.getLayoutId(context,
					"dk_dialog_actionnotice_land"));
		}
		TextView tvTopTitle = (TextView) dialog
				.findViewById(ResourceUtil.getId(context,
						"bd_actionnotice_toptitle"));
		TextView tvTime = (TextView) dialog.findViewById(ResourceUtil.getId(
				context, "bd_actionnotice_actiontime"));
		WebView wvContent = (WebView) dialog.findViewById(ResourceUtil.getId(
				context, "bd_actionnotice_actioncontent"));
		LinearLayout llClose = (LinearLayout) dialog.findViewById(ResourceUtil
				.getId(context, "bd_ll_actionnotice_close"));
		Button btLink = (Button) dialog.findViewById(ResourceUtil.getId(
				context, "bd_bt_actionnotice_link"));
		String title = SharePreferenceUtil.getInstance(context).getString(
				"dk_actionanno_title");
		String content = SharePreferenceUtil.getInstance(context).getString(
				"dk_actionanno_content");
		String time = SharePreferenceUtil.getInstance(context).getString(
				"dk_actionanno_time");
		final String link = SharePreferenceUtil.getInstance(context).getString(
				"dk_actionanno_link");
		tvTopTitle.setText(title);
		// Cached times use "#" as a separator: "10#30" is shown as "10-30" after the localized
		// label.
		time = time.replace("#", "-");
		String timeText = context.getResources().getString(
                ResourceUtil.getStringId(context,"dk_actionnotice_time"));
		tvTime.setText(timeText+time);
		// Backslashes are stripped before the HTML loads, so an escaped \" becomes a plain quote.
		content = content.replace("\\", "");
		wvContent.getSettings().setDefaultTextEncodingName("UTF-8");
		wvContent.setBackgroundColor(Color.parseColor("#00000000"));
		wvContent.loadData(content, "text/html; charset=UTF-8", null);
		// The link button appears only for links starting with "http", which covers https. A click
		// records statistic 72 and opens the link, but leaves the notice showing.
		if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
			btLink.setVisibility(View.VISIBLE);
			btLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DKClickStatistic
							.getInstance()
							.addStatstic("72");
					DKClickStatistic
							.getInstance()
							.addBaiduMobileStatistic(
									context,
									"cp_login_ad_click");
					Uri uri = Uri.parse(link);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			});
		}
		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the H5 ad, the keys are cleared in the close handler here, not in the
				// dismiss listener.
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_time");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_title");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_content");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_link");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_actionnoticeurl");
				SharePreferenceUtil.getInstance(context).removeKey(
						"dk_actionanno_actiontype");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Page counter: passed to each grid adapter as its page index while pages are built, reset on
	 * each showBDBackDialog call and later overwritten by the selected page.
	 */
	int selectPage;
	/**
	 * Items of the grid page being filled; replaced with a fresh list after each full page.
	 */
	List<BackADInfo> sublist;
	/**
	 * 退出对话框：type为2时每页三个游戏网格，否则每项一张横幅图
	 */
	public void showBDBackDialog(final Activity activity, final List<BackADInfo> list, final int type, final DkExitListener exitListener) {

		// The list must hold at least one item, since the first dot is selected after the loop
		// with dotViews.get(0). The hot-games, exit and close controls are wired first; then one
		// page and one dot are built per page.
		final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity,
				"dk_dialog_style_new"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(
				ResourceUtil.getLayoutId(activity, "dk_dialog_back"));

		final TextView tvHot = (TextView)dialog.findViewById(ResourceUtil.getId(activity, "bd_tv_hot"));
		final TextView tvExit = (TextView)dialog.findViewById(ResourceUtil.getId(activity, "bd_tv_exit"));
		ImageView ivBackClose = (ImageView)dialog.findViewById(ResourceUtil.getId(activity, "bd_iv_back_close"));
		selectPage = 0;
		ivBackClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog closes even when no hot-game URL is set. Statistic 66 is recorded only when a
		// URL is set, and only after navigating.
		tvHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(Constants.hotGameUrl != null ) {
					if(BDGameSDK.mIService != null){
						Log.i("GameService","start showFloatView:" +Constants.hotGameUrl);
						try {
							if(!TextUtils.isEmpty(Constants.hotGameUrl)){
								BDGameSDK.showFloatView(activity, Constants.isDownloadNative?1:2, Constants.hotGameUrl, JSONManager.getJsonBuilder().buildH5Data());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Intent intent = new Intent(activity, DKContainerActivity.class);
						intent.putExtra("function_code", 10001);
						if(!TextUtils.isEmpty(Constants.hotGameUrl)){
							intent.putExtra("dk_operate_url", Constants.hotGameUrl);
						}

						DKPlatformInternal
								.getInstance()
								.getControllerManager() // 控制器管理入口
								.invokeActivity(activity, intent, null);
						// This broadcast is sent only on the container path, not when the float
						// view opens.
						Intent it = new Intent("com.bridetra.ACTION_JUMP_HOTGAME");
						activity.sendBroadcast(it);
					}
					DKClickStatistic.getInstance().addStatstic("66");
					DKClickStatistic.getInstance().addBaiduMobileStatistic(activity, "bd_exit_hot");
				}
			}
		});

		// exitListener must be non-null; it is called only from this button, so closing the dialog
		// leaves the game running.
		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				exitListener.exitGame();
			}
		});

		// pageViews and dotViews stay in step by index, which onPageSelected relies on to match
		// each dot to its page.
		List<View> pageViews = new ArrayList<>();
		final List<ImageView> dotViews = new ArrayList<>();

		LinearLayout llDots = (LinearLayout)dialog.findViewById(ResourceUtil.getId(activity, "bd_ll_dots"));
		sublist = new ArrayList<>();
		// The index is one-based so that i % 3 == 0 marks every third item. With seven items of
		// type 2: items 1-3 form page 0 at i = 3, items 4-6 form page 1 at i = 6, and item 7 alone
		// forms page 2 because i equals the size. With six items, the last full page ends the list
		// and no extra page is made.
		for (int i = 1; i < list.size()+1; i++) {
			if (type == 2) {
				if (i % 3 == 0) {
					sublist.add(list.get(i - 1));
					GridView rankGridView = new GridView(activity);
					LinearLayout.LayoutParams glParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					rankGridView.setLayoutParams(glParams);
					rankGridView.setNumColumns(3);

					DKBackGridListAdapter gridListAdapter = new DKBackGridListAdapter(sublist,
							activity, selectPage, dialog);
					rankGridView.setAdapter(gridListAdapter);
					selectPage++;

					// The sublist field is replaced once this page is built, so the click listener
					// keeps this page's own list; reading the field later would find the next
					// page's items.
					final List<BackADInfo> pageItems = sublist;
					//添加Item点击监听
					rankGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Toast.makeText(activity, ""+pageItems.get(position).getAppName(), Toast.LENGTH_LONG).show();
						}
					});

					ImageView imageView = new ImageView(activity);
					LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					dotParams.leftMargin = dip2px(activity, 2);
					dotParams.rightMargin = dip2px(activity, 2);
					imageView.setLayoutParams(dotParams);
					imageView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_back_dot_normal"));
					if (sublist.size() == 3) {
						dotViews.add(imageView);
						pageViews.add(rankGridView);
						llDots.addView(imageView);
					}
					sublist = new ArrayList<>();
					
				} else {
					sublist.add(list.get(i - 1));
					// The last one or two items make a page of their own.
					if (i == list.size()) {
						GridView rankGridView = new GridView(activity);
						LinearLayout.LayoutParams glParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
						rankGridView.setLayoutParams(glParams);
						rankGridView.setNumColumns(3);

						DKBackGridListAdapter gridListAdapter = new DKBackGridListAdapter(sublist, activity, selectPage, dialog);
						rankGridView.setAdapter(gridListAdapter);

						selectPage++;

						ImageView imageView = new ImageView(activity);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = dip2px(activity, 2);
						params.rightMargin = dip2px(activity, 2);
						imageView.setLayoutParams(params);
						imageView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_back_dot_normal"));

						dotViews.add(imageView);
						pageViews.add(rankGridView);
						llDots.addView(imageView);
					}
				}

			} else {
				// Any type other than 2 gives one full-size banner page per item, each with its
				// own dot.
				ImageView img = new ImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = dip2px(activity, 5);
				params.bottomMargin = dip2px(activity, 2);
				img.setLayoutParams(params);
				img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				// Copies the one-based index into a final local so the click listener can use it;
				// the item is list.get(itemIndex - 1).
				final int itemIndex = i;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Banners without a download URL ignore clicks and keep the dialog open.
						// The others close it, record statistic 44, and open the URL in a float
						// view or the container.
						if(list.get(itemIndex-1).getDownloadurl()!=null&&!list.get(itemIndex-1).getDownloadurl().equals("")){
							dialog.dismiss();
							DKClickStatistic.getInstance().addStatstic("44");
							DKClickStatistic.getInstance().addBaiduMobileStatistic(activity, "bd_exit_banner_click");

							if(BDGameSDK.mIService != null){
								Log.i("GameService","start showFloatView:dk_operate_url");
								try {

									String h5Url = list.get(itemIndex-1).getDownloadurl();
									if(!TextUtils.isEmpty(h5Url)){
										BDGameSDK.showFloatView(activity, Constants.isDownloadNative?1:2, h5Url, JSONManager.getJsonBuilder().buildH5Data());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								Intent intent = new Intent(activity, DKContainerActivity.class);
								intent.putExtra("function_code", 10001);
								if(!TextUtils.isEmpty(list.get(itemIndex - 1).getDownloadurl())){
									intent.putExtra("dk_operate_url", list.get(itemIndex - 1).getDownloadurl());
								}
								DKPlatformInternal
										.getInstance()
										.getControllerManager() // 控制器管理入口
										.invokeActivity(activity, intent, null);
							}
						}
					}
				});
				loadExitImage(activity, list.get(i-1).getImageurl(), img);
				pageViews.add(img);

				ImageView imageView = new ImageView(activity);
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				dotParams.leftMargin = dip2px(activity, 2);
				dotParams.rightMargin = dip2px(activity, 2);
				imageView.setLayoutParams(dotParams);

				imageView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_back_dot_normal"));

				dotViews.add(imageView);
				llDots.addView(imageView);
			}
		}

		// Type 1 marks the selected dot in red, and every other type uses the plain selected dot;
		// onPageSelected repeats this choice.
		if (type == 1) {
			dotViews.get(0).setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_back_dot_selected_red"));
		} else {
			dotViews.get(0).setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_back_dot_selected"));
		}
		
		ViewPager pager = (ViewPager) dialog.findViewById(ResourceUtil.getId(activity, "bd_dialog_back_viewpager"));
		DkPagerAdapter adapter = new DkPagerAdapter(pageViews, activity);
		pager.setAdapter(adapter);

		// On each page change this updates selectPage and the dots. For type 1, statistic 43 is
		// recorded on every page; other types record 45 to 47 for pages 0 to 2 and nothing for
		// later pages.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				selectPage = index;
				for (int i = 0; i < dotViews.size(); i++) {  
					//设置底部小点选中状态  
					if (index == i) {
						if (type == 1) {
							DKClickStatistic.getInstance().addStatstic("43");
							DKClickStatistic.getInstance().addBaiduMobileStatistic(activity,
									"bd_exit_banner");
						}  else {
							if (index == 0) {
								DKClickStatistic.getInstance().addStatstic("45");
								DKClickStatistic.getInstance().addBaiduMobileStatistic(activity,
										"bd_exit_game_page1");
							} else if (index == 1) {
								DKClickStatistic.getInstance().addStatstic("46");
								DKClickStatistic.getInstance().addBaiduMobileStatistic(activity,
										"bd_exit_game_page2");
							} else if (index == 2) {
								DKClickStatistic.getInstance().addStatstic("47");
								DKClickStatistic.getInstance().addBaiduMobileStatistic(activity,
										"bd_exit_game_page3");
							}
						}
						if (type == 1) {
							dotViews.get(i).setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_back_dot_selected_red"));
						} else {
							dotViews.get(i).setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_back_dot_selected"));
						}
					} else{
						dotViews.get(i).setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_back_dot_normal"));
					}  
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		dialog.show();
	}

	/**
	 * Sets a banner's background from the cached file named by the URL's hashCode, or loads the
	 * image with Picasso when no cached bitmap is found. A null URL or a failed load leaves the
	 * view blank. A Picasso result is not written back to that cache here.
	 */
	public void loadExitImage(Context activity, String imageurl, final ImageView img) {
		if (imageurl != null) {
			String fileName = String.valueOf(imageurl.hashCode());
			Bitmap bitmap = Utils.readImage(Utils.CACH_DIR, fileName, null);
			if (bitmap == null) {
				Target target = new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						img.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				};
				// Picasso holds a Target only weakly: the banner keeps it while it is shown
				img.setTag(target);
				Picasso.with(activity).load(imageurl).into(target);
			} else {
				img.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	/**
	 * Exit dialog without ads. Logged in, it offers close and hot games; otherwise a cancel button
	 * takes their place. Exit dismisses and then calls exitListener.
	 */
	public void showDefaultBackDialog(Activity activity,DkExitListener exitListener, boolean isLogin) {
		final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity,
				"dk_dialog_style_new"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(
				ResourceUtil.getLayoutId(activity, "dk_dialog_back_default"));

		TextView tvCancel = (TextView)dialog.findViewById(ResourceUtil.getId(activity, "bd_tv_cancel"));
		TextView tvExit = (TextView)dialog.findViewById(ResourceUtil.getId(activity, "bd_tv_exit"));
		TextView tvHot = (TextView)dialog.findViewById(ResourceUtil.getId(activity, "bd_tv_hot"));
		RelativeLayout rlHot = (RelativeLayout)dialog.findViewById(ResourceUtil.getId(activity, "bd_rl_hot"));
		ImageView ivBackClose = (ImageView)dialog.findViewById(ResourceUtil.getId(activity, "bd_iv_back_close"));

		if(isLogin){
			ivBackClose.setVisibility(View.VISIBLE);
			rlHot.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.GONE);
		}else{
			ivBackClose.setVisibility(View.GONE);
			rlHot.setVisibility(View.GONE);
			tvCancel.setVisibility(View.VISIBLE);
		}

		ivBackClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(Constants.hotGameUrl != null){
					// Here statistic 66 is recorded before navigating, whereas showBDBackDialog
					// records it after.
					DKClickStatistic.getInstance().addStatstic("66");
					DKClickStatistic.getInstance().addBaiduMobileStatistic(activity,"bd_exit_hot");
					if(BDGameSDK.mIService != null){
						Log.i("GameService","start showFloatView:" +Constants.hotGameUrl);
						try {
							if(!TextUtils.isEmpty(Constants.hotGameUrl)){
								BDGameSDK.showFloatView(activity, Constants.isDownloadNative?1:2, Constants.hotGameUrl, JSONManager.getJsonBuilder().buildH5Data());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Intent intent = new Intent(activity, DKContainerActivity.class);
						intent.putExtra("function_code", 10001);
						if(!TextUtils.isEmpty(Constants.hotGameUrl)){
							intent.putExtra("dk_operate_url", Constants.hotGameUrl);
						}
						DKPlatformInternal
								.getInstance()
								.getControllerManager() // 控制器管理入口
								.invokeActivity(activity, intent, null);
						Intent it = new Intent("com.bridetra.ACTION_JUMP_HOTGAME");
						activity.sendBroadcast(it);
					}
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				exitListener.exitGame();
			}
		});
		dialog.show();
	}

	/**
	 * Answer of the float-view hint, reset to false on each show and read by its dismiss listener.
	 */
	boolean isConfim = false;

	/**
	 * Asks about closing the float view and reports the answer to closeCallBack once the dialog is
	 * dismissed. Only confirm gives true; close, cancel and the back key give false.
	 */
	public void showFloatViewHintDialog(Context context, final HintCloseCallBack closeCallBack){
		final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"dk_dialog_style_new"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_hint_floatview"));
		final TextView tvCancel = (TextView)dialog.findViewById(ResourceUtil.getId(context, "bd_tv_cancel"));
		final TextView tvExit = (TextView)dialog.findViewById(ResourceUtil.getId(context, "bd_tv_confim"));
		final ImageView ivBackClose = (ImageView)dialog.findViewById(ResourceUtil.getId(context, "bd_iv_back_close"));

		isConfim = false;

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeCallBack.callBack(isConfim);
			}
		});

		ivBackClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Setting the flag after dismiss() still works, because Dialog delivers onDismiss
				// through a posted message that runs after this click handler returns.
				isConfim = true;
			}
		});
		dialog.show();
	}

    /**
     * Converts dp to pixels, rounding to nearest for positive values: at density 1.5, 2 dp gives 2
     * * 1.5 + 0.5 = 3.5, truncated to 3 pixels.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	/**
	 * Shows the update or download hint chosen by type: 1 an unfinished download, 2 an abandoned
	 * install, 3 no network, 4 an update off Wi-Fi with its description. Any other type keeps the
	 * layout's own texts and image. The callback receives both flags and the type.
	 */
	public void showUpdateApkHintDialog(Context context, final int type, String des, final DKHelperApkCallBack updateCallback){
		final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"dk_dialog_style_new"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_hint_new"));
		final TextView tvCancel = (TextView)dialog.findViewById(ResourceUtil.getId(context, "bd_tv_cancel"));
		final TextView tvExit = (TextView)dialog.findViewById(ResourceUtil.getId(context, "bd_tv_confim"));
		final ImageView ivBackClose = (ImageView)dialog.findViewById(ResourceUtil.getId(context, "bd_iv_back_close"));
		final ImageView ivImg = (ImageView)dialog.findViewById(ResourceUtil.getId(context, "dk_update_img"));
		final TextView tvTitle = (TextView)dialog.findViewById(ResourceUtil.getId(context, "dk_update_title"));
		final TextView tvDes = (TextView)dialog.findViewById(ResourceUtil.getId(context, "dk_update_apkdes"));

		switch (type){
			case 1:
				tvCancel.setText(ResourceUtil.getStringId(context,  "dk_download_next_time"));
				tvExit.setText(ResourceUtil.getStringId(context,  "dk_resume"));
				tvTitle.setText(ResourceUtil.getStringId(context,  "dk_download_no_finish"));
				ivImg.setImageResource(ResourceUtil.getDrawableId(context, "dk_update_nofinish_icon"));
				tvDes.setVisibility(View.GONE);
				break;
			case 2:
				tvCancel.setText(ResourceUtil.getStringId(context,  "dk_download_next_time"));
				tvExit.setText(ResourceUtil.getStringId(context,  "dk_resume"));
				tvTitle.setText(ResourceUtil.getStringId(context,  "dk_download_giveup_install"));
				ivImg.setImageResource(ResourceUtil.getDrawableId(context, "dk_update_giveup_icon"));
				tvDes.setVisibility(View.GONE);
				break;
			case 3:
				tvCancel.setText(ResourceUtil.getStringId(context,  "dk_download_next_time"));
				tvExit.setText(ResourceUtil.getStringId(context,  "dk_retry"));
				tvTitle.setText(ResourceUtil.getStringId(context,  "dk_assistant_game_no_net"));
				ivImg.setImageResource(ResourceUtil.getDrawableId(context, "dk_update_net_error_icon"));
				tvDes.setVisibility(View.GONE);
				break;
			case 4:
				tvCancel.setText(ResourceUtil.getStringId(context,  "dk_download_give_up"));
				tvExit.setText(ResourceUtil.getStringId(context,  "dk_update_continue"));
				tvTitle.setText(ResourceUtil.getStringId(context,  "dk_update_hint_nowifi"));
				ivImg.setVisibility(View.GONE);
				tvDes.setVisibility(View.VISIBLE);
				// Only type 4 shows the description, and its text is replaced only when des is
				// non-empty.
				if(!TextUtils.isEmpty(des)){
					tvDes.setText(des);
				}
				break;
		}

		// Reports which button closed the dialog. Close gives (false, true), cancel gives (true,
		// false) and confirm gives (false, false). The back key counts as cancel.
		isUpdateConfim = true;
		isClose = false;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateCallback.callBack(isUpdateConfim, isClose, type);
			}
		});

		ivBackClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClose=true;
				isUpdateConfim=false;
				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClose=false;
				isUpdateConfim=true;
				dialog.dismiss();
			}
		});

		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClose=false;
				isUpdateConfim=false;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shared result flags for the update and install dialogs, set anew each time one is shown. The
	 * update dialog's buttons set both flags before dismissing.
	 */
	boolean isUpdateConfim = false;
	boolean isClose = false;
	/**
	 * Confirm result of the install dialog; the callback receives it along with isClose and a type
	 * of 0.
	 */
	boolean isInstallConfim = false;
	/**
	 * Asks whether to install the downloaded apk. On dismissal the callback gets (true, false)
	 * from confirm, (false, true) from close, and (false, false) from cancel or the back key.
	 * Confirm sets its flag after dismiss(), which works because onDismiss is delivered later.
	 */
	public void showInstallApkDialog(Context context, final DKHelperApkCallBack updateCallback){
		final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"dk_dialog_style_new"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(ResourceUtil.getLayoutId(context, "dk_open_dialog_hint_installapk"));
		final TextView tvCancel = (TextView)dialog.findViewById(ResourceUtil.getId(context, "bd_tv_cancel"));
		final TextView tvExit = (TextView)dialog.findViewById(ResourceUtil.getId(context, "bd_tv_confim"));
		final ImageView ivBackClose = (ImageView)dialog.findViewById(ResourceUtil.getId(context, "bd_iv_back_close"));

		// isClose is set only by the close icon.
		isInstallConfim = false;
		isClose = false;

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateCallback.callBack(isInstallConfim, isClose, 0);
			}
		});

		ivBackClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClose = true;
				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isInstallConfim = true;
			}
		});
		dialog.show();
	}

	/**
	 * Answer of the no-Wi-Fi download hint. It lives on the singleton and is reset on each show,
	 * so two such hints open at once share it.
	 */
	boolean isHintConfim = false;
	/**
	 * Asks before a download off Wi-Fi. The callback receives true only when confirm was clicked,
	 * and false after cancel or the back key; downloadGame starts the download only on true.
	 */
	public void showHintDownloadDialog(Context context, final DKDownloadHintCallBack hintCallBack){
		final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"dk_dialog_style_new"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_hint_nowifi"));
		final TextView tvCancel = (TextView)dialog.findViewById(ResourceUtil.getId(context, "bd_tv_cancel"));
		final TextView tvExit = (TextView)dialog.findViewById(ResourceUtil.getId(context, "bd_tv_confim"));

		isHintConfim = false;

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				hintCallBack.callBack(isHintConfim);
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isHintConfim = true;
			}
		});
		dialog.show();
	}
}
