/*
 * Lets list code read and replace an item's id whatever its concrete type.
 */
package com.valvira.m.matchu.bean;

/**
 * 带 id 的列表项: 分页加载时以最后(或最前)一项的 id 作为游标
 */
public interface IdBean {
    Long getId();

    void setId(Long id);
}
