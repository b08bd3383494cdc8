/*
 * Static facade for a game SDK: it sets up shared state, logs users in, takes payments, and drives
 * float windows, exit and event tagging. Many calls check mIService: when a remote service
 * interface is bound they forward over AIDL, and otherwise they run the same action locally
 * through BDPHelper or DKHelper. initApplication must run before init, and init stores the
 * activity, setting and response that login, the service callbacks, pay and changeAccount read
 * later. In the remote login flow, the conn callback sends settings to the service,
 * CallBackActivity.login runs, and iResponseGameService reports to loginResponser and shows the
 * suspend window.
 */
package com.baidu.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.gamesdk.impl.CallBackActivity;
import com.baidu.gamesdk.impl.Constant;
import com.baidu.gamesdk.impl.DKHelper;
import com.baidu.gamesdk.impl.SDKContext;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.aidl.BDPlatformUserAidl;
import com.baidu.platformsdk.aidl.GameSetting;
import com.baidu.platformsdk.aidl.IService;
import com.baidu.platformsdk.aidl.IServiceResponse;
import com.baidu.platformsdk.aidl.OrderInfo;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DkExitListener;
import com.bridetra.platform.dialog.DKProgressSHDialog;
import com.bridetra.platform.download.utils.StringUtil;
import com.bridetra.platform.update.CheckUpdateCallBack;
import com.bridetra.platform.update.UpdateModel;
import com.bridetra.platform.util.Utils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BDGameSDK 游戏 SDK 入口类，该类包含初始化SDK，游戏登录，支付，游戏特有事件监听等功能
 */
@SuppressWarnings("deprecation")
public final class BDGameSDK {

	private BDGameSDK() {

	};

	/**
	 * Set only by initApplication; init and the local branch of onServiceConnected throw a
	 * RuntimeException while it is false.
	 */
	private static boolean hasInitApplication = false;
	/**
	 * Held from init; login, changeAccount and the remote pay and authentication callbacks use it,
	 * so init must run before them.
	 */
	private static Activity activity;

	/**
	 * 该方法用于 Application 中初始化SDK中使用的资源，请在 Application 中调用该方法
	 * 
	 * @param application
	 *            Application
	 */
	public static void initApplication(Application application) {
		SDKContext.initApplication(application);
		hasInitApplication = true;
	}

	private static String getSDKVersion() {
		return BDPHelper.getSDKVersion();
	}

	public static void oldDKSdkSetting(String oldDKAppid, String oldDKAppkey) {
		Constant.oldDKAppid = oldDKAppid;
		Constant.oldDKAppkey = oldDKAppkey;
	}

	public static void init(final Activity activity,
			BDGameSDKSetting sdkSetting, final IResponse<Void> response) {
		Log.i("BDGameSDK", "Version: " + getSDKVersion());
		// The three fields are stored before the initApplication check, so they hold the new
		// values even when the call then throws.
		BDGameSDK.activity = activity;
		BDGameSDK.setting = sdkSetting;
		BDGameSDK.responser = response;
		if (!hasInitApplication)
			throw new RuntimeException(
					"please call initApplication method in you Application frist");

		SDKContext.getInstance().init(sdkSetting.getAppKey());
		// The activity becomes the app context only when SDKContext has none yet, so an earlier
		// context is kept.
		if (SDKContext.getInstance().getAppContext() == null)
			SDKContext.getInstance().setAppContext(activity);

		DKHelper.init(activity, sdkSetting, response);
	};

	/**
	 * isConnected turns true once a service binder arrives and makes login unbind before binding
	 * again; isServiceConnected turns true when the service-side login reports back.
	 */
	public static boolean isConnected = false, isServiceConnected = false;

	/**
	 * Final step of the remote login: it needs loginResponser set by login(IResponse), passes the
	 * result on without extra data, then shows the suspend window with no callback.
	 */
	private static IResponse<Void> iResponseGameService = new IResponse<Void>() {
		@Override
		public void onResponse(int resultCode, String resultDesc,
				Void extraData) {
			Log.i("Changer", "Login 获取悬浮窗数据 ： iResponseGameService");
			isServiceConnected = true;
			loginResponser.onResponse(resultCode, resultDesc, null);
			DKHelper.showSuspendWindowAfterLogin(
					SDKContext.getInstance().getAppContext(), null);
		}
	};

	/**
	 * Receives the game service binder. With a usable interface it sends the app settings to the
	 * service and starts the client login from its reply. With a null interface it falls back to
	 * the same local init that init performs, using the stored setting and responser.
	 */
	public static ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mIService = IService.Stub.asInterface(service);
			BDGameSDK.isConnected = true;
			Log.i("GameService", "GameService init start");
			if (mIService != null) {
				Log.i("GameService", "GameService init start");
				GameSetting settingGame = new GameSetting();
				settingGame.setAppID(setting.getAppID());
				settingGame.setAppKey(setting.getAppKey());
				settingGame.setChannel(Utils.getChannel());
				settingGame.setUidprefertype(Utils.getUidprefertype());
				// RELEASE maps to the online domain; DEBUG maps to the debug one.
				settingGame
						.setDomain(BDGameSDKSetting.Domain.RELEASE == setting
								.getDomain() ? GameSetting.Domain.DOMAIN_ONLINE
								: GameSetting.Domain.DOMAIN_DEBUG);
				// 0: portrait, 1: landscape
				settingGame
						.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT == setting
								.getOrientation() ? 0
								: 1);
				// A RemoteException here fails the login: loginResponser gets -21.
				try {
					mIService.init(settingGame, new IServiceResponse.Stub() {

						@Override
						public void onResponse(int resultCode,
								String resultDesc, String extraData)
								throws RemoteException {
							Log.i("GameService", "start client login");
							// The service's result code and text are not inspected; every reply
							// starts the client login.
							CallBackActivity.login(activity, "",
									iResponseGameService);

						}
					});
				} catch (RemoteException e) {
					e.printStackTrace();
					loginResponser.onResponse(-21, e.getMessage(), null);
				}
			} else {

				Log.i("GameService", "init client native");
				if (!hasInitApplication)
					throw new RuntimeException(
							"please call initApplication method in you Application frist");

				SDKContext.getInstance().init(setting.getAppKey());
				if (SDKContext.getInstance().getAppContext() == null)
					SDKContext.getInstance().setAppContext(activity);
				DKHelper.init(activity, setting, responser);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Clearing the interface sends later calls down the local BDPHelper branch.
			mIService = null;
		}
	};

	/**
	 * The same responser is registered with the suspend window, the local change-account listener
	 * and changeAccount, so an account switch from any of the three can reach it.
	 */
	public static void setSuspendWindowChangeAccountListener(
			Activity activity, final IResponse<Void> responser) {
		DKHelper.setSuspendWindowCallback(activity, responser);
		BDPHelper.setChangeAccountListener(activity, responser);
		changeAccountCallback = responser;
	};

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		Log.i("GameService", "setSessionInvalidListener client  native");
		SDKContext.getInstance().setSessionInvalidListener(listener);
	};

	private static BDGameSDKSetting setting;
	private static IResponse<Void> responser;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; every dual-path method
	 * picks its branch by this null check alone.
	 */
	public static IService mIService;

	/**
	 * Null until setSuspendWindowChangeAccountListener runs; while null, changeAccount drops the
	 * login result.
	 */
	private static IResponse<Void> changeAccountCallback = null;

	/**
	 * Hands the activity and responser to GameUpdateHelp's update check instead of starting a
	 * login here.
	 */
	public static void login(Activity activity, IResponse<Void> responser) {
		GameUpdateHelp.getInstance().isGameUpdate(activity, responser);
	}

	public static void isInstallGameHelp(Context context,
			IResponse<Void> responser) {
	}

	static ProgressBar progressBar;
	static int progress;
	static String filePath;
	static DKProgressSHDialog mDownDailog;

	static ImageView mIvClose;

	/**
	 * Handles message code 1, whose Bundle holds a percentage under "present": 40 shows the bar at
	 * 40, 100 also dismisses mDownDailog, and 0 or less leaves the bar untouched. progressBar and
	 * mDownDailog must be set before such a message arrives.
	 */
	static Handler handlerProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progress = msg.getData().getInt("present");
				if (progress > 0) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
				if (100 == progress) {
					mDownDailog.dismiss();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Set by login(IResponse) and read later by iResponseGameService and by the -21 failure path
	 * in conn.
	 */
	private static IResponse<Void> loginResponser;

	/**
	 * 该方法执行用户登录操作
	 * 
	 * @param responser
	 *            登录回调响应
	 */
	public static void login(@SuppressWarnings("hiding") IResponse<Void> responser) {
		loginResponser = responser;
		if (isConnected) {
			BDPHelper.unbindGameService(activity.getApplicationContext());
		}

		BDPHelper.startGameService(activity.getApplicationContext());
		// When binding fails, the login runs locally with the same responser and the service is
		// not involved.
		if (!BDPHelper.bindGameService(activity.getApplicationContext())) {
			BDPHelper.login(activity, responser);
		}

	}

	/**
	 * 检查Apk升级
	 */
	public static void checkUpdate(Activity context,
			CheckUpdateCallBack checkUpdateCallBack) {
		new UpdateModel(context, checkUpdateCallBack).check();
	}

	/**
	 * 注销 SDK 资源，请在游戏关闭时候调用
	 */
	public static void destroy() {

		// The app context is read while SDKContext is still alive; SDKContext is destroyed last
		// because both helpers are given that context.
		DKHelper.destroy(SDKContext.getInstance().getAppContext());

		BDPHelper.destroy(SDKContext.getInstance().getAppContext());

		SDKContext.getInstance().destroy();

	}

	/**
	 * 查询当前是否登录,登录中返回 true,非登录中返回 false
	 * 
	 * @return boolean
	 */
	public static boolean isLogined() {
		// A RemoteException is logged and the method falls through to false, the same result as
		// not logged in.
		if (mIService != null) {
			Log.i("GameService", "start client isLogined");
			try {
				return mIService.isLogined();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			return BDPHelper.isLogined(SDKContext.getInstance()
					.getAppContext());
		}
		return false;
	}

	/**
	 * 获取当前登陆者的Uid
	 */
	public static String getLoginUid() {
		if (mIService != null) {
			Log.i("GameService", "start client getLoginUid");
			try {
				return mIService.getLoginUid();
			} catch (RemoteException e) {
				e.printStackTrace();
				// On a RemoteException this fixed text is returned instead of null, so the result
				// is not always a uid.
				return "loginUid error";
			}
		} else {
			return BDPHelper.getLoginUid(SDKContext.getInstance()
					.getAppContext());
		}

	}

	/**
	 * 获取当前登陆者的AccessToken
	 */
	public static String getLoginAccessToken() {

		if (mIService != null) {
			Log.i("GameService", "start client getLoginAccessToken");
			try {
				return mIService.getLoginAccessToken();
			} catch (RemoteException e) {
				e.printStackTrace();
				// On a RemoteException this fixed text is returned in place of a token.
				return "AccessToken error";
			}
		} else {
			return BDPHelper.getLoginAccessToken(SDKContext.getInstance()
					.getAppContext());
		}

	}

	public static void logout() {
		// A failed remote logout is only logged; nothing reaches the caller.
		if (mIService != null) {
			Log.i("GameService", "start client logout");
			try {
				mIService.logout();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			BDPHelper.logout(SDKContext.getInstance().getAppContext());
		}
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 *            CP Activity
	 * @param orderInfo
	 *            PayOrderInfo 支付订单信息
	 * @param cpUrl
	 *            调试接口回调地址
	 * @param responser
	 *            回调响应
	 */
	public static boolean pay(Activity activity, final PayOrderInfo orderInfo,
			String cpUrl, IResponse<PayOrderInfo> responser) {
		// Always takes the local BDPHelper branch, even while the remote service is bound.
		return BDPHelper.pay(activity, orderInfo, cpUrl, responser);
	}

	/**
	 * 支付，已连接游戏服务时经由服务支付
	 * 
	 * @param orderInfo
	 *            PayOrderInfo 支付订单信息
	 * @param cpUrl
	 *            调试接口回调地址
	 * @param responser
	 *            回调响应
	 */
	public static boolean pay(final PayOrderInfo orderInfo, String cpUrl,
			final IResponse<PayOrderInfo> responser) {
		// Six fields are copied into the AIDL OrderInfo. The service gets null instead of cpUrl,
		// so cpUrl is used only on the local path. False is returned when the remote call
		// throws, and in that case responser is never called.
		if (mIService != null) {
			Log.i("pay=============", "start client pay");
			OrderInfo orderInfoAidl = new OrderInfo();
			orderInfoAidl.setCooperatorOrderSerial(orderInfo
					.getCooperatorOrderSerial());
			orderInfoAidl.setProductName(orderInfo.getProductName());
			orderInfoAidl.setTotalPriceCent(orderInfo.getTotalPriceCent());
			orderInfoAidl.setRatio(orderInfo.getRatio());
			orderInfoAidl.setExtInfo(orderInfo.getExtInfo());
			orderInfoAidl.setCpUid(orderInfo.getCpUid());
			try {
				mIService.pay(orderInfoAidl, null,
						new IServiceResponse.Stub() {
							@Override
							public void onResponse(final int resultCode,
									final String resultDesc,
									final String resultJson)
									throws RemoteException {
								Log.i("pay=============", "pay onResponse");
								// The result arrives on a binder thread and is handed to the init
								// activity's UI thread; resultJson is dropped.
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										responser.onResponse(resultCode,
												resultDesc, null);
									}
								});
							}
						});
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
			return true;

		} else {
			// The local path starts the pay screens from the init activity.
			return BDPHelper.pay(activity, orderInfo, cpUrl, responser);
		}

	}

	/**
	 * 查询支付订单状态
	 * 
	 * @param cooperatorOrderSerial
	 *            合作商订单号
	 * @param responser
	 *            回调响应，返回订单状态
	 */
	public static boolean queryPayOrderStatus(String cooperatorOrderSerial,
			IResponse<OrderStatus> responser) {
		// Has no remote branch; the query always runs locally with SDKContext's app context.
		return BDPHelper.queryPayOrderStatus(SDKContext.getInstance()
				.getAppContext(), cooperatorOrderSerial, responser);
	}

	/**
	 * 关闭悬浮窗
	 */
	public static void closeFloatView(Activity activity) {
		DKHelper.closeFloatWindow();
	}

	public static void showFloatView(Activity activity) {
		// 显示悬浮窗口
		DKHelper.showFloatView(activity);
	}

	public static void showFloatView(Activity activity, int status,
			String pkgName, String className) {
		// The empty listener ignores whatever result CallBackActivity reports.
		CallBackActivity.showFloatView(activity, status, pkgName, className,
				new IResponse<Void>() {

					@Override
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {

					}
				});

	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.i("GameService", "getAnnouncementInfo  native");
		DKHelper.getAnnouncementInfo(activity);
	}

	/**
	 * activity 的 onresume 中调用该方法
	 */
	public static void onResume(Activity activity) {
		BDPHelper.onResume(activity);
	}

	/**
	 * activity 的 onPause 中调用该方法
	 */
	public static void onPause(Activity activity) {
		BDPHelper.onPause(activity);
	}

	/**
	 * 退出游戏
	 */
	public static void gameExit(Activity activity,
			final OnGameExitListener onGameExitListener) {
		// When exitGame fires, the game's listener runs first and destroy follows, so SDK state
		// still exists inside onGameExit.
		DKHelper.onGameExit(activity, new DkExitListener() {
			@Override
			public void exitGame() {
				if (onGameExitListener != null)
					onGameExitListener.onGameExit();
				BDGameSDK.destroy();
			}
		});
	}

	/**
	 * 账号实名认证状态查询
	 */
	public static boolean queryLoginUserAuthenticateState(Context context,
			final IResponse<Integer> callback) {
		// False means the remote call failed, and then callback is never called.
		if (mIService != null) {
			Log.i("GameService", "start queryLoginUserAuthenticateState");
			try {
				mIService.queryLoginUserAuthenticateState(new IServiceResponse.Stub() {
					@Override
					public void onResponse(final int resultCode,
							final String resultDesc, final String resultJson)
							throws RemoteException {
						// resultJson must be a decimal integer string; for "1" the callback gets
						// 1, on the init activity's UI thread.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								callback.onResponse(resultCode, resultDesc,
										Integer.parseInt(resultJson));
							}
						});
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		} else {
			Log.i("GameService", "queryLoginUserAuthenticateState  native");
			return BDPHelper.queryLoginUserAuthenticateState(context, callback);
		}
	}

	/**
	 * 打点记录
	 * 
	 * @param eventId
	 * @param list
	 */
	@SuppressLint("NewApi")
	public static void onTag(String eventId, Map<String, String> list) {
		if (mIService != null) {
			Log.i("GameService", "start onTag");
			try {
				// Each map entry becomes one object, so {level=5} becomes
				// [{"key":"level","value":"5"}]. Any exception, from JSON or the remote call, is
				// logged and the tag is dropped.
				JSONArray arr = new JSONArray();
				for (String k : list.keySet()) {
					JSONObject obj = new JSONObject();
					obj.put("key", k);
					obj.put("value", list.get(k));
					arr.put(obj);
				}
				Log.i("GameService", "onTag json:" + arr.toString());
				mIService.onTag(eventId, arr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			Log.i("GameService", "onTag  native");
			// The local branch passes the map as it is, without the JSON conversion.
			BDPHelper.setTagRecorder(SDKContext.getInstance().getAppContext(),
					eventId, list);
		}

	}

	 public static BDPlatformUser getLoginUser(Context context) {
	 if (mIService != null) {
	 BDPlatformUser loginUser=new BDPlatformUser();
	 try {
		 BDPlatformUserAidl
	 loginUserAidl=mIService.getLoginUser();
	 if (loginUserAidl != null) {
	 loginUser.setBaiduAccountName(loginUserAidl
	 .getBaiduAccountName());
	 loginUser.setBaiduBDUSS(loginUserAidl.getBaiduBDUSS());
	 loginUser.setBaiduOAuthAccessToken(loginUserAidl
	 .getBaiduOAuthAccessToken());
	 loginUser.setBaiduOAuthUid(loginUserAidl
	 .getBaiduOAuthUid());
	 loginUser.setDisplayName(loginUserAidl
	 .getDisplayName());
	 loginUser.setGuest(loginUserAidl.isGuest());
	 loginUser.setThirdPartyUser(loginUserAidl
	 .isThirdPartyUser());
	 loginUser.setUid(loginUserAidl.getUid());
	 BDPlatformUser.UserType userType =
	 BDPlatformUser.UserType.Unknown;
	 // Type codes 0 to 3 map to Unknown, Baidu, Bridetra and _91; any other code keeps the Unknown
	 // default.
	 switch (loginUserAidl.getType()) {
	 case 0:
	 userType = BDPlatformUser.UserType.Unknown;
	 break;
	 case 1:
	 userType = BDPlatformUser.UserType.Baidu;
	 break;
	 case 2:
	 userType = BDPlatformUser.UserType.Bridetra;
	 break;
	 case 3:
	 userType = BDPlatformUser.UserType._91;
	 break;
	 }
	 loginUser.setUserType(userType);
	 } else {
	 // When the service reports no user, the method returns null.
	 loginUser = null;
	 }
	 } catch (RemoteException e) {
	 // On a RemoteException the user object built above is returned with none of its fields set.
	 e.printStackTrace();
	 }
	 return loginUser;

	 } else {
	 return BDPHelper.getLoginUser(context);
	 }

	 }

	public static void modifyPassword(Context context) {
		if (mIService != null) {
			Log.i("GameService", "start modifyPassword");
			try {
				mIService.modifyPassword();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("GameService", "modifyPassword  native");
			BDPHelper.modifyPassword(context);
		}

	}

	public static boolean hasBindPhoneNum(Context context) {

		if (mIService != null) {
			Log.i("GameService", "start hasBindPhoneNum");
			try {
				return mIService.hasBindPhoneNum();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// A RemoteException counts as no bound phone number.
			return false;
		} else {
			Log.i("GameService", "hasBindPhoneNum  native");
			return BDPHelper.hasBindPhoneNum(context);

		}

	}

	public static String getChannel(Context context) {
		Log.i("GameService", "getChannel  native");
		// Always local, even when the service is bound.
		return BDPHelper.getChannel(context);
	}

	public static void enterRechargeHistory(Context context) {
		if (mIService != null) {
			Log.i("GameService", "start enterRechargeHistory");
			try {
				mIService.enterRechargeHistory();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("GameService", "enterRechargeHistory  native");
			BDPHelper.enterRechargeHistory(context);
		}

	}

	public static void changeBindPhoneNum(Context context) {
		if (mIService != null) {
			Log.i("GameService", "start changeBindPhoneNum");
			try {
				mIService.changeBindPhoneNum();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("GameService", "changeBindPhoneNum  native");
			BDPHelper.changeBindPhoneNum(context);
		}

	}

	public static void bindPhoneNum(Context context) {
		if (mIService != null) {
			Log.i("GameService", "start bindPhoneNum");
			try {
				mIService.bindPhoneNum();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("GameService", "bindPhoneNum  native");
			BDPHelper.bindPhoneNum(context);
		}

	}

	public static void downLoad(String pkgName, String gameName, String gameId,
			String gameSize, String downLoadUrl, String iconUrl) {
		// If StringUtil.isEmpty holds for any of the six arguments, the call returns with no
		// download and nothing reported.
		if (StringUtil.isEmpty(pkgName) || StringUtil.isEmpty(gameName)
				|| StringUtil.isEmpty(gameId) || StringUtil.isEmpty(gameSize)
				|| StringUtil.isEmpty(downLoadUrl)
				|| StringUtil.isEmpty(iconUrl))
			return;
		if (mIService != null) {
			Log.i("GameService", "start bindPhoneNum");
			try {
				mIService.startDownloadGame(pkgName, gameName, gameId,
						gameSize, downLoadUrl, iconUrl);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("GameService", "downLoad  native");
			// The local branch queues the download on the platform's download tasks.
			DKPlatformInternal.getInstance().getDownloadTasks()
					.startDownloadGame(pkgName, gameName, gameId, gameSize,
							downLoadUrl, iconUrl);
		}

	}

	/**
	 * 切换账号
	 */
	public static void changeAccount() {

		// Re-runs the client login on the init activity. Only when changeAccountCallback is set
		// does it show the suspend window on the UI thread and forward a result.
		CallBackActivity.login(activity, "", new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				if (changeAccountCallback != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i("Changer", "切换账号 获取悬浮窗数据 ： setSuspendWindowChangeAccountListener");
							DKHelper.showSuspendWindowAfterLogin(
									SDKContext.getInstance().getAppContext(),
									new IResponse<Void>() {

										@Override
										public void onResponse(int resultCode,
												String resultDesc,
												Void extraData) {

											// This forwards the suspend window's own result, not
											// the login result of the outer callback, whose
											// parameters are shadowed here.
											changeAccountCallback.onResponse(
													resultCode, resultDesc,
													extraData);

										}
									});
						}
					});

				}

			}
		});

	}

}
