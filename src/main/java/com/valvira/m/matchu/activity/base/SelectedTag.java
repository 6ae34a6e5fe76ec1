/*
 * Contract for a tag selection: the chosen tags, a count limit, whether enough are chosen, and the
 * tag type.
 */
package com.valvira.m.matchu.activity.base;

import java.util.ArrayList;

public interface SelectedTag<T> {

    public ArrayList<T> getSelectedTags();

    public boolean isTagsEnough();

    public int getLimitCount();

    public boolean isCustomLimitCount();

    public long getTagType();
}
