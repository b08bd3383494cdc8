/*
 * Unchangeable wrapper of an account name; only code in this package can create it, through the
 * package-private constructor.
 */
package com.baidu.platformsdk.paycenter;

/**
 * The logged-in payer, as AccountApi.getLoginInfo gives it.
 */
public class LoginInfo {

    private final String accountName;

    LoginInfo(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
