/*
 * Acts as the singleton that starts the SDK and then serves the game's calls to it. init stores
 * the game Activity and settings, shows an optional splash dialog and starts controller init. It
 * then reports the init result, either right away or after a delayed splash close, and also
 * persists settings, starts push and rewrites the download module's static constants from the
 * package name. Other calls share that stored context and settings: SDK pages, direct login, the
 * float window and its tips request, announcements and the exit dialog. initApplication must run
 * before init or getDownloadTasks, because both read the stored Application.
 */
package com.bridetra.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.impl.DKHelper;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.bridetra.platform.bean.ActionAnnouncementInfo;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.controllermanager.ControllerManager;
import com.bridetra.platform.dialog.DKProgressDialog;
import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.DownloadProvider;
import com.bridetra.platform.download.Downloads;
import com.bridetra.platform.download.utils.BroadcaseSender;
import com.bridetra.platform.download.utils.DownloadTasks;
import com.bridetra.platform.floatview.DKFloatWindow;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.ConnectManager;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.entity.AnnouncementEntity;
import com.bridetra.platform.ui.util.DKBaseUtil;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.util.CheckConfigUtil;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.DialogView;
import com.bridetra.platform.view.RequestInterface;
import com.bridetra.platform.view.StartView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 平台接口内部实现
 */
@SuppressLint("HandlerLeak")
public class DKPlatformInternal {
	/**
	 * Created lazily by getInstance and never replaced, so every caller shares the state below.
	 */
	private static DKPlatformInternal mInstance = null;
	/**
	 * Set by init or setmGameActivity; initCheck treats non-null as initialized, and it is also
	 * the context for preferences, toasts and broadcasts.
	 */
	private Context mGameActivity;
	private DkPlatformSettings mPlatformSettings;
	private ControllerManager mControllerManager;

	private MyLogger mLog = MyLogger.getLogger(DkPlatform.class.getName());

	/**
	 * The splash view lives inside loadingDialog; null means the splash is closed, and both pause
	 * and the finishLoad poll test this to close it only once.
	 */
	private StartView startView;// 开屏视图
	private DialogView loadingDialog;

	/**
	 * Set when the splash is shown and handed to finishLoad to work out how long the splash must
	 * still stay.
	 */
	private long startTime;
	/**
	 * Reloaded from the preference key splash_flag on every init; any non-zero value skips the
	 * splash and reports init at once.
	 */
	private int showSplashFlag = 0;// 0代表展示 其他值代表不展示
	/**
	 * Init state kept by finishLoad so that pause can report the same value when it closes the
	 * splash first.
	 */
	private int status;
	/**
	 * Reset to true by each finishLoad call and set false when its poll ends, so a later run sends
	 * no second report.
	 */
	private boolean checkFlag = true;

	/**
	 * Set by getFloatWindowData and read by TipsInfoListener to deliver the 1021 or 1022 login
	 * response.
	 */
	private IDKSDKCallBack mParamCallBack;
	private Application mApplication;

	/**
	 * Static, so a single DownloadTasks is shared; init replaces it and getDownloadTasks creates
	 * it lazily from the Application context.
	 */
	private static DownloadTasks mDownloadTasks;

	public DownloadTasks getDownloadTasks() {
		// Dereferences getApplication(), so initApplication must have run first.
		if (mDownloadTasks == null) {
			mDownloadTasks = DownloadTasks.getInstance(getApplication().getApplicationContext());
		}
		return mDownloadTasks;
	}

	/**
	 * Private so instances come only from getInstance; the controller manager exists before init
	 * and is never replaced.
	 */
	private DKPlatformInternal() {
		mControllerManager = new ControllerManager();
	}

	/**
	 * 初始化
	 */
	public void init(Activity activity, DkPlatformSettings dkPlatformSettings, IDKSDKCallBack paramCallBack) {
		CheckConfigUtil.openLog();
		// Activity and settings are stored only when both are non-null. Otherwise initCheck keeps
		// returning false and SDK pages and direct login return at once; with none stored by an
		// earlier init, init itself returns here.
		if (activity == null || dkPlatformSettings == null) {
			// The error toast falls back to the Application when the Activity is null and is
			// skipped when neither exists.
			Context toastContext = activity != null ? activity : getApplication();
			if (toastContext != null) ToastFactory.showToast(toastContext, toastContext.getResources().getString(ResourceUtil.getStringId(toastContext, "dk_init_error")));
			// A repeated init with bad arguments keeps the earlier Activity and settings and goes
			// on running; only a first init with bad arguments stops here.
			if (mGameActivity == null || mPlatformSettings == null) {
				return;
			}
		} else {
			mGameActivity = activity;
			mPlatformSettings = dkPlatformSettings;
		}

		// 设置初始化完成回调
		DKProCallbackListener.setmOnInitCompleteListener(paramCallBack);

		// 开屏调用初始化逻辑
		// 读取存储开屏flag标识
		showSplashFlag = SharePreferenceUtil.getInstance(mGameActivity).getInterger("splash_flag");
		if (showSplashFlag == 0) {
			if (mGameActivity != null) {
				startView = new StartView(mGameActivity);
				loadingDialog = new DialogView(mGameActivity, ResourceUtil.getStyleId(mGameActivity, "dk_fullscreen_dialog"));
				// Not cancellable, so the user cannot close the splash; only pause or the
				// finishLoad poll closes it.
				loadingDialog.setCancelable(false);
				loadingDialog.setContentView(startView);
				loadingDialog.show();
			}
			startTime = System.currentTimeMillis();
			// On success (state 1) page data is requested; finishLoad then holds back the init
			// callback until the splash has been up about five seconds.
			mControllerManager.getUserController().init(mGameActivity, new OnInitCompleteListener() {
				@Override
				protected void onComplete(int state) {
					if (state == 1) {// 初始化成功
						RequestInterface.requestAllPagesData(activity);
					}
					// 如果开屏页面显示的时间小于5秒，则需要睡眠（5-开屏页面显示的时间）秒
					finishLoad(startTime, state);
				}
			});
		} else {
			// Without a splash the init response is built and delivered as soon as the controller
			// reports its state.
			mControllerManager.getUserController().init(mGameActivity, new OnInitCompleteListener() {
				@Override
				protected void onComplete(int state) {
					if (state == 1) {// 初始化成功
						RequestInterface.requestAllPagesData(activity);
					}
					DKProCallbackListener.onInitComplete(JSONManager.getJsonBuilder().buildDkInitResponse(state));
				}
			});
		}
		// Runs whatever the controller init later reports, and dereferences the stored settings.
		saveSettingInfo();
		// 初始化推送
		try {
			bdPushInit();
			// 检验其他相关配置信息
			CheckConfigUtil.initConfigParams(mGameActivity);
		} catch (Exception e) {
			Log.i(" TiebaSDK.init", "初始化异常");
		}

		gameFirstStart();// 首次启动
		
		// Derives all download names from the package, then builds the task holder on the
		// Application context.
		initDownloadConstants(getApplication().getApplicationContext());
		mDownloadTasks = DownloadTasks.getInstance(getApplication().getApplicationContext());
	}

	/*修改下载相关常量*/
	private void initDownloadConstants(Context context){
		
		// Every name is the package name plus a fixed suffix; for package com.example.game,
		// ACTION_RETRY becomes com.example.game.intent.action.DOWNLOAD_WAKEUP and the provider
		// authority becomes com.example.game.
		final String pkgName=context.getPackageName();
		com.bridetra.platform.download.Constants.PREFIX = pkgName;
		com.bridetra.platform.download.Constants.ACTION_RETRY = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_WAKEUP";
		com.bridetra.platform.download.Constants.ACTION_REDOWNLOAD = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.REDOWNLOAD";
		com.bridetra.platform.download.Constants.ACTION_OPEN = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_OPEN";
		com.bridetra.platform.download.Constants.ACTION_LIST = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_LIST";
		com.bridetra.platform.download.Constants.ACTION_HIDE = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_HIDE";
		com.bridetra.platform.download.Constants.DEFAULT_DL_SUBDIR = com.bridetra.platform.download.Constants.PREFIX + "/downloads";
		com.bridetra.platform.download.Constants.DOWNLOAD_ID = com.bridetra.platform.download.Constants.PREFIX + ".download_id";
		
		DownloadManager.ACTION_DOWNLOAD_START = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_START";
		DownloadManager.ACTION_DOWNLOAD_COMPLETE = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_COMPLETE";
		DownloadManager.ACTION_DOWNLOAD_CANCLE = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_CANCLE";
		DownloadManager.ACTION_DOWNLOAD_PAUSE = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_PAUSE";
		DownloadManager.ACTION_DOWNLOAD_PAUSE_BY_USER = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_PAUSE_BY_USER";
		DownloadManager.ACTION_DOWNLOAD_RUNNING = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_RUNNING";
		DownloadManager.ACTION_NOTIFICATION_CLICKED = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
		DownloadManager.ACTION_VIEW_DOWNLOADS = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.VIEW_DOWNLOADS";
		
		// The authority must be set before the matcher entries and content URIs below, which all
		// read it.
		DownloadProvider.AUTHORITY = com.bridetra.platform.download.Constants.PREFIX;
		// The # segment matches a numeric row id, so my_downloads/7 gets code 2 and
		// all_downloads/7 gets code 4; both headers paths share code 5.
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "my_downloads", 1);
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "my_downloads/#", 2);
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "all_downloads", 3);
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "all_downloads/#", 4);
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "my_downloads/#/headers",5);
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "all_downloads/#/headers",5);

		// The download path prefix gets the same codes 1, 2 and 5 as my_downloads, so the provider
		// sees the two prefixes as one match.
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "download",1);
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "download/#",2);
		DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "download/#/headers",5);		
		
		Downloads.ACTION_DOWNLOAD_COMPLETED = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_COMPLETED";
		Downloads.ACTION_NOTIFICATION_CLICKED = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
		Downloads.PERMISSION_ACCESS = com.bridetra.platform.download.Constants.PREFIX + ".permission.ACCESS_DOWNLOAD_MANAGER";
		Downloads.PERMISSION_ACCESS_ADVANCED = com.bridetra.platform.download.Constants.PREFIX + ".permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
		Downloads.PERMISSION_CACHE = com.bridetra.platform.download.Constants.PREFIX + ".permission.ACCESS_CACHE_FILESYSTEM";
		Downloads.PERMISSION_SEND_INTENTS = com.bridetra.platform.download.Constants.PREFIX + ".permission.SEND_DOWNLOAD_COMPLETED_INTENTS";		
		
		Downloads.Impl.ACTION_DOWNLOAD_COMPLETED = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_COMPLETED";
		Downloads.Impl.ACTION_NOTIFICATION_CLICKED = com.bridetra.platform.download.Constants.PREFIX + ".intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
		Downloads.Impl.PERMISSION_ACCESS = com.bridetra.platform.download.Constants.PREFIX + ".permission.ACCESS_DOWNLOAD_MANAGER";
		Downloads.Impl.PERMISSION_ACCESS_ADVANCED = com.bridetra.platform.download.Constants.PREFIX + ".permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
		Downloads.Impl.PERMISSION_ACCESS_ALL = com.bridetra.platform.download.Constants.PREFIX + ".permission.ACCESS_ALL_DOWNLOADS";
		Downloads.Impl.PERMISSION_CACHE = com.bridetra.platform.download.Constants.PREFIX + ".permission.ACCESS_CACHE_FILESYSTEM";	
		Downloads.Impl.PERMISSION_CACHE_NON_PURGEABLE = com.bridetra.platform.download.Constants.PREFIX + ".permission.DOWNLOAD_CACHE_NON_PURGEABLE";
		Downloads.Impl.PERMISSION_NO_NOTIFICATION = com.bridetra.platform.download.Constants.PREFIX + ".permission.DOWNLOAD_WITHOUT_NOTIFICATION";
		Downloads.Impl.PERMISSION_SEND_INTENTS = com.bridetra.platform.download.Constants.PREFIX + ".permission.SEND_DOWNLOAD_COMPLETED_INTENTS";	
		
		// Both CONTENT_URI fields point at my_downloads; only the Impl field has an all_downloads
		// counterpart.
		Downloads.CONTENT_URI=Uri.parse("content://" + DownloadProvider.AUTHORITY + "/my_downloads");
		Downloads.Impl.CONTENT_URI=Uri.parse("content://" + DownloadProvider.AUTHORITY + "/my_downloads");
		Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI=Uri.parse("content://" + DownloadProvider.AUTHORITY + "/all_downloads");
		
		// Copies the DownloadManager actions, so it has to follow their assignment above or it
		// would copy the old values.
		BroadcaseSender.ACTION_DOWNLOAD_COMPLETE = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
		BroadcaseSender.ACTION_DOWNLOAD_PAUSE = DownloadManager.ACTION_DOWNLOAD_PAUSE;
		BroadcaseSender.ACTION_DOWNLOAD_PAUSE_BY_USER = DownloadManager.ACTION_DOWNLOAD_PAUSE_BY_USER;
		BroadcaseSender.ACTION_DOWNLOAD_START = DownloadManager.ACTION_DOWNLOAD_START;
		BroadcaseSender.ACTION_DOWNLOAD_CANCLE = DownloadManager.ACTION_DOWNLOAD_CANCLE;
		BroadcaseSender.ACTION_DOWNLOAD_RUNNING = DownloadManager.ACTION_DOWNLOAD_RUNNING;
		
		// Built from the Impl URIs just assigned, which is why it comes last.
		DownloadProvider.BASE_URIS = new Uri[] {
			    Downloads.Impl.CONTENT_URI,
			    Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI,
		};		
	}
	
	
	public void initApplication(Application application) {
		// Must be called before init, getDownloadTasks or initDownloadConstants, which all
		// dereference the stored Application.
		mApplication = application;
	}
	
	public Application getApplication() {
		return mApplication;
	}
	
	/**
	 * 保存相关配置参数
	 */
	private void saveSettingInfo() {
		// Stores app id, key and game category in preferences; needs non-null settings and a
		// non-null game category.
		SharePreferenceUtil.getInstance(mGameActivity).saveString("mAppid", mPlatformSettings.getAppid());
		SharePreferenceUtil.getInstance(mGameActivity).saveString("mAppkey", mPlatformSettings.getAppkey());
		SharePreferenceUtil.getInstance(mGameActivity).saveInterger("mGameCategory", mPlatformSettings.getGameCategory().getValue());
	}

	/**
	 * 游戏首次启动统计
	 */
	private void gameFirstStart() {
		// The statistic with id 34 is sent only while the stored flag reads false; saving true
		// right after makes later launches skip it.
		if (!SharePreferenceUtil.getInstance(mGameActivity).getBoolean("dkAppFirstStart")) {
			DKClickStatistic.getInstance().addStatstic("34", "", "");
			SharePreferenceUtil.getInstance(mGameActivity).saveBoolean("dkAppFirstStart", true);
		}
	}

	/**
	 * 对百度推送SDK进行初始化操作
	 */
	private void bdPushInit() {
		// 百度推送
		PushManager.startWork(mGameActivity, 0, Constants.BAIDU_PUSH_API_KEY);
	}

	/**
	 * 获取控制器
	 */
	public ControllerManager getControllerManager() {
		return mControllerManager;
	}

	/**
	 * 拉起SDK页面
	 */
	public void invokeActivity(Context paramContext, Intent paramIntent, IDKSDKCallBack paramCallBack) {
		// Logs through mInstance, so this is meant to be called on the instance getInstance
		// returns.
		mLog.d(mInstance.toString());
		// 未初始化则直接返回
		if (!initCheck()) {
			return;
		}
		// Pages open only after initCheck passes; before init the call does nothing and no
		// callback fires.
		mControllerManager.invokeActivity(paramContext, paramIntent, paramCallBack);
	}

	/**
	 * 获取DKPlatformInternal 实例
	 * 
	 * @return DKPlatformInternal
	 */
	public synchronized static DKPlatformInternal getInstance() {
		// Synchronized so that concurrent first calls cannot create two instances.
		if (mInstance == null) {
			mInstance = new DKPlatformInternal();
		}
		return mInstance;
	}

	/**
	 * 获取SDK上下文
	 */
	public Context getSDKContext() {
		if (mGameActivity == null) {

		}
		// Null until init or setmGameActivity has stored a context.
		return mGameActivity;
	}

	public void setmGameActivity(Context mGameActivity) {
		// Setting a non-null context here makes initCheck pass even when init never ran.
		this.mGameActivity = mGameActivity;
	}

	public DkPlatformSettings getmPlatformSettings() {
		return mPlatformSettings;
	}

	public void setmPlatformSettings(DkPlatformSettings mPlatformSettings) {
		this.mPlatformSettings = mPlatformSettings;
	}

	/**
	 * 使用账号和密码直接登录
	 */
	public void dkLoginSupportPreApi(Context activity, Intent parameIntent, IDKSDKCallBack paramCallBack, String userName, String userPwd, boolean showSdkLoading) {
		if (!initCheck()) {
			return;
		}
		// The callback is registered with the listener hub before the controller runs the login,
		// so any result it reports can reach the caller.
		DKProCallbackListener.setmDKSupportForAPIListner(paramCallBack);
		mControllerManager.dkLoginSupportPreApi(activity, parameIntent, paramCallBack, userName, userPwd, showSdkLoading);
	}

	/**
	 * 获取App ＩＤ
	 * 
	 * @return App ID
	 */
	public String getAppid() {
		// Dereferences the settings, so it is valid only after an init that stored them; the same
		// holds for getAppKey.
		return mPlatformSettings.getAppid();
	}

	/**
	 * 获取App KEY
	 * 
	 * @return App KEY
	 */
	public String getAppKey() {
		return mPlatformSettings.getAppkey();
	}

	/**
	 * 获取当前游戏使用的横竖屏标志 true:横屏,false:竖屏
	 * 
	 * @return
	 */
	public boolean isHorizontalScreen() {
		// Any orientation other than portrait counts as landscape, and landscape is also the
		// answer before settings exist.
		if (mPlatformSettings != null) {
			return mPlatformSettings.getOrient() != DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			return true;
		}
	}

	/**
	 * 初始化检查，若游戏未进行初始化，返回false
	 * 
	 * @return 是否已初始化
	 */
	public boolean initCheck() {

		// Only the stored context is tested; the settings are not checked here.
		if (null == mGameActivity) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 悬浮窗回调 初始化完成后调用才有数据
	 * 
	 * @param paramCallBack
	 */
	public void setDKSuspendWindowCallBack(IDKSDKCallBack paramCallBack) {
		// The check call records that the suspend window callback was set; the listener is then
		// registered for later float window events.
		CheckConfigUtil.checkSymbol("DKSuspendWindowCallBack悬浮窗回调方法", "true");
		DKProCallbackListener.setDKSuspendWindowListener(paramCallBack);
	}

	/**
	 * 会话失效回调
	 */
	public void setDkSessionFailedCallBack(IDKSDKCallBack paramCallBack) {
		DKProCallbackListener.setmOnsessionFailedListener(paramCallBack);
	}

	/*
	 * 重置登录弹出状态， 不在登录／注册／切换账号弹出框页面
	 */
	public void resetLoginState() {
		DKDialogUtil.getInstance().resetLoginState();
	}

	/**
	 * 游戏暂停 开屏页暂停
	 */
	public void pause(DkPageCallbackListener.AdPageListener listener) {
		// The ad listener shows its view first; if the splash is still up, pause closes it and
		// reports the stored status, and the later poll then sees startView null and sends no
		// second report.
		if (listener != null) {
			listener.showView();
		}
		if (startView != null) {
			startView.destory();
			startView = null;
			loadingDialog.cancel();
			System.gc();
			DKProCallbackListener.onInitComplete(JSONManager.getJsonBuilder().buildDkInitResponse(status));
		}
	}

	public void closeAdView(DkPageCallbackListener.AdPageListener listener) {
		if (listener != null) {
			// Only forwards to the listener; splash state is left as it is.
			listener.closeView();
		}

	}
	/**
	 * The window now on screen; showFloatView and closeFloatWindow replace and destroy it.
	 */
	private DKFloatWindow mFloatWindow;
	/**
	 * 加载完成时调用
	 * 
	 * @param currentTime
	 */
	private void finishLoad(long currentTime, final int state) {
		// Delay example: init done 1200 ms after the splash appeared gives 5000 - 1200 = 3800 ms;
		// an interval of 5000 ms or more, or a negative one, gives 0.
		status = state;
		checkFlag = true;
		long intervalTime = System.currentTimeMillis() - currentTime;
		long sleepTime = 0;
		if (intervalTime > 0 && 5000 > intervalTime) {
			sleepTime = 5000 - intervalTime;
		}
		// Created on the thread that runs finishLoad, so that thread needs a Looper, and every
		// poll runs on it.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Polls every 100 ms by posting itself again on the thread that created the
				// handler, which it never blocks. The splash is closed only while the app is in
				// the foreground, so the init-complete callback fires once the game is visible.
				// If pause() has closed the splash already, the poll ends without reporting again.
				// An exception also ends the poll and still reports the state.
				if (checkFlag) {
					try {
						if (startView == null) {
							checkFlag = false;
						} else if (Utils.isAppOnForeground(mGameActivity)) {
							startView.destory();
							startView = null;
							loadingDialog.cancel();
							System.gc();
							DKProCallbackListener.onInitComplete(JSONManager.getJsonBuilder().buildDkInitResponse(state));
							checkFlag = false;
						} else {
							handler.postDelayed(this, 100);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						DKProCallbackListener.onInitComplete(JSONManager.getJsonBuilder().buildDkInitResponse(state));
						checkFlag = false;
					}
				}
				// Reached once per ending of the poll, since a rescheduled run returns before this
				// line.
				DKClickStatistic.getInstance().addNewStatstic("sdkv", null);
			}
		};
		// The first poll runs after the computed delay; later ones follow every 100 ms.
		handler.postDelayed(runnable, sleepTime);
	}

	public void getFloatWindowData(IDKSDKCallBack listener) {
		// Stored even when no user is logged in, in which case the method returns and no response
		// is sent.
		mParamCallBack = listener;
		if (!BDGameSDK.isLogined()) {
			return;
		}
		
		BDPlatformUser user = BDGameSDK.getLoginUser(mGameActivity);
		if(user != null){
			// The request body carries the user id, mapped account type, access token and screen
			// orientation.
			int orient = mPlatformSettings.getOrient();
			String postData = JSONManager.getJsonBuilder().build91Tips(user.getUid(),
					getAccountType(user.getUserType()), user.getBaiduOAuthAccessToken(), orient);
			
			try {
				// Tag 600 is used for both the statistic and the request, so the listener can be
				// matched to this call.
				DKClickStatistic.getInstance().addNetStartStatstic(String.valueOf(600), postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("Changer", "获取悬浮窗数据 ： getFloatWindowData");
			NetManager.getHttpConnect().sendRequest(Constants.TIPS_INFO_URL, 600, postData,
					new TipsInfoListener());
		}
	}

	/**
	 * Mapping: Baidu gives 3, or 0 for a logged-in guest; _91 gives 2; Bridetra gives 1; a null or
	 * any other type gives null.
	 */
	private String getAccountType(BDPlatformUser.UserType usertype) {
		String accountType = null;
		BDPlatformUser user = BDGameSDK.getLoginUser(mGameActivity);
		if (usertype == null) {
			return accountType;
		}
		
		if (usertype == BDPlatformUser.UserType.Baidu) {
			accountType = "3";// 百度账号
			if (BDGameSDK.isLogined() && user.isGuest()) {
				accountType = "0";// 游客账号
			}
		} else if (usertype == BDPlatformUser.UserType._91) {
			accountType = "2";// 91账号
		} else if (usertype == BDPlatformUser.UserType.Bridetra) {
			accountType = "1";// 多酷账号
		}
		return accountType;
	}

	/**
	 * Handles the tips response for getFloatWindowData; success saves the session and user ids and
	 * shows the view, and both outcomes report to mParamCallBack.
	 */
	class TipsInfoListener implements INetListener {

		@Override
		public void onNetResponse(int requestTag, BaseResult result, int requestId) {
			// Assumes the net layer returns a TipsInfoResult for request tag 600.
			TipsInfoResult tipsInfoResult = (TipsInfoResult) result;

			String dkSessionId = tipsInfoResult.getSessionId();
			String dkUserid = tipsInfoResult.getDkUserId();

			BDPlatformUser currentUser = BDGameSDK.getLoginUser(mGameActivity);

			// If the user logged out before the response arrived, only a toast is shown and the
			// caller gets no response.
			if (currentUser == null) {
				ToastFactory.showToast(mGameActivity, "BDPlatformUser为空");
				return;
			}

			SharePreferenceUtil.getInstance(mGameActivity).saveString("91sessionId", dkSessionId);
			
			SharePreferenceUtil.getInstance(mGameActivity).saveString("dkuserid", dkUserid);
			
			// Static hand-off: the float window reads the tips data from here rather than
			// receiving it directly.
			DKFloatWindow.tipsInfoResult = tipsInfoResult;
			DKClickStatistic.getInstance().addNewStatstic("sdkv", null);
			showLoginSuccessView();
			// Code 1021 reports success here; the error path reports 1022.
			String responseData = JSONManager.getJsonBuilder().buildDKLoginResPonse(1021);
			if (mParamCallBack != null) {
				mParamCallBack.onResponse(responseData);
			}
		}

		@Override
		public void onNetResponseErr(int requestTag, int requestId, int errorCode, String errorMsg) {
			String responseData = JSONManager.getJsonBuilder().buildDKLoginResPonse(1022);
			if (mParamCallBack != null) {
				mParamCallBack.onResponse(responseData);
			}
		}

		@Override
		public void onDownLoadStatus(DownLoadStatus status, int requestId) {

		}

		@Override
		public void onDownLoadProgressCurSize(long curSize, long totalSize, int requestId) {

		}

	}

	/**
	 * 启动悬浮窗口
	 */
	public void startSuspensionView() {
		// Does the same work as showLoginSuccessView, so it has an effect only after showFloatView
		// has stored a context.
		showLoginSuccessView();
	}

	public String getVersion() {
		return "4.2.1";
	}

	public void showLoginSuccessView() {
		// Acts only once showFloatView has stored a context; it then marks the view shown and
		// broadcasts a visitor-update action through the game context.
		if(mFloatViewContext != null){
			DKBaseUtil.getInstance().setViewShow(true);
			Intent intent = new Intent("com.bridetra.ACTION_VISITOR_UPDATE");
			mGameActivity.sendBroadcast(intent);
		}
	}
	
	/**
	 * Static and overwritten by every showFloatView call, including one passed null.
	 */
	private static Context mFloatViewContext;
	
	public static SynLoginUserInfo getSyncLoginUserInfo(){
		return Utils.getSyncLoginUserInfo();
	}
	
	public static SynLoginUserInfo getAutoLoginUserInfo(){
		return Utils.getAutoLoginUserInfo();
	}

	public void showFloatView(final Context context) {
		// Stored before the null check, so a null argument also disables showLoginSuccessView.
		mFloatViewContext  = context;
		if(context == null){
			if (mGameActivity != null) Toast.makeText(mGameActivity, "context is null", Toast.LENGTH_SHORT).show();
			return;
		}
		// A logged-out user gets a toast and the app's launch Activity restarted with CLEAR_TOP;
		// the method then goes on to build the window.
		if (!BDGameSDK.isLogined()) {
			
			Toast.makeText(context, "user unlogin", Toast.LENGTH_SHORT).show();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(Utils.getAppPackage(context));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		// Destroys any earlier window first, so only one window is held at a time.
		closeFloatWindow();
		DKBaseUtil.getInstance().setViewShow(true);
		mFloatWindow = new DKFloatWindow(context);
		BDPlatformUser user = BDGameSDK.getLoginUser(DKPlatformInternal.getInstance().getSDKContext());
		// For guests the stored date string is compared with today's yyyy-MM-dd string and then
		// replaced by it; conversion to a full member is started only when the stored value is
		// non-empty and differs from today.
		if (user != null && user.isGuest()) {
			String latestDate = SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).getString("current_date");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			String curDateStr = formatter.format(curDate);
			SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).saveString("current_date", curDateStr);
			if (TextUtils.isEmpty(latestDate)) {
				SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).saveString("current_date", "yyyy-MM-dd");
			} else {
				if (!TextUtils.isEmpty(latestDate) && !curDateStr.equals(latestDate)) {
					BDPlatformSDK.getInstance().guestToFullMember(DKPlatformInternal.getInstance().getSDKContext(), new ICallback<Void>(){

						@Override
						public void onCallback(int resultCode, String resultDesc, Void extraData) {
							// Result code 0 means the conversion succeeded; only then is the
							// suspend window shown again.
							if (resultCode == 0) {
								DKHelper.showSuspendWindowAfterGuest2Fullmember(context);
							}
						}
						
					}, 1);

				}
			}
		}
	}
	
	public void closeFloatWindow(){
		if(mFloatWindow !=  null ){
			mFloatWindow.onDestroy();
			mFloatWindow = null;
		}
	}

	/**
	 * 获取系统公告
	 *
	 * @param context
	 */
	public void getAnnouncement(final Context context) {
		final DKProgressDialog progressDialog = new DKProgressDialog(context);
		// The loading dialog cannot be dismissed by the user; it closes in the error and success
		// callbacks.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.showLoading();
		String postData = JSONManager.getJsonBuilder().buildAnnouncement();
		try {
			DKClickStatistic.getInstance().addNetStartStatstic(String.valueOf(110), postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetManager.getHttpConnect().sendRequest(Constants.DK_GET_ANNOUNCEMENT, 110, postData,
				new INetListener() {
					@Override
					public void onNetResponseErr(int requestTag, int requestId, int errorCode, String errorMsg) {
						try {
							// Every error code, including 1001 with or without a network, ends in
							// the same dismiss; any exception thrown here is swallowed.
							switch (errorCode) {
								case 1001:
									if (!ConnectManager.isNetConnect()) {
										progressDialog.dismiss();
										break;
									}
									progressDialog.dismiss();
									break;
								default://网络请求失败
									progressDialog.dismiss();
									break;
							}
						} catch (Exception e) {

						}

					}

					@Override
					public void onDownLoadStatus(DownLoadStatus status, int requestId) {

					}

					@Override
					public void onDownLoadProgressCurSize(long curSize, long totalSize, int requestId) {

					}

					@Override
					public void onNetResponse(int requestTag, BaseResult result, int requestId) {
						// Dismiss failures are ignored so that the announcement is still
						// processed.
						try {
							progressDialog.dismiss();
						} catch (Exception e) {}
						AnnouncementEntity entity = (AnnouncementEntity) result;
						List announcementInfos = entity.getList();
						// The notice dialog appears only for a non-empty list; action notices are
						// handled even when it is empty.
						if (announcementInfos.size() > 0) {
							DKDialogUtil.getInstance().showErrorNotice(context, announcementInfos, 0.8);
						}
						// 处理行为公告
						handleActionNotice(context, entity);
					}
				});
	}


	/**
	 * 处理行为公告
	 * 
	 * @param context
	 * @param entity
	 */
	private void handleActionNotice(Context context, AnnouncementEntity entity) {
		List<ActionAnnouncementInfo> actionList = entity.getActionList();
		// All six keys are cleared first, so data from an earlier announcement never survives when
		// the new one has no action or a different type.
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_time");
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_title");
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_content");
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_link");
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_actiontype");
		SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_actionnoticeurl");
		if (actionList.size() > 0) {
			// Only the first action entry is used; its type is always saved, with type 1 also
			// saving time, title, content and link, and type 2 saving only the notice URL.
			ActionAnnouncementInfo actionAnnouncementInfo = actionList.get(0);
			SharePreferenceUtil.getInstance(context).saveString("dk_actionanno_actiontype", actionAnnouncementInfo.getActiontype());
			
			if (actionAnnouncementInfo.getActiontype().equals("1")) {
				SharePreferenceUtil.getInstance(context).saveString("dk_actionanno_time", actionAnnouncementInfo.getTime());
				SharePreferenceUtil.getInstance(context).saveString("dk_actionanno_title", actionAnnouncementInfo.getTitle());
				SharePreferenceUtil.getInstance(context).saveString("dk_actionanno_content", actionAnnouncementInfo.getContent());
				SharePreferenceUtil.getInstance(context).saveString("dk_actionanno_link", actionAnnouncementInfo.getLink());
			} else if (actionAnnouncementInfo.getActiontype().equals("2")) {
				SharePreferenceUtil.getInstance(context).saveString("dk_actionanno_actionnoticeurl", actionAnnouncementInfo.getActionnoticeurl());
			}
		}
	}
	
	/**
	 * 显示退出对话框
	 */
	public void showExitDialog(Activity activity, DkExitListener listener){
		boolean isLogined = BDGameSDK.isLogined();
		// The default dialog is shown when ad type is 0, the user is logged out or no ads exist;
		// for example, type 2 with 2 ads also gets the default, while type 1 with 1 ad gets the ad
		// dialog.
		if(Constants.exitAdType == 0 
				|| !isLogined 
				|| Constants.backAdList == null 
				|| Constants.backAdList.size() == 0) {//显示默认的退出框
			DKDialogUtil.getInstance().showDefaultBackDialog(activity, listener, isLogined);
		} else if(Constants.exitAdType == 2 && Constants.backAdList.size() < 3) {
			DKDialogUtil.getInstance().showDefaultBackDialog(activity, listener, isLogined);
		} else {
			DKDialogUtil.getInstance().showBDBackDialog(activity, Constants.backAdList ,Constants.exitAdType, listener);
		}
		// Both exit statistics are recorded whichever dialog was shown.
		DKClickStatistic.getInstance().addStatstic("42");
		DKClickStatistic.getInstance().addBaiduMobileStatistic(activity, "bd_exit_ad");
	}
}
