/*
 * Holds one entry of KudianList as filled by BalanceRequest: amount, expiry string, parsed action
 * info and type.
 */
package com.baidu.platformsdk.paycenter;

public class KudianItem {

    private double money;
    private String expireTime;
    private ActionInfo actionInfo;
    private KudianType type;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public KudianType getType() {
        return type;
    }

    public void setType(KudianType type) {
        this.type = type;
    }

    /**
     * BalanceRequest maps KudianType 1 to Original_Kudian and 2 to Balance_Kudian; any other value
     * leaves the type null.
     */
    public enum KudianType {
        Original_Kudian, Balance_Kudian
    }
}
