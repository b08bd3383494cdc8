/*
 * Stands in front of BDGameSDK.login. isGameUpdate reads the update info held in
 * UpdateModel.updateGame and either logs in at once or shows the hint dialog. Confirming leads to
 * download, which fills BDGameSDK's static download fields (file path, progress, dialog, bar,
 * close icon), fields the SDK's progress handler also uses. Cancel, close, and the close icon on
 * the download dialog all go through goOn, which logs in for an optional update and answers -20
 * for a forced one.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.gamesdk.impl.StringUtils;
import com.bridetra.platform.dialog.DKProgressSHDialog;
import com.bridetra.platform.net.ConnectManager;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.update.DKHelperApkCallBack;
import com.bridetra.platform.update.GameUpdate;
import com.bridetra.platform.update.UpdateModel;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.ResourceUtil;

/**
 * 登录前的游戏更新检查。读取初始化时取得的更新信息（UpdateModel.updateGame）：有新版本时先提示，
 * 选择更新则下载并安装新包；不更新（或关闭下载框）时继续登录。强制更新被拒绝时以取消登录回应。
 */
public class GameUpdateHelp {
	private static GameUpdateHelp instance;

	private GameUpdateHelp() {
	}

	/**
	 * A synchronized lazy singleton. The helper holds no state of its own; everything it uses
	 * lives in BDGameSDK and UpdateModel statics.
	 */
	public static synchronized GameUpdateHelp getInstance() {
		if (instance == null) {
			instance = new GameUpdateHelp();
		}
		return instance;
	}

	public void isGameUpdate(final Activity activity, final IResponse<Void> responser) {
		final GameUpdate update = UpdateModel.updateGame;
		// Login goes ahead without any dialog when there is no update info, when its update string
		// differs from the string form of UPDATE_ENABLE, or when it has no download URL.
		if (update == null
				|| !String.valueOf(UpdateModel.UPDATE_ENABLE).equals(update.getUpdate())
				|| TextUtils.isEmpty(update.getDownloadUrl())) {
			BDGameSDK.login(responser);
			return;
		}
		// Only a force string equal to the string form of FORCE_ENABLE counts as forced; any other
		// value, null included, makes the update optional.
		final boolean force = String.valueOf(UpdateModel.FORCE_ENABLE).equals(update.getForce());
		// 类型 4 为非 Wi-Fi 下的提示（带更新说明），其他类型用布局默认文字
		int hintType = ConnectManager.isWificonn() ? 0 : 4;
		DKDialogUtil.getInstance().showUpdateApkHintDialog(activity, hintType, update.getUpdateDes(),
				new DKHelperApkCallBack() {
					@Override
					public void callBack(boolean isConfirm, boolean isClose, int type) {
						// 确认按钮回调 (false, false)，取消 (true, false)，关闭 (false, true)
						if (!isConfirm && !isClose) {
							// Only the confirm button downloads. Cancel and close both fall
							// through to goOn, so a forced update refused either way ends in -20.
							download(activity, update, force, responser);
						} else {
							goOn(force, activity, responser);
						}
					}
				});
	}

	/**
	 * 下载框的进度由 BDGameSDK.handlerProgress 更新，到 100 时关闭，下载完的包随即安装（更新信息带 md5 时须相符）。
	 */
	private void download(final Activity activity, GameUpdate update, final boolean force,
			final IResponse<Void> responser) {
		// These fields are static and outlive earlier downloads, so the path and progress are
		// reset before the new dialog shows.
		BDGameSDK.filePath = DownAndInstall.getTempPath();
		BDGameSDK.progress = 0;
		BDGameSDK.mDownDailog = new DKProgressSHDialog(activity);
		BDGameSDK.mDownDailog.setContentView(ResourceUtil.getLayoutId(activity, "bd_game_update_download"));
		BDGameSDK.progressBar = (ProgressBar) BDGameSDK.mDownDailog.findViewById(
				ResourceUtil.getId(activity, "bd_game_update_progress"));
		BDGameSDK.mIvClose = (ImageView) BDGameSDK.mDownDailog.findViewById(
				ResourceUtil.getId(activity, "bd_game_update_close"));
		BDGameSDK.mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing isDownload comes before dismissing, and the flow then continues like a
				// refusal: login when optional, -20 when forced.
				DownAndInstall.isDownload = false;
				BDGameSDK.mDownDailog.dismiss();
				goOn(force, activity, responser);
			}
		});
		BDGameSDK.mDownDailog.show();
		DownAndInstall.download(activity, update.getDownloadUrl(), BDGameSDK.handlerProgress, BDGameSDK.filePath,
				update.getMd5());
	}

	private void goOn(boolean force, Activity activity, IResponse<Void> responser) {
		// An optional update never blocks login, and the same responser is passed on, so the game
		// gets login's own result.
		if (!force) {
			BDGameSDK.login(responser);
		} else if (responser != null) {
			// A refused forced update is reported as a cancelled login with -20; a null responser
			// gets no answer at all.
			responser.onResponse(-20, StringUtils.get(activity, "bd_game_login_user_cancel"), null);
		}
	}
}
