package com.baidu.platformsdk.paycenter;

/**
 * The logged-in payer, as AccountApi.getLoginInfo gives it.
 */
public class OrderInfo3 {

    private final String accountName;

    OrderInfo3(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
