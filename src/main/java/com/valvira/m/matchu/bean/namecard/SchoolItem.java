/*
 * Holds one education record: school, specialty, education level, and start and end dates kept as
 * strings. equals and hashCode both use all five fields, so records with the same values count as
 * one in hashed collections. checkNull reports whether nothing has been filled in.
 */
package com.valvira.m.matchu.bean.namecard;

import android.text.TextUtils;

import java.io.Serializable;

public class SchoolItem implements Serializable{
    private static final long serialVersionUID = -1589061634430286353L;
    private String schoolName;//学校名
    private String specialty;//专业
    /**
     * Stored as an int level; checkNull treats 0 or any negative value as unset.
     */
    private int education;//学历
    private String startDate;//开始时间
    private String endDate;//结束时间

    /**
     * String fields may be null; equals and hashCode treat two null fields as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SchoolItem that = (SchoolItem) o;

        if (education != that.education) return false;
        // TextUtils.equals is true for two nulls or for equal text, but false for null against an
        // empty string.
        if (!TextUtils.equals(endDate, that.endDate)) return false;
        if (!TextUtils.equals(schoolName, that.schoolName)) return false;
        if (!TextUtils.equals(specialty, that.specialty)) return false;
        if (!TextUtils.equals(startDate, that.startDate)) return false;

        return true;
    }

    public int getEducation() {
        return education;

    }

    public void setEducation(int education) {
        this.education = education;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal items hash alike, and a null string adds
        // 0. Example: all strings null with education 2 gives 0, 0, 2, 62 and finally 1922.
        int result = schoolName != null ? schoolName.hashCode() : 0;
        result = 31 * result + (specialty != null ? specialty.hashCode() : 0);
        result = 31 * result + education;
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        return result;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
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
     * A newly constructed item returns true, since its strings start as null and education as 0.
     * Setting any one string, or an education above 0, makes it false.
     */
    public boolean checkNull() {
        // 所有属性为空
        return TextUtils.isEmpty(schoolName) && TextUtils.isEmpty(specialty)
                && education <= 0 && TextUtils.isEmpty(startDate)
                && TextUtils.isEmpty(endDate);
    }
}
