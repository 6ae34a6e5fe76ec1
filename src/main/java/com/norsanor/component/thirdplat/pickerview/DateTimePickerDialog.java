/*
 * Builds a bottom-anchored dialog of number wheels for year, month, day and optionally hour and
 * minute, and on submit turns the wheel positions back into a Date for the listener. Year index 0
 * is MIN_YEAR, month index 0 is January as in Calendar, day index 0 is the 1st, and hour and
 * minute indexes equal their values. Year and month share one listener that rebuilds the day
 * wheel, keeping its length right for the chosen month.
 */
package com.norsanor.component.thirdplat.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valvira.m.matchu.R;
import com.norsanor.component.thirdplat.pickerview.lib.ArrayWheelAdapter;
import com.norsanor.component.thirdplat.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的日期时间选择框: 年、月、日(及时、分)滚轮, 确定时回调所选时间
 */
public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final TimePopupWindow.OnTimeSelectListener listener;
    private final TimePopupWindow.Type type;
    private final WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    public DateTimePickerDialog(Context context, TimePopupWindow.OnTimeSelectListener listener, Date date,
                                TimePopupWindow.Type type) {
        this(context, listener, date, type, TimePopupWindow.Model.ALL);
    }

    /**
     * @param date  初始选中的时间, null 时为现在
     * @param model BEFORE 时年份只到今年
     */
    public DateTimePickerDialog(Context context, TimePopupWindow.OnTimeSelectListener listener, Date date,
                                TimePopupWindow.Type type, TimePopupWindow.Model model) {
        super(context, R.style.Dialog_Bottom);
        this.listener = listener;
        this.type = type;
        // With BEFORE the year wheel ends at the current year, read when the dialog is built;
        // otherwise it runs to MAX_YEAR.
        int endYear = model == TimePopupWindow.Model.BEFORE ? Calendar.getInstance().get(Calendar.YEAR) : MAX_YEAR;

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
        yearWheel = (WheelView) contentView.findViewById(R.id.picker_year);
        monthWheel = (WheelView) contentView.findViewById(R.id.picker_month);
        dayWheel = (WheelView) contentView.findViewById(R.id.picker_day);
        hourWheel = (WheelView) contentView.findViewById(R.id.picker_hour);
        minuteWheel = (WheelView) contentView.findViewById(R.id.picker_minute);
        contentView.findViewById(R.id.btnCancel).setOnClickListener(this);
        contentView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        boolean showTime = type == TimePopupWindow.Type.ALL;
        hourWheel.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minuteWheel.setVisibility(showTime ? View.VISIBLE : View.GONE);
        setContentView(contentView);

        // Adapters are set before the change listeners below, so filling the wheels does not yet
        // trigger updateDays.
        yearWheel.setAdapter(numbers(MIN_YEAR, endYear));
        monthWheel.setAdapter(numbers(1, 12));
        hourWheel.setAdapter(numbers(0, 23));
        minuteWheel.setAdapter(numbers(0, 59));
        WheelView.OnWheelChangedListener dayUpdater = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWheel.setOnWheelChangedListener(dayUpdater);
        monthWheel.setOnWheelChangedListener(dayUpdater);

        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        // Clamped into the wheel's range, e.g. a date in 1850 starts at 1900, and with BEFORE a
        // later year starts at the current one.
        int year = Math.max(MIN_YEAR, Math.min(endYear, c.get(Calendar.YEAR)));
        yearWheel.setCurrentItem(year - MIN_YEAR);
        monthWheel.setCurrentItem(c.get(Calendar.MONTH));
        // Must run before the day is set, since the day wheel has no adapter until updateDays
        // runs. Example: 29 February 2024 gives year index 124, month index 1, a 29-day wheel and
        // day index 28.
        updateDays();
        dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        hourWheel.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(c.get(Calendar.MINUTE));

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static ArrayWheelAdapter<String> numbers(int from, int to) {
        ArrayList<String> items = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // Pads single digits with a zero, so 5 becomes 05; the length hint is the digit count
            // of to, 4 for years and 2 otherwise.
            items.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return new ArrayWheelAdapter<String>(items, String.valueOf(to).length());
    }

    /**
     * 按所选年月更新日的范围
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() zeroes the time fields before setting the first of the chosen month, whose
        // actual maximum gives the day count.
        c.set(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int day = dayWheel.getCurrentItem();
        dayWheel.setAdapter(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Keeps the old day index where it fits; setCurrentItem clamps it, so the 31st (index 30)
        // moved to February 2023 becomes index 27, the 28th.
        dayWheel.setCurrentItem(day);
    }

    /**
     * 当前所选的时间
     */
    private Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Hour and minute stay 0 unless the type is ALL, and seconds and milliseconds are always 0
        // after clear().
        c.set(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
        if (type == TimePopupWindow.Type.ALL) {
            c.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
            c.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
        }
        return c.getTime();
    }

    /**
     * 弹出选择框; anchor 为触发的视图
     */
    public void show(View anchor) {
        show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only submit, with a listener set, reports the date.
        if (v.getId() == R.id.btnSubmit && listener != null) {
            listener.onTimeSelect(getSelectedDate());
        }
        dismiss();
    }
}
