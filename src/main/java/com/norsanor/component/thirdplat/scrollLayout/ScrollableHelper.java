/*
 * Holds the container whose view decides whether the content is scrolled to its top.
 */
package com.norsanor.component.thirdplat.scrollLayout;

import android.view.View;

/**
 * 记录当前可滚动的内容视图, 判断其是否已滚到顶部
 */
public class ScrollableHelper {

    private ScrollableContainer currentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.currentContainer = container;
    }

    /**
     * 内容视图已在顶部(或没有内容视图)
     */
    public boolean isTop() {
        View view = currentContainer == null ? null : currentContainer.getScrollableView();
        // canScrollVertically(-1) being false means the view can't scroll further up; with no
        // container or no view the content counts as at the top.
        return view == null || !view.canScrollVertically(-1);
    }

    /**
     * 提供可滚动的内容视图
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
