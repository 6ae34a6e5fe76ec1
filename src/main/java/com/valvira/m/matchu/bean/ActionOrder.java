/*
 * Holds one order for activities: its shop, status, total amount, remaining payment time, signed
 * payment string and a list of ActionOrderDetail lines. It is Parcelable so it can be passed
 * between Android components. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order with the same types. The detail list
 * is nested through ActionOrderDetail.CREATOR. The no-arg constructor leaves every field at its
 * default, and setStatus is the only setter.
 */
package com.valvira.m.matchu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 活动订单
 */
public class ActionOrder implements Parcelable {
    /** 订单号 */
    private String orderId;
    private String orderName;
    private String shopId;
    private String shopName;
    /** 订单状态 */
    private int status;
    /** 总金额 */
    private double totalAmount;
    private String createTime;
    /** 剩余支付时间(毫秒) */
    private long remainTime;
    /** 签名后的支付串 */
    private String signedString;
    /**
     * May be null: writeTypedList writes a null list as a count of -1, and createTypedArrayList
     * then returns null, so null survives a round trip.
     */
    private ArrayList<ActionOrderDetail> orderDetails;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public String getSignedString() {
        return signedString;
    }

    public ArrayList<ActionOrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public ActionOrder() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.orderName);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeInt(this.status);
        dest.writeDouble(this.totalAmount);
        dest.writeString(this.createTime);
        dest.writeLong(this.remainTime);
        dest.writeString(this.signedString);
        // Each element is written by its own writeToParcel, so changing the field order in
        // ActionOrderDetail also changes this stream.
        dest.writeTypedList(this.orderDetails);
    }

    /**
     * Must read in exactly writeToParcel's order. Adding, removing or reordering a field on one
     * side only shifts every later read, and the fields then get wrong values instead of an error.
     */
    protected ActionOrder(Parcel in) {
        this.orderId = in.readString();
        this.orderName = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.status = in.readInt();
        this.totalAmount = in.readDouble();
        this.createTime = in.readString();
        this.remainTime = in.readLong();
        this.signedString = in.readString();
        this.orderDetails = in.createTypedArrayList(ActionOrderDetail.CREATOR);
    }

    /**
     * Parcel uses this to rebuild orders, including as elements of typed lists and arrays;
     * newArray only allocates the array and leaves every slot null.
     */
    public static final Parcelable.Creator<ActionOrder> CREATOR = new Parcelable.Creator<ActionOrder>() {
        @Override
        public ActionOrder createFromParcel(Parcel source) {
            return new ActionOrder(source);
        }

        @Override
        public ActionOrder[] newArray(int size) {
            return new ActionOrder[size];
        }
    };
}
