/*
 * Carries one pay order across a Parcel as four strings, a long price in cents and an int ratio.
 * writeToParcel and CREATOR walk the fields in one fixed order: serial, product name, price,
 * ratio, ext info, cpUid. Both sides must change together; reading the price with readInt instead
 * of readLong, for example, would leave four bytes behind and shift every later field.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交给游戏服务的支付订单，字段同 PayOrderInfo。
 */
public class OrderInfo implements Parcelable {

    private String cooperatorOrderSerial;
    private String productName;
    private long totalPriceCent;
    private int ratio;
    private String extInfo;
    private String cpUid;

    public OrderInfo() {
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productName);
        // An 8-byte value; CREATOR reads it back with readLong between product name and ratio.
        dest.writeLong(totalPriceCent);
        dest.writeInt(ratio);
        dest.writeString(extInfo);
        dest.writeString(cpUid);
    }

    /**
     * Builds a fresh order through the setters, reading in exactly the order writeToParcel wrote;
     * a null string written by writeString comes back as null.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            OrderInfo order = new OrderInfo();
            order.setCooperatorOrderSerial(in.readString());
            order.setProductName(in.readString());
            order.setTotalPriceCent(in.readLong());
            order.setRatio(in.readInt());
            order.setExtInfo(in.readString());
            order.setCpUid(in.readString());
            return order;
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
