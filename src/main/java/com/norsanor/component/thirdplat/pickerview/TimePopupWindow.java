/*
 * Groups the picker's field choice, its year-range mode and the callback that receives the chosen
 * Date.
 */
package com.norsanor.component.thirdplat.pickerview;

import java.util.Date;

/**
 * 时间选择的类型与回调, 由 {@link DateTimePickerDialog} 使用
 */
public class TimePopupWindow {

    /**
     * 选择的内容: 年月日时分, 或年月日
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    /**
     * 可选的时间范围: 不限, 或只能选今天及以前(如生日)
     */
    public enum Model {
        ALL, BEFORE
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
