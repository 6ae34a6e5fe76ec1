/*
 * Records one changed name card attribute as its code plus the new text value.
 */
package com.valvira.m.matchu.bean.namecard;

import java.io.Serializable;

/**
 * 名片中修改过的一项属性
 */
public class NameCardEditItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attrValue;
    private String code;

    public String getAttrValue() {
        return attrValue;
    }

    public String getCode() {
        return code;
    }

    public NameCardEditItem(String attrValue, String code) {
        this.attrValue = attrValue;
        this.code = code;
    }

    /**
     * 同一属性: code 相同, 修改集合中每个属性只留一项
     */
    @Override
    public boolean equals(Object obj) {
        // attrValue is ignored, so a HashSet rejects a second edit with the same code and keeps
        // the first value. Remove the old item before adding a newer one. code must be non-null,
        // or hashCode throws.
        return obj instanceof NameCardEditItem && code.equals(((NameCardEditItem) obj).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
