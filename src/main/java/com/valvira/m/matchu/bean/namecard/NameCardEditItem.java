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
}
