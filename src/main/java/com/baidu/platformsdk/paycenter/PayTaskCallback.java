/*
 * Lets a wallet payment drive a loading indicator and then report a PayResult with a message.
 */
package com.baidu.platformsdk.paycenter;

/**
 * Progress and answer of a payment handed to a wallet app.
 */
public interface PayTaskCallback<T> {

    void onShowLoading(String msg);

    void onHideLoading();

    void onResult(PayResult status, String msg);
}
