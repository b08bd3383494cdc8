/*
 * Computes the cashier's amounts from the page it is bound to. Every getter reads the page's
 * current ExchangeInfo amount and BalanceInfo again, except the voucher list, which is taken once
 * at construction. getPayAmount subtracts what the current pay type covers from the order amount,
 * and each remain getter does the same for one tool. Both clamp at zero, and the remain getters
 * format the result through AmountFormatter.
 */
package com.baidu.platformsdk.paycenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's choice for the order: the pay type (0 channel only; 1 coin voucher, 3 voucher,
 * 6 kudian pay it all; 2 voucher, 4 balance, 7 kudian plus a channel for the rest; 5 voucher,
 * 8 kudian plus money), the selected voucher and what is left to pay. Amounts are in cents.
 */
public class OrderModel {

    private final PayCenterViewController page;
    private final List<Voucher> vouchers;
    private int payType;
    /**
     * Set while the pay password is asked for; this class only stores it and never copies it into
     * payType.
     */
    private int pendingPayType;
    private Voucher selectedVoucher;

    OrderModel(PayCenterViewController page) {
        this.page = page;
        BalanceInfo balance = page.getBalance();
        // An empty list stands in when there is no balance, so the voucher checks never meet null.
        vouchers = balance == null ? new ArrayList<Voucher>() : balance.getVouchers();
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * A pay type waiting for the pay password before it is applied.
     */
    public int getPendingPayType() {
        return pendingPayType;
    }

    public void setPendingPayType(int pendingPayType) {
        this.pendingPayType = pendingPayType;
    }

    /**
     * The balance's vouchers, held by reference.
     */
    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public Voucher getSelectedVoucher() {
        return selectedVoucher;
    }

    public void setSelectedVoucher(Voucher voucher) {
        selectedVoucher = voucher;
    }

    /**
     * Another name for getSelectedVoucher.
     */
    public Voucher getVoucher() {
        return selectedVoucher;
    }

    /**
     * The balance's first kudian entry, or null.
     */
    public KudianItem getKudian() {
        BalanceInfo balance = page.getBalance();
        if (balance == null || balance.getKudians().isEmpty()) {
            return null;
        }
        // Only this first kudian entry is ever used for amounts.
        return balance.getKudians().get(0);
    }

    public long getBalance() {
        return AmountFormatter.getAmount(page.getBalance());
    }

    public boolean isUseBalance() {
        return getBalance() > 0;
    }

    public boolean isUseCoupon() {
        return !vouchers.isEmpty();
    }

    /**
     * What is left of the order after the voucher; negative when the voucher is worth more.
     */
    public long getVoucherAmount(Voucher voucher) {
        // An order of 1000 cents and a voucher worth 1500 cents give -500; unlike getPayAmount,
        // there is no clamp here.
        return getOrderAmount() - AmountFormatter.toCents(voucher.getValue());
    }

    /**
     * What the pay type leaves to pay, never below 0.
     */
    public long getPayAmount() {
        // Take an order of 3000 cents. Type 2 with a 1000-cent voucher leaves 2000, and type 4
        // with a balance of 5000 leaves 0 after the clamp. Type 0, or a voucher type with no
        // voucher selected, leaves 3000.
        long covered;
        switch (payType) {
            case 1:
            case 2:
            case 3:
            case 5:
                covered = voucherCents();
                break;
            case 4:
                covered = getBalance();
                break;
            case 6:
            case 7:
            case 8:
                covered = kudianCents();
                break;
            default:
                covered = 0;
                break;
        }
        return Math.max(0, getOrderAmount() - covered);
    }

    public String getPayMoney() {
        return AmountFormatter.format(getOrderAmount());
    }

    public String getVoucherRemainMoney() {
        return AmountFormatter.format(Math.max(0, getOrderAmount() - voucherCents()));
    }

    public String getBalanceRemainMoney() {
        return AmountFormatter.format(Math.max(0, getOrderAmount() - getBalance()));
    }

    public String getCardRemainMoney() {
        return AmountFormatter.format(Math.max(0, getOrderAmount() - kudianCents()));
    }

    /**
     * Read from the page each time, so a setAmount on ExchangeInfo shows up in every getter.
     */
    private long getOrderAmount() {
        return page.getExchangeInfo().getAmount();
    }

    private long voucherCents() {
        return selectedVoucher == null ? 0 : AmountFormatter.toCents(selectedVoucher.getValue());
    }

    private long kudianCents() {
        KudianItem kudian = getKudian();
        return kudian == null ? 0 : AmountFormatter.toCents(kudian.getMoney());
    }
}
