/*
 * Each subclass supplies its request code and its own Params through buildParams, and may read the
 * reply's data in parseResponse. buildEnvelope wraps the Params with the common values taken from
 * RequestConfig at the time it is called. Requests built with the short constructor copy the
 * account URL and the default config when they are created.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every server request. HttpClient posts the envelope built here to getUrl() as JSON:
 * RequestCode, CallPolicy, the common values of RequestConfig and the request's own Params. The
 * reply carries ResultCode (0 = ok), ResultMsg and Data; Data goes to parseResponse.
 */
public abstract class ApiRequest<T> {

    private final Context context;
    private final String url;
    private final RequestConfig config;
    private short requestCode;
    /**
     * Stays 0 unless setCallPolicy is called before the envelope is built.
     */
    private int callPolicy;

    protected ApiRequest(Context context, String url, RequestConfig config) {
        this.context = context;
        this.url = url;
        this.config = config;
    }

    /** An account-server request (ApiConstants.ACCOUNT_URL) with its request code. */
    protected ApiRequest(Context context, short requestCode) {
        // The address is read here, so a request created before ApiConstants.load() keeps the
        // address that applied at that time.
        this(context, ApiConstants.ACCOUNT_URL, RequestConfig.getDefault());
        this.requestCode = requestCode;
    }

    public void setRequestCode(short requestCode) {
        this.requestCode = requestCode;
    }

    public void setCallPolicy(int callPolicy) {
        this.callPolicy = callPolicy;
    }

    public Context getContext() {
        return context;
    }

    protected String getUrl() {
        return url;
    }

    protected abstract JSONObject buildParams(RequestConfig config) throws JSONException;

    /**
     * Fills result.data (or result.error); false means the reply is not usable. Unless overridden
     * the code is the whole answer.
     */
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, T> result,
                                    JSONObject resp) {
        return true;
    }

    /**
     * Builds the error text for a field absent from the reply, e.g. "OrderId: missing".
     */
    protected String missingFieldError(String field) {
        return field + ": missing";
    }

    protected String invalidFieldError(String field) {
        return field + ": format error";
    }

    short getRequestCode() {
        return requestCode;
    }

    RequestConfig getConfig() {
        return config;
    }

    /**
     * Setting the code or call policy after this point does not change an envelope that is already
     * built.
     */
    JSONObject buildEnvelope() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("RequestCode", requestCode);
        body.put("CallPolicy", callPolicy);
        body.put("AppId", config.getAppId());
        body.put("AppKey", config.getAppKey());
        body.put("Channel", config.getChannel());
        body.put("PackageName", config.getPackageName());
        body.put("SessionKey", config.getSessionKey());
        JSONObject params = buildParams(config);
        // A subclass returning null still sends an empty Params object, so the key is always
        // present.
        body.put("Params", params == null ? new JSONObject() : params);
        return body;
    }
}
