/*
 * Pairs an int type code with a TagBean; both come from the constructor and can be replaced
 * through setters.
 */
package com.valvira.m.matchu.event;

import com.norsanor.sdk.bean.TagBean;

/**
 * 关注事件
 *
 */
public class TagSubscribeEvent {

    /**
     * No named constants for this code are defined in the class, so its meaning is set outside it.
     */
    private int type;
    private TagBean tagBean;

    public TagSubscribeEvent(int type, TagBean tagBean) {
        this.type = type;
        this.tagBean = tagBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TagBean getTagBean() {
        return tagBean;
    }

    public void setTagBean(TagBean tagBean) {
        this.tagBean = tagBean;
    }
}
