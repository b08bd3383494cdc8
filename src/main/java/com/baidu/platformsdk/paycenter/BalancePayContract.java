/*
 * Namespace for the balance row's page callback interface.
 */
package com.baidu.platformsdk.paycenter;

/**
 * What the balance panel (BalancePayController) asks of its page.
 */
public class BalancePayContract {

    public interface BalancePaySelectListener {

        /**
         * The order model's pay type has changed.
         */
        void onPayTypeChanged(int payType);

        /**
         * False when the type may not be applied yet (the pay password is asked first).
         */
        boolean onBeforeSelect(int payType);

        boolean isPasswordMode();
    }
}
