/*
 * Stores one day of an activity's itinerary: the day number, title, detail, meals, lodging,
 * transport, an image address and a chosen picture as an ActionPoster. It implements Serializable
 * so it can sit inside ActivityCreater's serialized form. It also implements Parcelable, whose
 * writer and Parcel constructor must keep the nine fields in the same order.
 * ActivityCreater.getProgress turns a list of these into JSON, taking the picture from picPoster
 * when one is set and from image otherwise.
 */
package com.valvira.m.matchu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 活动行程中的一天
 */
public class ActionSchedule implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    /** 第几天 */
    private int num;
    private String title;
    private String detail;
    /** 膳食 */
    private String eat;
    /** 住宿 */
    private String residence;
    /** 交通 */
    private String traffic;
    /**
     * getProgress reads this address only when picPoster is null.
     */
    private String image;
    /** 选的图片 */
    private ActionPoster picPoster;
    /** 1 为已填写, 0 为空 */
    private int isNull;

    public ActionSchedule() {
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getEat() {
        return eat;
    }

    public void setEat(String eat) {
        this.eat = eat;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ActionPoster getPicPoster() {
        return picPoster;
    }

    public void setPicPoster(ActionPoster picPoster) {
        this.picPoster = picPoster;
    }

    public int getIsNull() {
        return isNull;
    }

    public void setIsNull(int isNull) {
        this.isNull = isNull;
    }

    public ActionSchedule(int num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.num);
        dest.writeString(this.title);
        dest.writeString(this.detail);
        dest.writeString(this.eat);
        dest.writeString(this.residence);
        dest.writeString(this.traffic);
        dest.writeString(this.image);
        // Written as a Serializable inside the Parcel, so ActionPoster must remain Serializable; a
        // null poster is written as null and read back as null.
        dest.writeSerializable(this.picPoster);
        dest.writeInt(this.isNull);
    }

    /**
     * Reads the nine fields in writeToParcel's order; reordering only one side gives every later
     * field the wrong value.
     */
    protected ActionSchedule(Parcel in) {
        this.num = in.readInt();
        this.title = in.readString();
        this.detail = in.readString();
        this.eat = in.readString();
        this.residence = in.readString();
        this.traffic = in.readString();
        this.image = in.readString();
        // The cast holds because writeToParcel only ever puts an ActionPoster or null into this
        // slot.
        this.picPoster = (ActionPoster) in.readSerializable();
        this.isNull = in.readInt();
    }

    public static final Parcelable.Creator<ActionSchedule> CREATOR = new Parcelable.Creator<ActionSchedule>() {
        @Override
        public ActionSchedule createFromParcel(Parcel source) {
            return new ActionSchedule(source);
        }

        @Override
        public ActionSchedule[] newArray(int size) {
            return new ActionSchedule[size];
        }
    };
}
