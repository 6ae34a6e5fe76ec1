/*
 * Holds one user's name card as typed fields, each tagged with metadata giving its attribute id,
 * display label, code and display position. id and uid carry no annotation, so they sit outside
 * the attribute mapping. Only realName, sex, hotCode and userImgUrl have getters, and the other
 * annotated fields have no accessor in this class.
 */
package com.valvira.m.matchu.bean.namecard;

import java.io.Serializable;

/**
 * 名片: 带 {@link NamecardFiledMeta} 的字段与 {@link NameCardNet} 中的属性按 attrId 对应
 */
public class NameCard implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The card key and owner id are boxed Longs, so both start as null rather than 0.
     */
    private Long id;
    /** 名片所属用户 */
    private Long uid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Each code string repeats the name of the NameCardNet constant used as attrId. Adding a field
     * therefore means choosing a new constant, a matching code and an unused sortOrder.
     */
    @NamecardFiledMeta(attrId = NameCardNet.REAL_NAME, attrName = "真实姓名", code = "REAL_NAME", sortOrder = 1)
    private String realName;
    /**
     * Sex is the only annotated int field, and every other attribute value is a String, so an
     * unset sex reads as 0 while the others read as null.
     */
    @NamecardFiledMeta(attrId = NameCardNet.SEX, attrName = "性别", code = "SEX", sortOrder = 4)
    private int sex;
    /**
     * sortOrder rises in declaration order but skips numbers, so 2, 3, 6, 7, 17, 24, 28 and 33
     * have no field here.
     */
    @NamecardFiledMeta(attrId = NameCardNet.HOT_CODE, attrName = "热号", code = "HOT_CODE", sortOrder = 5)
    private String hotCode;
    @NamecardFiledMeta(attrId = NameCardNet.COMPANY_NAME, attrName = "公司", code = "COMPANY_NAME", sortOrder = 8)
    private String companyName;
    @NamecardFiledMeta(attrId = NameCardNet.ADDRESS, attrName = "地址", code = "ADDRESS", sortOrder = 9)
    private String address;
    @NamecardFiledMeta(attrId = NameCardNet.PHONE, attrName = "手机", code = "PHONE", sortOrder = 10)
    private String phone;
    @NamecardFiledMeta(attrId = NameCardNet.MAIL_BOX, attrName = "邮箱", code = "MAIL_BOX", sortOrder = 11)
    private String mailBox;
    @NamecardFiledMeta(attrId = NameCardNet.XING_ZUO, attrName = "星座", code = "XING_ZUO", sortOrder = 12)
    private String xingZuo;
    @NamecardFiledMeta(attrId = NameCardNet.BLOOD_TYPE, attrName = "血型", code = "BLOOD_TYPE", sortOrder = 13)
    private String bloodType;
    @NamecardFiledMeta(attrId = NameCardNet.BIRTHDAY, attrName = "生日", code = "BIRTHDAY", sortOrder = 14)
    private String birthday;
    @NamecardFiledMeta(attrId = NameCardNet.EMOTION_STATE, attrName = "情感状态", code = "EMOTION_STATE", sortOrder = 15)
    private String emotionState;
    @NamecardFiledMeta(attrId = NameCardNet.HOMETOWN_NAME, attrName = "家乡", code = "HOMETOWN_NAME", sortOrder = 16)
    private String hometownName;
    @NamecardFiledMeta(attrId = NameCardNet.ENGLISH_NAME, attrName = "英文名", code = "ENGLISH_NAME", sortOrder = 18)
    private String englishName;
    @NamecardFiledMeta(attrId = NameCardNet.OFFICE_NAME, attrName = "职位", code = "OFFICE_NAME", sortOrder = 19)
    private String officeName;
    @NamecardFiledMeta(attrId = NameCardNet.TRADE_NAME, attrName = "行业", code = "TRADE_NAME", sortOrder = 20)
    private String tradeName;
    @NamecardFiledMeta(attrId = NameCardNet.COMPANY_CITY, attrName = "公司所在城市", code = "COMPANY_CITY", sortOrder = 21)
    private String companyCity;
    @NamecardFiledMeta(attrId = NameCardNet.COMPANY_ADDRESS, attrName = "公司地址", code = "COMPANY_ADDRESS", sortOrder = 22)
    private String companyAddress;
    /**
     * The company location is held as a single String like the other text attributes, and its
     * inner format is not defined here.
     */
    @NamecardFiledMeta(attrId = NameCardNet.COMPANY_LBS, attrName = "公司位置", code = "COMPANY_LBS", sortOrder = 23)
    private String companyLbs;
    @NamecardFiledMeta(attrId = NameCardNet.TELEPHONE, attrName = "座机", code = "TELEPHONE", sortOrder = 25)
    private String telephone;
    @NamecardFiledMeta(attrId = NameCardNet.QQ, attrName = "QQ", code = "QQ", sortOrder = 26)
    private String qq;
    @NamecardFiledMeta(attrId = NameCardNet.WEIXIN, attrName = "微信", code = "WEIXIN", sortOrder = 27)
    private String weixin;
    @NamecardFiledMeta(attrId = NameCardNet.HOBBY, attrName = "兴趣爱好", code = "HOBBY", sortOrder = 29)
    private String hobby;
    @NamecardFiledMeta(attrId = NameCardNet.COMPANY_INFO, attrName = "公司简介", code = "COMPANY_INFO", sortOrder = 30)
    private String companyInfo;
    @NamecardFiledMeta(attrId = NameCardNet.USER_IMG_URL, attrName = "头像", code = "USER_IMG_URL", sortOrder = 31)
    private String userImgUrl;
    @NamecardFiledMeta(attrId = NameCardNet.COMPANY_IMG_URL, attrName = "公司标志", code = "COMPANY_IMG_URL", sortOrder = 32)
    private String companyImgUrl;
    /**
     * Work and education history are each held as one String, and this class never converts them
     * to WorkItem or to any other structured type.
     */
    @NamecardFiledMeta(attrId = NameCardNet.WORKS, attrName = "工作经历", code = "WORKS", sortOrder = 34)
    private String works;
    @NamecardFiledMeta(attrId = NameCardNet.EDUCATIONS, attrName = "教育经历", code = "EDUCATIONS", sortOrder = 35)
    private String educations;

    public String getRealName() {
        return realName;
    }

    public int getSex() {
        return sex;
    }

    public String getHotCode() {
        return hotCode;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }
}
