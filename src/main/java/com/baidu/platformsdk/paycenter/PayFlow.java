/*
 * Lets PayManager drive any channel's payment the same way: it passes in the context through the
 * setters, calls start(), and later calls destroy().
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * One payment run for a channel. PayManager fills it with the setters, then calls start(); a
 * newer flow, or leaving the cashier, destroys it.
 */
public interface PayFlow {

    void setManager(ViewControllerManager manager);

    void setExchangeInfo(ExchangeInfo exchangeInfo);

    void setChannel(TopLevelPayChannel channel);

    void setCallbackInfo(CallbackExtraHolder callbackInfo);

    void setActionInfo(ActionInfo actionInfo);

    void setPayManager(PayManager payManager);

    void setDpayctr(boolean dpayctr);

    void setPayOptions(PayOptions payOptions);

    /**
     * The amount this run charges; PayProcessor passes what is left when a voucher or kudian pays
     * part of the order.
     */
    void setOrderAmount(long orderAmount);

    /**
     * Begins the run with the values given through the setters.
     */
    void start();

    void destroy();
}
