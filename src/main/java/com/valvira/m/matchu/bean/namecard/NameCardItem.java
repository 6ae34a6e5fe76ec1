/*
 * Carries one name card attribute with its id, label, code, untyped value, category and ordering
 * keys.
 */
package com.valvira.m.matchu.bean.namecard;

import java.io.Serializable;

/**
 * 名片中的一项属性
 */
public class NameCardItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int attrId;
    private String attrName;
    /**
     * The value is typed as Object, so callers must check or cast its runtime type before using
     * it.
     */
    private Object attrValue;
    private String code;
    /** 属性分类 */
    private int attrType;
    /** 分类中的顺序 */
    private int typeOrder;
    /**
     * The overall position, separate from typeOrder, which orders items within a category. It is
     * the only ordering field with a setter, since attrType and typeOrder have none.
     */
    private int sortOrder;
    /** 是否未选中 */
    private boolean _isNotChosen;

    public int getAttrId() {
        return attrId;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public Object getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(Object attrValue) {
        this.attrValue = attrValue;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getAttrType() {
        return attrType;
    }

    public int getTypeOrder() {
        return typeOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The getter keeps the field's underscore name, so the accessor reads is_isNotChosen, and true
     * means the item is not chosen.
     */
    public boolean is_isNotChosen() {
        return _isNotChosen;
    }

    public void set_isNotChosen(boolean _isNotChosen) {
        this._isNotChosen = _isNotChosen;
    }
}
