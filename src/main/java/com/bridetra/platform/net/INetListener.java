/*
 * Callbacks through which NetManager reports one request's outcome.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.netresponse.BaseResult;

/**
 * Result of one request made through NetManager. Called on the main thread; requestId is the id
 * NetManager gave the request.
 */
public interface INetListener {

    /** Download state, reported through onDownLoadStatus. */
    enum DownLoadStatus {
    }

    /**
     * Called only when the reply was read with error code 0. The result is the bean the tag's
     * parser produced, so callers cast it to that type.
     */
    void onNetResponse(int requestTag, BaseResult result, int requestId);

    /** errorCode: 1001 network, 504 timeout, 1000 receive error, 1017 parse error. */
    void onNetResponseErr(int requestTag, int requestId, int errorCode, String errorMsg);

    void onDownLoadStatus(DownLoadStatus status, int requestId);

    void onDownLoadProgressCurSize(long cur, long total, int requestId);
}
