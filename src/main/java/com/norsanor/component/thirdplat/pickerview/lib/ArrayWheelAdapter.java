/*
 * Serves a wheel's rows by index from a list, with a caller-supplied width hint instead of one
 * computed from the items.
 */
package com.norsanor.component.thirdplat.pickerview.lib;

import java.util.ArrayList;

/**
 * 列表数据的滚轮适配器, 每项显示其 toString()
 */
public class ArrayWheelAdapter<T> {

    private final ArrayList<T> items;
    private final int length;

    /**
     * @param items  数据
     * @param length 最长一项的字数
     */
    public ArrayWheelAdapter(ArrayList<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 第 index 项显示的文字, 超出范围时为 null
     */
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            T item = items.get(index);
            // A null element shows as an empty row, while an index outside the list returns null,
            // which WheelView treats as no row at all.
            return item == null ? "" : item.toString();
        }
        return null;
    }

    /**
     * 最长一项的字数
     */
    public int getMaximumLength() {
        return length;
    }
}
