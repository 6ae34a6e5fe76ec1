/*
 * Serializable request bean that pairs one profile attribute, given by an attribute code, with the
 * visibility level chosen for it.
 */
package com.norsanor.business.userinfo.bean;

import java.io.Serializable;

/**
 * 用户信息请求bean
 */
public class UserAttri implements Serializable {

    /**
     * The levels 1 to 3 share one int space with the attribute codes below, so 1 is the closed
     * level in openType but the QQ attribute in userAttriId; only the field holding a value gives
     * it its meaning.
     */
    public static final int OPEN_TYPE_CLOSE = 1;//关闭
    public static final int AREA_USUAL = 2;//开启向用户列出好友显示常用地区
    public static final int OPEN_TYPE_OPEN = 3;//完全开放

    public static final int QQ = 1;//qq号码
    public static final int REAL_NAME = 7;//真实姓名
    public static final int CONSTELLATION = 9;//星座
    public static final int BIRTHDAY = 10;//生日
    public static final int BLOOD_TYPE = 11;//血型
    public static final int HOMETOWN_ID = 12;//籍贯
    public static final int IS_LUNAR = 33;//是否农历
    public static final int CITY_ID = 110;//城市
    public static final int MARITAL_STATUS = 111;//婚姻状态
    public static final int MAIL = 112;//邮箱
    public static final int PHONE = 113;//电话号码
    public static final int SCHOOL_NAME = 114;//学校
    public static final int JOB = 115;//职位
    public static final int COMPANY = 116;//公司

    /**
     * Package-private, and the setters do no checks, so any int is stored, including codes not
     * listed above.
     */
    int userAttriId;
    int openType;

    public int getUserAttriId() {
        return userAttriId;
    }

    public void setUserAttriId(int userAttriId) {
        this.userAttriId = userAttriId;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }
}
