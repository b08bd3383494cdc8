/*
 * Static helpers that move money between yuan, cents, display text and a BalanceInfo's own units.
 * Most methods are aliases of toCents, format, toLabels or getAmount. Balance checks go through
 * getAmount, so a missing balance counts as 0 cents.
 */
package com.baidu.platformsdk.paycenter;

import java.math.BigDecimal;
import java.util.List;

/**
 * Money conversions. Amounts are kept in cents; yuan values are rounded to the nearest cent, so
 * 19.99 gives 1999. Text drops trailing zeros: 1999 -> "19.99", 1250 -> "12.5", 1200 -> "12".
 */
public class AmountFormatter {

    public static long toCents(double yuan) {
        // Rounding rather than casting absorbs double error: 19.99 * 100 is 1998.9999999999998,
        // which a cast would cut to 1998, while Math.round gives 1999.
        return Math.round(yuan * 100);
    }

    public static long toAmount(float yuan) {
        // The float is widened before the multiply so the product is taken in double precision.
        return Math.round((double) yuan * 100);
    }

    public static long parseCent(float yuan) {
        return toAmount(yuan);
    }

    public static String format(long cents) {
        // Scale 2 turns cents into yuan: 1250 becomes 12.50, then 12.5. 1200 becomes 12.00 and
        // strips to 1.2E+1, which toPlainString prints as "12".
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    public static String formatCent(long cents) {
        return format(cents);
    }

    public static String formatAmount(long cents) {
        return format(cents);
    }

    public static String formatBeans(long cents) {
        return format(cents);
    }

    public static String formatBalance(long cents) {
        return format(cents);
    }

    public static String[] toLabels(List<Long> cents) {
        // Labels keep the list's order, and an empty list gives an empty array.
        String[] labels = new String[cents.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = format(cents.get(i));
        }
        return labels;
    }

    public static String[] formatAll(List<Long> cents) {
        return toLabels(cents);
    }

    public static String[] formatCents(List<Long> cents) {
        return toLabels(cents);
    }

    /**
     * The balance in cents; no balance counts as 0.
     */
    public static long getAmount(BalanceInfo balance) {
        if (balance == null) {
            return 0;
        }
        // The balance is scaled to cents by 100 / divisor in integer arithmetic: amount 123 with
        // divisor 10 gives 123 * 10 = 1230 cents, and the default divisor 100 gives a factor of 1.
        return balance.getBalance() * (100 / balance.getAmountDivisor());
    }

    public static long getBalance(BalanceInfo balance) {
        return getAmount(balance);
    }

    /**
     * The balance in its own units (see BalanceInfo), so it is above 0 exactly when there is money.
     */
    public static long toUnits(BalanceInfo balance) {
        return balance == null ? 0 : balance.getBalance();
    }

    public static String formatBalance(BalanceInfo balance) {
        return format(getAmount(balance));
    }

    public static boolean isBalanceEnough(BalanceInfo balance, long cents) {
        return getAmount(balance) >= cents;
    }

    public static boolean isEnough(BalanceInfo balance, long cents) {
        return isBalanceEnough(balance, cents);
    }

    /**
     * Balance left after paying, in cents; negative when the balance is short.
     */
    public static long balanceAfterPay(BalanceInfo balance, long cents) {
        return getAmount(balance) - cents;
    }

    public static long difference(BalanceInfo balance, long cents) {
        return balanceAfterPay(balance, cents);
    }

    /**
     * A maximum of 0 or less means no upper limit.
     */
    public static long normalizeMax(long maxCents) {
        // Long.MAX_VALUE as the cap means every real amount passes a comparison against it.
        return maxCents <= 0 ? Long.MAX_VALUE : maxCents;
    }

    public static Double divide(Double dividend, Double divisor) {
        // Both arguments are unboxed, so a null throws NullPointerException, and a zero divisor
        // gives Infinity or NaN rather than an exception.
        return Double.valueOf(dividend.doubleValue() / divisor.doubleValue());
    }

    public static Double toPercent(Double value, Double hundred) {
        return Double.valueOf(value.doubleValue() * hundred.doubleValue());
    }
}
