/*
 * Sends each request as an ASIHttpRequest run on a cached thread pool, and passes the result back
 * through a Handler on the main looper. sendRequest encrypts the body first, except for tag 112,
 * and sendStatisticRequest sends it unchanged. The handler turns each NetMessage into one listener
 * callback.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridetra.platform.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests through ASIHttpRequest on a background thread and hands each result to its
 * INetListener on the main thread. Created on first use, so it works without initNetMgr.
 */
public class NetManager {

    private static NetManager sInstance;

    /**
     * Unbounded: each concurrent request may get its own thread.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private NetManager() {
    }

    public static synchronized void initNetMgr() {
        if (sInstance == null) {
            sInstance = new NetManager();
        }
    }

    public static NetManager getHttpConnect() {
        initNetMgr();
        return sInstance;
    }

    /**
     * Posts body to url. The body goes AES-encrypted, except for tag 112 whose reply is plain too.
     */
    public void sendRequest(String url, int tag, String body, INetListener listener) {
        String data = body;
        // A null body is passed through as it is.
        if (tag != 112 && body != null) {
            data = Utils.encodeString(body);
        }
        start(url, tag, data, listener);
    }

    /** Posts a statistics form string as it is. */
    public void sendStatisticRequest(String url, int tag, String body, INetListener listener) {
        start(url, tag, body, listener);
    }

    private void start(String url, final int tag, String data, final INetListener listener) {
        ASIHttpRequest request = new ASIHttpRequest();
        request.setUrl(url);
        request.setRequestTag(tag);
        request.setmMethod(0);
        request.setRequestData(data);
        // The handler is bound to the main looper, so listener callbacks run on the main thread
        // whichever worker sends the message.
        request.setCbkHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages without a NetMessage, or requests with no listener, are dropped.
                if (!(msg.obj instanceof NetMessage) || listener == null) {
                    return;
                }
                NetMessage netMessage = (NetMessage) msg.obj;
                switch (netMessage.getMessageType()) {
                    case NetSuccess:
                        // Success with error code 0 goes to onNetResponse. A nonzero code falls
                        // through into the failure case below.
                        if (netMessage.getErrorCode() == 0) {
                            listener.onNetResponse(tag, netMessage.getResponseData(),
                                    netMessage.getRequestId());
                            break;
                        }
                        // a reply that could not be decrypted or parsed
                    case NetFailure:
                        listener.onNetResponseErr(tag, netMessage.getRequestId(),
                                netMessage.getErrorCode(), netMessage.getErrorString());
                        break;
                    // NetCancel reaches neither callback.
                    default:
                        break;
                }
            }
        });
        mExecutor.execute(request);
    }
}
