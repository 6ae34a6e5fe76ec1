/*
 * Holds one work-history entry of a name card as five optional text fields, with a check for
 * whether the whole entry was left blank. Dates are plain Strings, and nothing here parses,
 * validates or orders them.
 */
package com.valvira.m.matchu.bean.namecard;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 名片中的一段工作经历
 */
public class WorkItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 公司 */
    private String businessName;
    /** 职位 */
    private String officeName;
    /** 职责 */
    private String duty;
    private String startDate;
    private String endDate;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 是否各项都为空
     */
    public boolean checkNull() {
        // TextUtils.isEmpty treats null and "" alike, so an untouched item returns true. A single
        // space in any one field counts as content and makes the result false.
        return TextUtils.isEmpty(businessName) && TextUtils.isEmpty(officeName) && TextUtils.isEmpty(duty)
                && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate);
    }
}
