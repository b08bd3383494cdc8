/*
 * Builds the update check request. create fills in the package name and the installed version code
 * from the PackageManager, buildParams sends them as PackageName and VersionCode, and
 * parseResponse turns a successful reply into a GameUpdateModel.
 */
package com.baidu.platformsdk.update;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.platformsdk.paycenter.ApiRequest;
import com.baidu.platformsdk.paycenter.RequestConfig;
import com.baidu.platformsdk.paycenter.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the account server whether a newer version of the game is out (code 112), sending the
 * installed package and version code.
 */
public class UpdateLoader extends ApiRequest<GameUpdateModel> {

    private String packageName;
    private long versionCode;

    private UpdateLoader(Context context) {
        super(context, (short) 112);
    }

    public static UpdateLoader create(Context context) {
        UpdateLoader loader = new UpdateLoader(context);
        // The package name always comes from the context, even when the version lookup below
        // fails.
        loader.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(loader.packageName, 0);
            loader.versionCode = info.versionCode;
        } catch (Exception e) {
            // not installed as a package: asks as version 0
        }
        return loader;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        return new JSONObject().put("PackageName", packageName).put("VersionCode", versionCode);
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, GameUpdateModel> result,
                                    JSONObject resp) {
        // Only api code 0 is parsed. Any other code returns true with result.data left unset.
        if (apiCode == 0) {
            // Without the update key, an error is recorded, false is returned and no model is
            // built.
            if (!resp.has("update")) {
                result.error = missingFieldError("update");
                return false;
            }
            result.data = GameUpdateModel.parse(resp);
        }
        return true;
    }
}
