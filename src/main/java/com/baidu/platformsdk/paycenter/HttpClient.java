/*
 * Shared instance that turns an ApiRequest into one callback. send moves the work onto TaskRunner,
 * call posts the envelope and reads the reply, the request's own parseResponse fills the result,
 * and deliver passes code, message and data on. Network and HTTP failures become -1 with a network
 * text, and malformed envelopes or replies become -2. Otherwise the server's ResultCode is passed
 * through, and the session is cleared first when that code marks it invalid.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Sends requests: POSTs the request's JSON envelope to its URL and hands (code, message, data) to
 * the callback. Code -1 = network failure, -2 = unreadable reply; otherwise the server's code.
 */
public class HttpClient {

    private static final int CODE_NETWORK_ERROR = -1;
    private static final int CODE_FORMAT_ERROR = -2;

    /**
     * Used for both the connect timeout and the read timeout, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Sends on a worker thread; the callback (may be null) runs on that thread.
     */
    public <T> void send(final ApiRequest<T> request, final ICallback<T> callback) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                call(request, callback);
            }
        });
    }

    /**
     * Sends on the calling thread.
     */
    <T> void call(ApiRequest<T> request, ICallback<T> callback) {
        Context context = request.getContext();
        String reply;
        try {
            reply = post(request.getUrl(), request.buildEnvelope().toString());
        } catch (JSONException e) {
            // A failure to build the envelope is reported as -2 with the exception's message,
            // before any network use.
            deliver(callback, CODE_FORMAT_ERROR, String.valueOf(e.getMessage()), null);
            return;
        } catch (SocketTimeoutException e) {
            // A timeout also tells SessionStore the request code and URL before the network error
            // goes out.
            SessionStore.getInstance().notifyMessage(request.getRequestCode(), request.getUrl());
            deliver(callback, CODE_NETWORK_ERROR, ResourceHelper.getString(context, "bdp_error_network"), null);
            return;
        } catch (IOException e) {
            deliver(callback, CODE_NETWORK_ERROR, ResourceHelper.getString(context, "bdp_error_network"), null);
            return;
        }

        int code;
        String message;
        JSONObject data;
        try {
            JSONObject json = new JSONObject(reply);
            // ResultCode is required, so a reply without it gives -2. ResultMsg defaults to the
            // empty string, and Data may be absent.
            code = json.getInt("ResultCode");
            message = json.optString("ResultMsg", "");
            data = json.optJSONObject("Data");
        } catch (JSONException e) {
            deliver(callback, CODE_FORMAT_ERROR, ResourceHelper.getString(context, "bdp_error_reply"), null);
            return;
        }
        ResponseResult<String, T> result = new ResponseResult<String, T>();
        // A missing Data becomes an empty object, so parseResponse never sees null. When it
        // returns false, the request's result.error becomes the message of a -2.
        if (!request.parseResponse(request.getConfig(), code, result, data == null ? new JSONObject() : data)) {
            deliver(callback, CODE_FORMAT_ERROR, result.error, null);
            return;
        }
        // Runs after parsing and before delivery, so the callback already sees the store cleared.
        // For example, a reply with ResultCode 1001 clears the session and then delivers 1001.
        if (ErrorCodeChecker.isSessionExpired(code) && context != null) {
            // the server no longer knows the session
            SessionStore.getInstance().clearSession(context);
        }
        deliver(callback, code, message, result.data);
    }

    private static <T> void deliver(ICallback<T> callback, int code, String message, T data) {
        if (callback != null) {
            callback.onCallback(code, message, data);
        }
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Any status other than 200 is raised as an IOException, so call reports it as a
            // network failure.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
