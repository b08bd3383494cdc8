/*
 * Plain mutable holder for one order's state as reported to the game: the partner's order serial,
 * the price as a long in cents, a status text and a Status value.
 */
package com.baidu.platformsdk;

/**
 * 订单状态，查询订单时返回给游戏。
 */
public class OrderStatus {

    /**
     * No mapping from server codes to these constants appears here; callers set the value
     * themselves.
     */
    public enum Status {
        Unknown, Submit, Success, Fail
    }

    private String cpOrderSerial;
    private long orderPriceCent;
    private String statusDesc;
    /**
     * Null until setStatus is called, since the no-argument constructor sets nothing.
     */
    private Status status;

    public OrderStatus() {
    }

    public String getCpOrderSerial() {
        return cpOrderSerial;
    }

    public void setCpOrderSerial(String cpOrderSerial) {
        this.cpOrderSerial = cpOrderSerial;
    }

    public long getOrderPriceCent() {
        return orderPriceCent;
    }

    public void setOrderPriceCent(long orderPriceCent) {
        this.orderPriceCent = orderPriceCent;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
