/*
 * Plain holder for one voucher, filled through setters without any checks. Several getters read
 * fields under other names, such as getCategory for the use type and getStatus for the able-user
 * flag. The reply's flags are kept as strings rather than turned into booleans.
 */
package com.baidu.platformsdk.paycenter;

/**
 * One voucher of the balance reply (VouchersList). Its money is in yuan.
 */
public class Voucher {

    private double money;
    private String expireTime;
    private VoucherType type;
    private ActionInfo actionInfo;
    private String conditionAvailableDesc;
    private String aboutToExpire;
    private String useType;
    private String voucherName;
    private String ableUser;
    private String diffConditionMoney;

    public enum VoucherType {
        Original_Voucher, Balance_Voucher, Baidu_coin_Voucher
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * The money in yuan.
     */
    public double getValue() {
        // Returned as set, still a double in yuan.
        return money;
    }

    /**
     * The money as shown, e.g. "5" or "2.5".
     */
    public String getAmount() {
        // The yuan value passes through AmountFormatter.toCents before formatting, so the text
        // comes from whole cents rather than from the raw double.
        return AmountFormatter.format(AmountFormatter.toCents(money));
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setType(VoucherType type) {
        this.type = type;
    }

    public VoucherType getType() {
        return type;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setConditionAvailableDesc(String conditionAvailableDesc) {
        this.conditionAvailableDesc = conditionAvailableDesc;
    }

    public String getDescription() {
        return conditionAvailableDesc;
    }

    /**
     * "1" when the voucher expires soon.
     */
    public void setAboutToExpire(String aboutToExpire) {
        this.aboutToExpire = aboutToExpire;
    }

    public String getExpireFlag() {
        // Returns the string set by setAboutToExpire, unchanged and possibly null.
        return aboutToExpire;
    }

    /**
     * The voucher's category; "15" is a kudian-like voucher.
     */
    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getCategory() {
        return useType;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getName() {
        return voucherName;
    }

    /**
     * "1" when this user cannot use the voucher.
     */
    public void setAbleUser(String ableUser) {
        this.ableUser = ableUser;
    }

    public String getStatus() {
        // A null flag becomes "", so callers can compare with "1" without a null check.
        return ableUser == null ? "" : ableUser;
    }

    public void setDiffConditionMoney(String diffConditionMoney) {
        this.diffConditionMoney = diffConditionMoney;
    }

    public String getDiffConditionMoney() {
        return diffConditionMoney;
    }
}
