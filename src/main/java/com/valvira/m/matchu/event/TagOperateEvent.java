/*
 * Holds a tag of any type T together with an int operation code, TAG_ADD (0) or TAG_DELETE (1),
 * both set once in the constructor.
 */
package com.valvira.m.matchu.event;

public class TagOperateEvent<T> {

    /**
     * 标签增加
     */
    public static final int TAG_ADD = 0;
    /**
     * 标签删除
     */
    public static final int TAG_DELETE = 1;

    /**
     * Not checked against the two constants, so any int is stored.
     */
    private int opetateType;

    private T operateTag;

    public TagOperateEvent(int opetateType, T operateTag) {
        this.opetateType = opetateType;
        this.operateTag = operateTag;
    }

    public int getOpetateType() {
        return opetateType;
    }

    public T getOperateTag() {
        return operateTag;
    }
}
