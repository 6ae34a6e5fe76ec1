/*
 * Wraps one saved draft: its type label, creation time, the creator object holding its content,
 * upload flag and list-view state. Identity is a random UUID assigned when the object is
 * constructed and never reassigned. Deserialization restores the stored value, so a serialized
 * copy keeps it. equals and hashCode use only that id, so copies keep matching after their content
 * or list position changes.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;
import java.util.UUID;

/**
 * 草稿
 */
public class DraftsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 草稿的标识, 新建时生成 */
    private final String id = UUID.randomUUID().toString();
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
     * 同一草稿: 标识相同; 经 Intent 传到发布界面的副本与列表中的草稿相等,
     * 草稿服务的 indexOf/contains 由此找到它, 新建的草稿与其他草稿都不相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses, unlike a getClass comparison.
        if (!(obj instanceof DraftsBean)) {
            return false;
        }
        // Content, type and position are ignored; two drafts with identical text but created
        // separately still differ.
        return id.equals(((DraftsBean) obj).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so drafts work as HashMap or HashSet keys even while their other
        // fields change.
        return id.hashCode();
    }
}
