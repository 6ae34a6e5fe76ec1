package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 草稿
 */
public class DraftsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 草稿类型: 活动, 闪玩, 约会, 秀 */
    private String typeName;
    private String createTime;
    /** 草稿内容, 各发布界面的 Creater */
    private Object data;
    private boolean isUploaded;
    /** 在草稿列表中的位置 */
    private int position;
    /** 列表中是否选中 */
    private boolean viewIsSelect;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isViewIsSelect() {
        return viewIsSelect;
    }

    public void setViewIsSelect(boolean viewIsSelect) {
        this.viewIsSelect = viewIsSelect;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }
}
