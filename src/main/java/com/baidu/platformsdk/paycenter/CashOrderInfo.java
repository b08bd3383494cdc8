/*
 * Holds one cash order as the status query fills it: both serials, the price in cents, the status
 * code, the description and the activity info. toOrderStatus turns it into the OrderStatus handed
 * to the game.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.OrderStatus;

public class CashOrderInfo {

    /**
     * The serial the server gives the cash order; the game's own order serial is the cooperator
     * one.
     */
    private String cashOrderSerial;
    private String cooperatorOrderSerial;
    /**
     * Whole cents, e.g. an order of 12.5 is stored as 1250.
     */
    private long orderPriceCent;
    /**
     * Starts at STATUS_UNKNOWN. CashOrderStatusRequest only ever stores 0, 1 or 2.
     */
    private int status = STATUS_UNKNOWN;
    private String statusDesc;
    private String activityInfo;

    /**
     * The value a fresh instance holds before any status is stored.
     */
    public static final int STATUS_UNKNOWN = -1;
    // 提交
    public static final int STATUS_SUBMIT = 0;
    // 成功
    public static final int STATUS_SUCCESS = 1;
    // 失败
    public static final int STATUS_FAIL = 2;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public long getOrderPriceCent() {
        return orderPriceCent;
    }

    public void setOrderPriceCent(long orderPriceCent) {
        this.orderPriceCent = orderPriceCent;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Copies the cooperator serial, price and description. The cash serial and activity info are
     * not carried over.
     */
    public OrderStatus toOrderStatus() {
        OrderStatus os = new OrderStatus();
        os.setCpOrderSerial(cooperatorOrderSerial);
        os.setOrderPriceCent(orderPriceCent);
        os.setStatusDesc(statusDesc);
        // For example, status 1 ends as Success and status 2 as Fail.
        OrderStatus.Status s = OrderStatus.Status.Unknown;
        // Any other value, STATUS_UNKNOWN included, maps to Unknown.
        if (status == STATUS_SUBMIT) {
            s = OrderStatus.Status.Submit;
        } else if (status == STATUS_SUCCESS) {
            s = OrderStatus.Status.Success;
        } else if (status == STATUS_FAIL) {
            s = OrderStatus.Status.Fail;
        }
        os.setStatus(s);
        return os;
    }

    /**
     * Accepts any int. Values outside 0 to 2 become Unknown in toOrderStatus.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(String activityInfo) {
        this.activityInfo = activityInfo;
    }
}
