/*
 * Holds one work-history entry: company name, industry and position, plus two separate
 * identifiers. The constructors follow the greenDAO entity pattern: an empty one, one taking only
 * businessId, and one setting every column. businessId is the value the key-only constructor
 * takes, while id is the entry's server id.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 工作经历(公司), 由 greenDAO 存入表 COMPANY
 */
public class Company implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The only value the single-argument constructor sets; it is distinct from id, which is an
     * Integer.
     */
    private Long businessId;
    /** 服务器上的工作经历 id, 未保存时为 -1 */
    private Integer id;
    /** 公司名称 */
    private String businessName;
    /** 行业 id */
    private Integer tradeId;
    /** 行业 */
    private String tradeName;
    /** 职位 */
    private String officeName;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public Company() {
    }

    public Company(Long businessId) {
        this.businessId = businessId;
    }

    /**
     * Arguments follow field order; id and tradeId are both Integer, so swapping them still
     * compiles and silently stores wrong values.
     */
    public Company(Long businessId, Integer id, String businessName, Integer tradeId, String tradeName, String officeName) {
        this.businessId = businessId;
        this.id = id;
        this.businessName = businessName;
        this.tradeId = tradeId;
        this.tradeName = tradeName;
        this.officeName = officeName;
    }

    public Long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public Integer getTradeId() {
        return tradeId;
    }

    public void setTradeId(Integer tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

}
