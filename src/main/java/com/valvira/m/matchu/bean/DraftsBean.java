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

    /**
     * 同一草稿: 列表中的位置与创建时间相同; 经 Intent 传到发布界面的副本与列表中的草稿相等,
     * 草稿服务的 indexOf/contains 由此找到它
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DraftsBean)) {
            return false;
        }
        DraftsBean other = (DraftsBean) obj;
        return position == other.position
                && (createTime == null ? other.createTime == null : createTime.equals(other.createTime));
    }

    @Override
    public int hashCode() {
        return 31 * position + (createTime == null ? 0 : createTime.hashCode());
    }
}
