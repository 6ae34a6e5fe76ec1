/*
 * Describes one activity inside an ActionOrder: its id, image, start and end times, address,
 * contact and redemption code, all with getters only. It is Parcelable so ActionOrder can nest a
 * list of it through writeTypedList and createTypedArrayList with CREATOR.
 */
package com.valvira.m.matchu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单中的活动
 */
public class ActionOrderDetail implements Parcelable {
    private long activityId;
    private String imgUrl;
    private String startTime;
    private String endTime;
    private String address;
    private String contact;
    /** 兑换码 */
    private String varCode;

    public long getActivityId() {
        return activityId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getVarCode() {
        return varCode;
    }

    public ActionOrderDetail() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.activityId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.address);
        dest.writeString(this.contact);
        dest.writeString(this.varCode);
    }

    /**
     * Reads the seven fields in writeToParcel's order: activityId as a long first, then six
     * strings; a mismatch shifts every later value.
     */
    protected ActionOrderDetail(Parcel in) {
        this.activityId = in.readLong();
        this.imgUrl = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.address = in.readString();
        this.contact = in.readString();
        this.varCode = in.readString();
    }

    /**
     * ActionOrder's Parcel constructor relies on this field to rebuild each entry of its detail
     * list.
     */
    public static final Parcelable.Creator<ActionOrderDetail> CREATOR = new Parcelable.Creator<ActionOrderDetail>() {
        @Override
        public ActionOrderDetail createFromParcel(Parcel source) {
            return new ActionOrderDetail(source);
        }

        @Override
        public ActionOrderDetail[] newArray(int size) {
            return new ActionOrderDetail[size];
        }
    };
}
