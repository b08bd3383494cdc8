/*
 * Asks the update server whether plugin updating is switched on and records the answer for the
 * rest of the SDK. The constructor first stores the switch as on in shared preferences. check()
 * then sends the installed plugin version and keeps the parsed reply in the static
 * updateApkEntity. It saves the switch from the reply's open field and reports success to the
 * callback. On a network error the callback gets false, and the saved switch keeps its earlier
 * value.
 */
package com.bridetra.platform.update;

import android.content.Context;

import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.UpdateApk;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.Utils;

public class UpdateModel {
    public static String DK_UPDATE_OPEN = "dk_update_open";
    public static String DK_UPDATE_TIME = "dk_update_time";
    /**
     * Three hours in milliseconds: 1000 * 60 * 60 * 3 = 10,800,000.
     */
    public static long DK_DELTA = 1000 * 60 * 60 * 3;

    private CheckUpdateCallBack checkUpdateCallBack;

    private Context mApplicationContext;
    private Context mActivityContext;
    public static final int OPEN_ENABLE = 1; //更新开关开启
    public static final int UPDATE_ENABLE = 1;  //插件更新
    public static final int ISDIFF_ENABLE = 1;//增量更新
    public static final int FORCE_ENABLE = 1;//强制更新

    //安装位置
    public static final int INSTALL_PLACE_1 = 1;//SDK插件从手机存储到手机存储
    public static final int INSTALL_PLACE_2 = 2;//插件安装包asset到SD卡
    public static final int INSTALL_PLACE_3 = 3;//插件安装包asset到手机存储
    
    /**
     * These fields are static, so they are shared by every instance and outlive this object; each
     * successful check replaces updateApkEntity.
     */
    public static GameUpdate updateGame;
    public static UpdateApk updateApkEntity;

    public UpdateModel(Context context, CheckUpdateCallBack checkUpdateCallBack) {
        this.mActivityContext = context;
        this.mApplicationContext = context.getApplicationContext();
        this.checkUpdateCallBack = checkUpdateCallBack;
        SharePreferenceUtil.getInstance(context).saveBoolean(DK_UPDATE_OPEN, true);//在sp中统一管理开关状态
    }

    /**
     * 升级检测
     */
    public void check() {

        String pluginVersion = Utils.getUpdateApkVersion(mActivityContext);
        String updateData = JSONManager.getJsonBuilder().buildUpdateApk(pluginVersion);

        NetManager.getHttpConnect().sendRequest("http://apk.plugin.sdkvendor.example/sdkapi/sdkapkup/upgrade",
                112, updateData, new INetListener() {
                    @Override
                    public void onNetResponse(int requestTag, BaseResult response, int requestId) {

                        // The cast assumes a reply to request tag 112 is an UpdateApk. Any open
                        // value other than 1 saves the switch as off.
                        updateApkEntity = (UpdateApk) response;
                        if (updateApkEntity.getOpen() == OPEN_ENABLE) {
                            SharePreferenceUtil.getInstance(mActivityContext).saveBoolean(DK_UPDATE_OPEN, true);
                        } else {
                            SharePreferenceUtil.getInstance(mActivityContext).saveBoolean(DK_UPDATE_OPEN, false);
                        }
                        // True means only that a reply arrived; the caller reads the outcome from
                        // updateApkEntity or the saved switch.
                        checkUpdateCallBack.callBack(true);
                    }

                    @Override
                    public void onDownLoadProgressCurSize(long curSize, long totalSize, int requestId) {

                    }

                    @Override
                    public void onDownLoadStatus(DownLoadStatus downLoadStatus, int requestId) {

                    }

                    @Override
                    public void onNetResponseErr(int requestTag, int requestId, int errorCode, String errorMsg) {
                        checkUpdateCallBack.callBack(false);
                    }
                });
    }
}
