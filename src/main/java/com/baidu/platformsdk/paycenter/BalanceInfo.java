/*
 * Balance data as the server reports it. The money is an integer amount plus a divisor that fixes
 * its unit, and AmountFormatter turns it into cents. Vouchers and kudian entries come along with
 * the balance.
 */
package com.baidu.platformsdk.paycenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A balance reply: the account money as amount / divisor yuan (e.g. 123 / 10 = 12.3), and the
 * vouchers and kudian entries that come with it.
 */
public class BalanceInfo {

    private long amount;
    /**
     * The default divisor 100 makes the amount already count in cents.
     */
    private int amountDivisor = 100;
    private float ratio;
    private int balanceType;
    /**
     * The lists start empty, but the setters may replace them with null.
     */
    private List<Voucher> vouchers = new ArrayList<Voucher>();
    private List<KudianItem> kudians = new ArrayList<KudianItem>();
    private boolean voucherSupportFloat;
    private boolean kudianSupportFloat;

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAmountDivisor(int amountDivisor) {
        this.amountDivisor = amountDivisor;
    }

    /**
     * The amount, counted in 1/getAmountDivisor() yuan.
     */
    public long getBalance() {
        return amount;
    }

    public int getAmountDivisor() {
        return amountDivisor;
    }

    /**
     * Only an exact 0 counts as empty; a negative amount does not.
     */
    public boolean isEmpty() {
        return amount == 0;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setBalanceType(int balanceType) {
        this.balanceType = balanceType;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up here.
     */
    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public void setKudians(List<KudianItem> kudians) {
        this.kudians = kudians;
    }

    public List<KudianItem> getKudians() {
        return kudians;
    }

    public void setVoucherSupportFloat(boolean voucherSupportFloat) {
        this.voucherSupportFloat = voucherSupportFloat;
    }

    public void setKudianSupportFloat(boolean kudianSupportFloat) {
        this.kudianSupportFloat = kudianSupportFloat;
    }
}
