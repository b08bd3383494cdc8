/*
 * Mutable description of one payment order the game asks for, carried between components as a
 * Parcelable. The private Parcel constructor, called through CREATOR, reads the six fields back in
 * exactly the order writeToParcel writes them. Adding, removing or reordering a field must change
 * both sides together, or every later field is read wrongly.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 游戏下的支付订单。Parcelable, since it travels in Intents between activities and apps.
 */
public class PayOrderInfo implements Parcelable {

    private String cooperatorOrderSerial;
    private String productName;
    /**
     * The price as a whole number of cents in a long, so no fractional amount is stored.
     */
    private long totalPriceCent;
    /**
     * Written and read as a plain int, with no range check here.
     */
    private int ratio;
    private String extInfo;
    private String cpUid;

    public PayOrderInfo() {
    }

    /**
     * Strings may be null; Parcel's writeString and readString carry null through unchanged.
     */
    private PayOrderInfo(Parcel in) {
        cooperatorOrderSerial = in.readString();
        productName = in.readString();
        totalPriceCent = in.readLong();
        ratio = in.readInt();
        extInfo = in.readString();
        cpUid = in.readString();
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    /**
     * 合作商订单号不能为空。
     */
    public boolean isCooperatorOrderSerialValid() {
        // TextUtils.isEmpty treats both null and "" as invalid, while whitespace such as " " still
        // passes.
        return !TextUtils.isEmpty(cooperatorOrderSerial);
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
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productName);
        dest.writeLong(totalPriceCent);
        dest.writeInt(ratio);
        dest.writeString(extInfo);
        dest.writeString(cpUid);
    }

    /**
     * Android looks up this public static field by name to rebuild the object, so it must stay
     * named CREATOR.
     */
    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel in) {
            return new PayOrderInfo(in);
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }
    };
}
