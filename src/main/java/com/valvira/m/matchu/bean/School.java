/*
 * Holds one education record: school name, degree level, country and city by name and id, plus a
 * name field for search results. It carries two ids, the Long schoolId and the Integer id, and
 * getRealSchoolId picks whichever applies. All fields are boxed and may be null.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 学校(教育经历), 由 greenDAO 存入表 SCHOOL
 */
public class School implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Long key of the stored row; getRealSchoolId also falls back to it when id is not positive.
     */
    private Long schoolId;
    /** 服务器上的教育经历 id, 未保存时为 -1 */
    private Integer id;
    private String schoolname;
    /** 学历 */
    private Integer educationLevel;
    private String countryName;
    private String cityName;
    private Integer countryId;
    private Integer cityId;
    /** 搜索结果中的学校名 */
    private String name;

    public School() {
    }

    public School(Long schoolId) {
        this.schoolId = schoolId;
    }

    public School(Long schoolId, Integer id, String schoolname, Integer educationLevel, String countryName, String cityName, Integer countryId, Integer cityId, String name) {
        this.schoolId = schoolId;
        this.id = id;
        this.schoolname = schoolname;
        this.educationLevel = educationLevel;
        this.countryName = countryName;
        this.cityName = cityName;
        this.countryId = countryId;
        this.cityId = cityId;
        this.name = name;
    }

    public Long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Long schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public Integer getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(Integer educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 教育经历在服务器上的 id: 已保存的为 id, 新建后服务器返回的 id 记在 schoolId 中
     */
    public long getRealSchoolId() {
        // Any positive id wins; null, 0 or -1 fall through, e.g. id -1 with schoolId 57 returns
        // 57.
        if (id != null && id > 0) {
            // The Integer widens to long on return.
            return id;
        }
        // Returns 0 when neither id is usable, e.g. id null and schoolId null.
        return schoolId == null ? 0 : schoolId;
    }
}
