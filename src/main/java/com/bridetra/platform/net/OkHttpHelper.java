/*
 * Builds GET and POST requests with fixed headers and runs them through one OkHttpClient shared by
 * the whole process. getOkHttpClien creates that client lazily under a lock with double-checked
 * locking. newCall, newHttpGetRequestCall and execute all go through it, so the client is built on
 * first use by any of them. Callers can either take a builder to add headers or a body, or take a
 * finished Request.
 */
package com.bridetra.platform.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {

    /**
     * Volatile so that a thread which skips the lock in getOkHttpClien sees a fully built client
     * rather than a partly published reference.
     */
    private volatile static OkHttpClient okHttpClient = null;
    private final static Object lock = new Object();
    private static volatile boolean initialized = false;

    private OkHttpHelper() {
    }

    /**
     * Only flips the flag on the first call, and later calls leave it true.
     */
    private static void initOkHttpClient() {
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * The outer null check avoids taking the lock once the client exists. The inner check stops
     * two threads that both saw null from each building a client. ConnectManager.getInstance()
     * runs on every call, after the client is set.
     */
    public static OkHttpClient getOkHttpClien() {
        if (null == okHttpClient) {
            synchronized (lock) {
                if (null == okHttpClient) {
                    okHttpClient = new OkHttpClient();
                }
                initOkHttpClient();
            }
        }
        initOkHttpClient();
        ConnectManager.getInstance();
        return okHttpClient;
    }

    public static Call newCall(Request request) {
        return getOkHttpClien().newCall(request);
    }

    public static Call newHttpGetRequestCall(String strUrl) {
        return newCall(getHttpGetRequest(strUrl));
    }

    public static Response execute(Request request) throws IOException {
        // Blocks the calling thread until the response arrives, and the caller must close the
        // returned Response.
        return newCall(request).execute();
    }

    public static Request.Builder getHttpGetBuilder(String strUrl) {
        Request.Builder request;
        request = new Request.Builder();
        // OkHttp throws IllegalArgumentException here if strUrl is not a valid http or https URL.
        request.url(strUrl);
        request.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.1.6) Gecko/20091201 Firefox/3.5.6");
        return request;
    }

    public static Request.Builder getHttpPostBuilder(String strUrl) {//建立post请求
        Request.Builder request = new Request.Builder();
        request.url(strUrl);
        // header() sets a single value, while the addHeader calls below append, so a caller adding
        // the same names again gets duplicate headers.
        request.header("User-Agent", "OkHttp Headers.java");
        request.addHeader("Accept", "*/*");
        request.addHeader("Content-Type", "text/plain");
        request.addHeader("Accept-Encoding", "\"\"");
        request.addHeader("encrypttype", "1");
        return request;
    }

    public static Request getHttpGetRequest(String strUrl) {
        return getHttpGetBuilder(strUrl).build();
    }

    public static Request getHttpPostRequest(String strUrl, RequestBody rb) {
        Request.Builder request;
        request = getHttpPostBuilder(strUrl);
        // OkHttp requires a body for POST, so a null rb makes this throw IllegalArgumentException.
        request.post(rb);
        return request.build();
    }
}
