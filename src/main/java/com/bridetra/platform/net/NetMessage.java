/*
 * Plain holder that a request fills and NetManager's handler reads on the main thread.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.netresponse.BaseResult;

/**
 * What an ASIHttpRequest reports to its handler. NetSuccess with a nonzero error code means the
 * reply came but could not be read.
 */
public class NetMessage {

    public enum NetMessageType {
        NetSuccess, NetFailure, NetCancel
    }

    private NetMessageType mMessageType;
    /**
     * Defaults to 0, which NetManager treats as success for NetSuccess, so a failed read must set
     * a nonzero code.
     */
    private int mErrorCode;
    private String mErrorString;
    private int mRequestId;
    /**
     * What onNetResponse receives when the code is 0.
     */
    private BaseResult mResponseData;

    public NetMessage() {
    }

    public NetMessageType getMessageType() {
        return mMessageType;
    }

    public void setMessageType(NetMessageType messageType) {
        this.mMessageType = messageType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getErrorString() {
        return mErrorString;
    }

    public void setErrorString(String errorString) {
        this.mErrorString = errorString;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        this.mRequestId = requestId;
    }

    public BaseResult getResponseData() {
        return mResponseData;
    }

    public void setResponseData(BaseResult responseData) {
        this.mResponseData = responseData;
    }
}
