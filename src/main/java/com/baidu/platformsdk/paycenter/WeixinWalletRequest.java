/*
 * Builds and parses request 386, the WeChat order request. create fixes the request code, call
 * policy and type and stores the three version strings. buildParams adds those strings to the base
 * class parameters. parseResponse copies the serial, parameter, upgrade URL and version from the
 * reply into a WeixinOrder for the caller.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.utils.JsonUtils;

public class WeixinWalletRequest extends TypedRequest<WeixinOrder> {
    /**
     * Kept as strings because the caller passes the numbers already converted with string
     * concatenation.
     */
    private String sdkVersion;
    private String pluginVersion;
    private String weixinVersion;

    /**
     * Private, so instances come only from create with their fixed settings.
     */
    private WeixinWalletRequest(Context context, PayChannel<?> payChannel, ExchangeInfo exchangeInfo) {
        super(context, payChannel, exchangeInfo);
    }

    /**
     * Creates request 386, whose body carries "WeiXinPlugInSDKVersion",
     * "WeiXinPlugInVersion" and "WeiXinVersion", with the game's ExtInfo and the ActionInfo among the extras.
     *
     * @param context
     * @param payChannel
     * @param exchangeInfo
     * @param sdkVersion
     * @param pluginVersion
     * @param weixinVersion
     * @param extras
     * @return
     */
    public static WeixinWalletRequest create(Context context, PayChannel<?> payChannel, ExchangeInfo exchangeInfo,
            String sdkVersion, String pluginVersion, String weixinVersion, Object... extras) {
        WeixinWalletRequest request = new WeixinWalletRequest(context, payChannel, exchangeInfo);
        // Request code, call policy and request type are fixed for this request.
        request.setRequestCode((short) 386);
        request.setCallPolicy(4);
        request.setRequestType(0);
        request.sdkVersion = sdkVersion;
        request.pluginVersion = pluginVersion;
        request.weixinVersion = weixinVersion;
        request.setExtras(extras);
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject object = super.buildParams(config);
        object.put("WeiXinPlugInSDKVersion", sdkVersion);
        object.put("WeiXinPlugInVersion", pluginVersion);
        object.put("WeiXinVersion", weixinVersion);
        return object;
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int resultCode, ResponseResult<String, WeixinOrder> response,
            JSONObject data) {
        String cashOrderSerial = JsonUtils.getString(data, "CashOrderSerial");
        String parameter = JsonUtils.getString(data, "Parameter");
        String upgradeUrl = JsonUtils.getString(data, "UpgradeUrl");
        // Read as a Number, so a missing field stays null and the order keeps version 0.
        Number upgradeVersion = JsonUtils.getNumber(data, "UpgradeVersion");

        WeixinOrder order = new WeixinOrder();
        order.setCashOrderSerial(cashOrderSerial);
        order.setParameter(parameter);
        order.setUpgradeUrl(upgradeUrl);
        if (upgradeVersion != null)
            order.setUpgradeVersion(upgradeVersion.intValue());

        response.data = order;
        // Returns true whatever fields are present; resultCode is not checked here.
        return true;
    }
}
