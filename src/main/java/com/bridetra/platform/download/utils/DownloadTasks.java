/*
 * Singleton that sets up the download subsystem and starts game downloads. The first getInstance
 * call runs onCreate, which stores the shared context, queues maintenance tasks on a lazily
 * created cached thread pool and registers two broadcast receivers. startDownloadGame and
 * startHintDownloadGame check six strings, build a GameDetailsInfoBean (turning a "KB"/"MB" size
 * into bytes) and hand it to onActionClick. onActionClick queries the package status and calls
 * doDownload only for STATUS_NONE. doDownload then runs downloadCheck and queues the download
 * through PackageHelper. OnDestory unregisters the receivers that onCreate registered.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;

import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.Downloads;
import com.bridetra.platform.download.OpenDownloadReceiver;
import com.bridetra.platform.download.PackageMode;
import com.bridetra.platform.download.listener.DownloadCallback;
import com.bridetra.platform.download.mode.DownloadItemInput;
import com.bridetra.platform.download.mode.QueryInput;
import com.bridetra.platform.download.work.FutureTaskManager;
import com.bridetra.platform.net.ConnectManager;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKDownloadManagerActivity;
import com.bridetra.platform.ui.entity.GameDetailsInfoBean;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.ui.util.DKDownloadHintCallBack;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTasks {
	/**
	 * Static, so one context serves every instance; onCreate sets it, instance() returns it, and
	 * the toasts and statistics read it.
	 */
	public static Context mContext;
	/**
	 * Set only by getInstance, which creates it on the first call.
	 */
	public static DownloadTasks downloadTasks;
	/**
	 * Kept so OnDestory can unregister the same object that onCreate registered.
	 */
	private PackageReceiver mPackageReceiver;
	private OpenDownloadReceiver mOpenDownloadReceiver;
	/**
	 * Stays null until the first executeRunnable call.
	 */
	ExecutorService threadPool;
	
	private DownloadTasks() {
	}

	/**
	 * The context is stored before the tasks are built because checkSdcard() runs on the calling
	 * thread and reads mContext to show its toast.
	 */
	public void onCreate(Context context) {
		this.mContext = context;
		AppUtil.init(mContext);
		PackageHelper.addDownloadProgressListener();
		executeRunnable(submitPausedTasks());
		executeRunnable(AppCache.getInstance().onCreate());
		// checkSdcard() runs here, before submission; if storage is not mounted it shows a toast
		// and returns null, and executeRunnable drops the null.
		executeRunnable(checkSdcard());
		executeRunnable(filterInstalledTasks());
		executeRunnable(submitIncompletedTasks());

		// mPackageReceiver receives the six download lifecycle actions: start, complete, cancel,
		// pause, user pause and running.
		IntentFilter filter = new IntentFilter();
		mPackageReceiver = new PackageReceiver();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_START);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_CANCLE);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_PAUSE);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_PAUSE_BY_USER);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_RUNNING);

		mContext.registerReceiver(mPackageReceiver, filter);
		
		mOpenDownloadReceiver = new OpenDownloadReceiver();
		IntentFilter notificationFilter = new IntentFilter();
		notificationFilter.addAction(Downloads.ACTION_NOTIFICATION_CLICKED);
		// A bad MIME type is only logged, and the receiver is still registered with the content
		// scheme.
		try {
			notificationFilter.addDataType("vnd.android.cursor.item/download");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		notificationFilter.addDataScheme("content");
		mContext.registerReceiver(mOpenDownloadReceiver, notificationFilter);
	}
	
	/**
	 * Must follow onCreate, which getInstance has already run, since it unregisters the two
	 * receivers created there.
	 */
	public void OnDestory(){
		mContext.unregisterReceiver(mPackageReceiver);
		mContext.unregisterReceiver(mOpenDownloadReceiver);
	}

	/**
	 * A size ending in KB or MB becomes a byte count; any other size is kept as given. Examples:
	 * "512KB" becomes 524288, "0.3KB" becomes 307 (truncated), and "1.5MB" becomes 1572864.
	 */
	private GameDetailsInfoBean getBean(String packageName, String gameName,
			String gameid, String size, String downloadUrl, String gameIconUrl) {
		float f = 0.0f;
		GameDetailsInfoBean gdib = new GameDetailsInfoBean(packageName,
				gameName, gameid);
		if (size.indexOf("KB") != -1) {
			f = 1024* Float.valueOf(size.substring(0, size.length() - 2));
			size = String.valueOf((int) (f+0f));
		} else if (size.indexOf("MB") != -1) {
			// MB values are rounded by adding 0.5 before the int cast, while KB values are
			// truncated; "0.3MB" gives 314572.8 + 0.5, which becomes 314573.
			f = 1024 * 1024* Float.valueOf(size.substring(0, size.length() - 2));
			size = String.valueOf((int) (f+0.5));
		}
		gdib.setGameSize(size);
		gdib.mGameDownLoadURL = downloadUrl;
		gdib.setGameIcon(gameIconUrl);
		return gdib;
	}
	
	public int getGameCounts(){
		return AppManager.getInstance(mContext).getGameCounts();
	}
	
	/**
	 * Takes the same path as startDownloadGame, but off Wi-Fi it first asks through a dialog shown
	 * on activityContext. If any of the six strings is empty, nothing happens.
	 */
	public void startHintDownloadGame(final Context activityContext, final String packageName, final String gameName,
			final String gameid, final String size, final String downloadUrl, final String gameIconUrl) {
		if (StringUtil.isEmpty(packageName) || StringUtil.isEmpty(gameName) || StringUtil.isEmpty(gameid)
				|| StringUtil.isEmpty(size) || StringUtil.isEmpty(downloadUrl)
				|| StringUtil.isEmpty(gameIconUrl)) {
			return;
		} else {
			// Off Wi-Fi nothing starts unless the user confirms; on Wi-Fi the download starts at
			// once. Both paths record statistic "36" and the "cp_download_start" event.
			if (!Utils.isWifi(mContext)) {
				DKDialogUtil.getInstance().showHintDownloadDialog(activityContext,
						new DKDownloadHintCallBack(){

					@Override
					public void callBack(boolean isConfim) {
						if(isConfim){
							GameDetailsInfoBean gb = getBean(packageName, gameName,
									gameid, size, downloadUrl, gameIconUrl);
							onActionClick(gb);
							DKClickStatistic.getInstance().addStatstic("36");
							//百度移动统计
							DKClickStatistic.getInstance().addBaiduMobileStatistic(
									mContext, "cp_download_start");
						}
					}
					
				});
			} else {
				GameDetailsInfoBean gb = getBean(packageName, gameName, gameid,
						size, downloadUrl, gameIconUrl);
				onActionClick(gb);
				DKClickStatistic.getInstance().addStatstic("36");
				//百度移动统计
				DKClickStatistic.getInstance().addBaiduMobileStatistic(
						mContext, "cp_download_start");
			}
		}
	}

	/**
	 * If any argument is empty it returns at once, with no download and no statistics.
	 */
	public void startDownloadGame(String packageName, String gameName,
			String gameid, String size, String downloadUrl, String gameIconUrl) {
		if (StringUtil.isEmpty(packageName) || StringUtil.isEmpty(gameName) || StringUtil.isEmpty(gameid)
				|| StringUtil.isEmpty(size) || StringUtil.isEmpty(downloadUrl)
				|| StringUtil.isEmpty(gameIconUrl)) {
			return;
		} else {
		GameDetailsInfoBean gb = getBean(packageName, gameName, gameid, size,
				downloadUrl, gameIconUrl);
		onActionClick(gb);
		// 统计下载使用次数
		DKClickStatistic.getInstance().addStatstic("36");
		//百度移动统计
		DKClickStatistic.getInstance().addBaiduMobileStatistic(
				mContext, "cp_download_start");
	}
	}
	
	private GameDetailsInfoBean loadDataHandle(GameDetailsInfoBean gBean) {
		gBean.mDownloadStatus = getDetails(gBean);
		return gBean;
	}
	
	
	/**
	 * The QueryInput built here is also stored on the bean. The returned status may be null, in
	 * which case onActionClick does nothing.
	 */
	protected PackageMode getDetails(GameDetailsInfoBean gdifBean) {
		QueryInput input = new QueryInput();

		input.gameId = gdifBean.getGameId();
		input.packageName = gdifBean.getPackageName();
		input.version = gdifBean.getGameVersion();
		input.versionCode = gdifBean.getGameVersionCode();
		input.downloadUrl = gdifBean.getGameDownLoadURL();

		gdifBean.mQueryInput = input;
		// The result is looked up with the same QueryInput that was passed to queryPackageStatus.
		return PackageHelper.queryPackageStatus(gdifBean.mQueryInput).get(gdifBean.mQueryInput);
	}
		
	/**
	 * The bean is not changed when the status is null or is any value other than STATUS_NONE.
	 */
	private void onActionClick(GameDetailsInfoBean gdifBean) {
		gdifBean = loadDataHandle(gdifBean);
		if(null != gdifBean ){
			if(null != gdifBean.mDownloadStatus){
		PackageMode status = gdifBean.mDownloadStatus;
		// only a package that has not been downloaded yet starts a download
		switch (status.status) {
		case PackageMode.STATUS_NONE:
			doDownload(gdifBean);
			break;
		default:
			break;
		}
	}
		}}

	// download
	public static enum Error {
		INVALID, // 无效
		NONE, // 没有错误
		SD_UNMOUNTED, // 没有SD卡
		SD_SPACE_NOT_ENOUGH, // SD卡空间不足
		NETWORK_NOT_WIFI, // 没有wifi
		NETWORK_NOT_CONNECTED, // 网络没连接
	};

	/**
	 * Copies the bean fields into a DownloadItemInput and queues the download, but only after
	 * downloadCheck passes.
	 */
	private void doDownload(GameDetailsInfoBean gBean) {
		if (null == gBean) {
			return;
		}
		if(null != gBean){
		Error error = Error.INVALID;
		error = downloadCheck();
		// Only NONE and NETWORK_NOT_WIFI go on. downloadCheck has already shown a toast for each
		// failing case, so the other cases just return.
		if (Error.NONE == error) {
		} else if (Error.NETWORK_NOT_WIFI == error) {
		} else {
			return; // 没有存储或网络：只提示，不下载
		}

		DownloadItemInput input = new DownloadItemInput();
		input.setGameId(gBean.getGameId());
		input.setDownloadUrl(gBean.getGameDownLoadURL());
		input.setDisplayName(gBean.getName());
		input.setPackageName(gBean.getPackageName());
		input.setIconUrl(gBean.getGameIcon());
		input.setVersion(gBean.getGameVersion());
		input.setVersionInt(gBean.getGameVersionCode());
		// A size that getBean left unconverted, such as "1.5GB", fails to parse, so the size is
		// sent as 0.
		try {
			input.setSize(Long.parseLong(gBean.getGameSize()));
		} catch (NumberFormatException e) {
			input.setSize(0);
		}

		// The callback bodies are empty, so this method does not act on any result from
		// PackageHelper.
		PackageHelper.download(input, new DownloadCallback() {

			@Override
			public void onResumeDownloadResult(String packageName, boolean status, Integer code) {
			}
			
			@Override
			public void onRestartDownloadResult(String packageName, String downloadPath, boolean status, Integer code) {
			}
			
			@Override
			public void onDownloadResult(String downloadUrl, boolean status, long lastMod, String filename, Integer code) {
			}
		});
	}
	}

	/**
	 * Storage is checked before the network. Each failure shows its own toast before the result is
	 * returned, so callers need not show one.
	 */
	public Error downloadCheck() {
		Error error = Error.INVALID;
		// The do-while(false) lets each break skip the later checks and go straight to the return.
		do {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				error = Error.SD_UNMOUNTED;
				CustomToast.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "dk_sdcard_unmounted")));
				break;
			}
			if (ConnectManager.isNetConnect()) {
				// A connection without Wi-Fi still returns NONE; it only shows a non-Wi-Fi toast
				// and no dialog.
				if (ConnectManager.isWificonn()) {
					error = Error.NONE;
				} else {
					error = Error.NONE; // 不弹框
					CustomToast.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "dk_network_non_wifi")));
				}
			} else {
				error = Error.NETWORK_NOT_CONNECTED;
				CustomToast.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "dk_alert_network_inavailble")));
				break;
			}
		} while (false);
		return error;
	}
	
	/**
	 * Records statistic "35" and the "cp_download_manager" event, then starts
	 * DKDownloadManagerActivity from the given context.
	 */
	public void startDownloadManagerActivity(Context context){
		//统计 下载入口使用次数
		DKClickStatistic.getInstance().addStatstic("35");
		//百度移动统计
		DKClickStatistic.getInstance().addBaiduMobileStatistic(
				context, "cp_download_manager");
		Intent intent = new Intent(context, DKDownloadManagerActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The context is used only on the first call, which creates the instance and runs onCreate;
	 * later calls ignore the argument.
	 */
	public static DownloadTasks getInstance(Context context) {
		if (null == downloadTasks) {
			downloadTasks = new DownloadTasks();
			downloadTasks.onCreate(context);
		}
		return downloadTasks;
	}

	/**
	 * Each of these factories wraps one FutureTaskManager call so it can run on the thread pool.
	 */
	private Runnable submitIncompletedTasks() {
		return new Runnable() {

			@Override
			public void run() {
				FutureTaskManager.getInstance().submitIncompleteIfNecessary();
			}
		};
	}

	private Runnable submitPausedTasks() {
		return new Runnable() {

			@Override
			public void run() {
				FutureTaskManager.getInstance().filterPausedIfNecessary();
			}
		};
	}

	private Runnable filterInstalledTasks() {
		return new Runnable() {

			@Override
			public void run() {
				FutureTaskManager.getInstance().filterInstalledIfNecessary();
			}
		};
	}

	/**
	 * The mount check runs on the calling thread. If storage is mounted, it returns a task that
	 * reads the usable space on a pool thread.
	 */
	private Runnable checkSdcard() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			CustomToast.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "dk_sdcard_unmounted")));
			return null;
		}
		// The Handler is tied to the Looper of the thread calling onCreate, so the low-space toast
		// is shown on that thread and not on the pool thread.
		final Handler h = new Handler();
		return new Runnable() {

			@Override
			public void run() {
				final long usableSpace = DeviceUtil.getUsableSpace();
				h.post(new Runnable() {
					public void run() {
						// The threshold is 20 * 1048576 = 20971520 bytes (20 MiB); anything below
						// it shows a low-space toast.
						if (usableSpace < 20 * 1048576L) {
							CustomToast.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "dk_sdcard_lack_space")));
						}
					}
				});
			}
		};
	}

	
	
	/**
	 * Returns null until getInstance has run onCreate.
	 */
	public static Context instance() {
        return mContext;
    }
	
	/**
	 * The pool is created on first use. Tasks run concurrently on a cached pool, so the five
	 * submitted in onCreate have no guaranteed order.
	 */
	public void executeRunnable(Runnable runnable) {
        if (null == threadPool) {
            threadPool = Executors.newCachedThreadPool();
        }
        // Null runnables, such as the one checkSdcard returns when storage is unmounted, are
        // skipped without error.
        if (null != runnable) {
        	threadPool.execute(runnable);
        }
    }
	
}
