/*
 * Plain holder for the voucher balance reply; the class comment gives the meaning of each password
 * state.
 */
package com.baidu.platformsdk.paycenter;

/**
 * The voucher balance reply: the balance and the pay-password state (0 not set, 1 must be
 * entered, 2 pay at once).
 */
public class BalanceResult {

    private BalanceInfo balance;
    /**
     * An unset state reads as 0, the not-set case.
     */
    private int payPasswordState;

    public void setBalance(BalanceInfo balance) {
        this.balance = balance;
    }

    public BalanceInfo getBalance() {
        return balance;
    }

    public void setPayPasswordState(int payPasswordState) {
        this.payPasswordState = payPasswordState;
    }

    public int getPayPasswordState() {
        return payPasswordState;
    }
}
