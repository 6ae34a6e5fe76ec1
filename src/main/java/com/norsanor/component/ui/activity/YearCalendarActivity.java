/*
 * Lets the user tap days within one calendar year and returns that year along with every distinct
 * day tapped. onIntent reads the year, falling back to the device's current year, and any days
 * already chosen. initialHeader shows the year and a confirm button. onInit limits the
 * CalendarView to January 1 through December 31 of that year and appends each new selection to the
 * shared selectDays list. Both initialHeader and onInit read year, and the listener writes
 * selectDays, so onIntent must set these fields first.
 */
package com.norsanor.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.DayItem;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.HeaderButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年历: 显示 CURRENT_YEAR 那一年的日历; 确定时带回 CURRENT_YEAR 与选中的日期 SELECT_DAYS
 */
public class YearCalendarActivity extends BaseActivity {

    private int year;
    /**
     * Holds the days passed in plus those tapped here, without duplicates, and is returned as a
     * whole.
     */
    private List<DayItem> selectDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_calendar);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        year = intent.getIntExtra(Constants.IntentKey.CURRENT_YEAR, Calendar.getInstance().get(Calendar.YEAR));
        // The cast is unchecked. A missing extra gives null, which is replaced below so the
        // listener can always add to the list.
        selectDays = (List<DayItem>) intent.getSerializableExtra(Constants.IntentKey.SELECT_DAYS);
        if (selectDays == null) {
            selectDays = new ArrayList<DayItem>();
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(year + "年");
        btn_right.setText("确定");
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        CalendarView calendarView = (CalendarView) findViewById(R.id.year_calendar_cv);
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so both bounds fall on midnight
        // rather than on the current hour.
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        calendarView.setMinDate(c.getTimeInMillis());
        // c is reused after clear, so the maximum is midnight at the start of December 31 of the
        // same year.
        c.set(year, Calendar.DECEMBER, 31);
        calendarView.setMaxDate(c.getTimeInMillis());
        // 每次选中的日期加入 SELECT_DAYS (已有的不重复加入)
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int y, int month, int dayOfMonth) {
                DayItem day = new DayItem(y, month, dayOfMonth);
                // contains relies on DayItem.equals, so tapping the same day twice adds it once.
                // Tapping a day again never removes it.
                if (!selectDays.contains(day)) {
                    selectDays.add(day);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the header's right button returns a result. Other clicks are handled by the base
        // class alone.
        if (v == getHeaderRight()) {
            Intent data = new Intent();
            data.putExtra(Constants.IntentKey.CURRENT_YEAR, year);
            data.putExtra(Constants.IntentKey.SELECT_DAYS, (Serializable) selectDays);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected String getPageName() {
        return "年历";
    }
}
