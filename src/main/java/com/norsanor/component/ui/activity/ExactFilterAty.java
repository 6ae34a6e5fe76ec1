/*
 * Reuses the home filter page unchanged and reports only a different page name.
 */
package com.norsanor.component.ui.activity;

/**
 * 精确筛选: 与首页筛选相同的页面, 同样的参数("type"、"filter_extra")与结果
 */
public class ExactFilterAty extends FilterActivity {

    @Override
    protected String getPageName() {
        return "精确筛选";
    }
}
