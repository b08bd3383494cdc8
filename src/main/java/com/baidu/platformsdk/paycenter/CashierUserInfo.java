/*
 * Serializable, unchangeable pair of uid and account name; the package-private constructor means
 * only code in this package can create it.
 */
package com.baidu.platformsdk.paycenter;

import java.io.Serializable;

/**
 * The paying user as the cashier gets it (intent extra "user").
 */
public class CashierUserInfo implements Serializable {

    private final String uid;
    private final String accountName;

    CashierUserInfo(String uid, String accountName) {
        this.uid = uid;
        this.accountName = accountName;
    }
}
