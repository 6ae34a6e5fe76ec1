/*
 * Wraps one tag whose selected state has just been toggled, for delivery to listeners.
 */
package com.norsanor.component.function.tags.event;

import com.norsanor.sdk.bean.TagBean;

/**
 * 标签选中或取消选中的事件
 */
public class TagSelectedEvent {

    private TagBean tag;

    public TagSelectedEvent(TagBean tag) {
        this.tag = tag;
    }

    public TagBean getTag() {
        return tag;
    }
}
