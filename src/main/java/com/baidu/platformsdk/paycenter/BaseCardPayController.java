/*
 * Adds to BasePayController the sub-channel a card or wallet flow uses, plus helpers for the
 * amount and for handing off to the wallet app.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.utils.Logger;

/**
 * Base of the flows that pay through one sub-channel of their channel (a card type, a wallet
 * mode): payChannel is the sub-channel in use.
 */
public abstract class BaseCardPayController extends BasePayController {

    protected PayChannel<?> payChannel;

    protected boolean hasLastAmount() {
        // lastAmount stays 0 unless PayManager called setOrderAmount with a positive value.
        return lastAmount > 0;
    }

    /**
     * The wallet app has the payment now; its answer arrives through the flow's callback.
     */
    protected void onPayLaunched() {
        Logger.debug(getClass(), "pay handed to the wallet app, channel " + (payChannel == null ? "" : payChannel.getId()));
    }
}
