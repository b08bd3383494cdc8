/*
 * Mutable pair filled from the balance reply; until the setters run, getBalance returns null and
 * isPasswordRequired returns false.
 */
package com.baidu.platformsdk.paycenter;

/**
 * The kudian balance reply: the balance and whether a pay password is set (then it must be
 * entered).
 */
public class KudianBalanceInfo {

    private BalanceInfo balance;
    private boolean passwordRequired;

    public void setBalance(BalanceInfo balance) {
        this.balance = balance;
    }

    public BalanceInfo getBalance() {
        return balance;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    public boolean isPasswordRequired() {
        return passwordRequired;
    }
}
