/*
 * Edits and returns a filter for one of three home lists, chosen by the "type" extra. onIntent
 * restores the incoming filter or creates an empty one of the matching class. onInit reads that
 * filter to show either the sex/age section or the fee section. The header's confirm button writes
 * the inputs back into the same object, saves it for the type and current user, and returns it.
 * onInit depends on onIntent having set filter first.
 */
package com.norsanor.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.BaseFilter;
import com.valvira.m.matchu.bean.MicroFilter;
import com.valvira.m.matchu.bean.PublicActionFilter;
import com.valvira.m.matchu.bean.ShowFilter;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.SerializableUtil;
import com.valvira.m.matchu.view.HeaderButton;

/**
 * 首页筛选: type 为 17 微活动、18 晒晒、19 活动。
 * 微活动和晒晒按性别(2 不限、0 男、1 女)与年龄(0 不限)筛选, 活动按费用(-1 不限、0 免费、1 收费)筛选。
 * 确定后保存筛选条件, 以 type 为结果码、"filter_extra" 带回筛选条件。
 */
public class FilterActivity extends BaseActivity {

    /**
     * These constants also serve as the result code, so a caller can tell which list's filter came
     * back from the code alone.
     */
    public static final int TYPE_MICRO_ACTION = 17;
    public static final int TYPE_SHOW = 18;
    public static final int TYPE_PUBLIC_ACTION = 19;

    private int type;
    /**
     * Filled in onIntent and edited in place by onClick; its runtime class decides which inputs
     * apply.
     */
    private BaseFilter filter;

    private RadioGroup sexRg;
    private EditText minAgeEt;
    private EditText maxAgeEt;
    private RadioGroup feeRg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_filter);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // When there is no type extra the page falls back to the micro-action filter.
        type = intent.getIntExtra("type", TYPE_MICRO_ACTION);
        filter = (BaseFilter) intent.getSerializableExtra("filter_extra");
        // Without an incoming filter, an empty one of the class matching the type is created, so
        // the rest of the page never sees null.
        if (filter == null) {
            if (type == TYPE_SHOW) {
                filter = new ShowFilter();
            } else if (type == TYPE_PUBLIC_ACTION) {
                filter = new PublicActionFilter();
            } else {
                filter = new MicroFilter();
            }
        }
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText("筛选");
        btn_right.setText("确定");
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        sexRg = (RadioGroup) findViewById(R.id.filter_sex_rg);
        minAgeEt = (EditText) findViewById(R.id.filter_min_age_et);
        maxAgeEt = (EditText) findViewById(R.id.filter_max_age_et);
        feeRg = (RadioGroup) findViewById(R.id.filter_fee_rg);
        // Fee and people sections are exclusive: an action filter shows only the fee group, and
        // the other two filter classes show only sex and age.
        boolean isAction = filter instanceof PublicActionFilter;
        findViewById(R.id.filter_people_layout).setVisibility(isAction ? View.GONE : View.VISIBLE);
        findViewById(R.id.filter_fee_layout).setVisibility(isAction ? View.VISIBLE : View.GONE);

        // These defaults (sex 2 for any, age 0 for no limit) stay in effect for the action filter,
        // which has no sex or age values.
        int sex = 2, minAge = 0, maxAge = 0;
        if (filter instanceof MicroFilter) {
            MicroFilter f = (MicroFilter) filter;
            sex = f.getSex();
            minAge = f.getMinage();
            maxAge = f.getMaxage();
        } else if (filter instanceof ShowFilter) {
            ShowFilter f = (ShowFilter) filter;
            sex = f.getSex();
            minAge = f.getMinAge();
            maxAge = f.getMaxAge();
        } else if (filter instanceof PublicActionFilter) {
            int feeType = ((PublicActionFilter) filter).getFeeType();
            // Any fee value other than 0 or 1, including -1, checks the "all" button.
            feeRg.check(feeType == 0 ? R.id.filter_fee_free_rb : (feeType == 1 ? R.id.filter_fee_charge_rb : R.id.filter_fee_all_rb));
        }
        sexRg.check(sex == 0 ? R.id.filter_sex_male_rb : (sex == 1 ? R.id.filter_sex_female_rb : R.id.filter_sex_all_rb));
        // An age of 0 means no limit, so its field stays empty instead of showing "0".
        if (minAge > 0) {
            minAgeEt.setText(String.valueOf(minAge));
        }
        if (maxAge > 0) {
            maxAgeEt.setText(String.valueOf(maxAge));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other header and view clicks are handled only by the base class; the filter is saved
        // only for the right header button.
        if (v != getHeaderRight()) {
            return;
        }
        int checkedSex = sexRg.getCheckedRadioButtonId();
        // Any checked id other than male or female, including none at all, is stored as 2 (any
        // sex).
        int sex = checkedSex == R.id.filter_sex_male_rb ? 0 : (checkedSex == R.id.filter_sex_female_rb ? 1 : 2);
        int minAge = NumberUtil.parseInt(minAgeEt.getText());
        int maxAge = NumberUtil.parseInt(maxAgeEt.getText());
        // A reversed range is swapped, so min 30 and max 20 become 20 to 30; when max is 0 (no
        // upper limit) nothing is swapped, so min 30 with max 0 stays as it is.
        if (maxAge > 0 && minAge > maxAge) {
            int t = minAge;
            minAge = maxAge;
            maxAge = t;
        }
        if (filter instanceof MicroFilter) {
            MicroFilter f = (MicroFilter) filter;
            f.setSex(sex);
            f.setMinage(minAge);
            f.setMaxage(maxAge);
        } else if (filter instanceof ShowFilter) {
            ShowFilter f = (ShowFilter) filter;
            f.setSex(sex);
            f.setMinAge(minAge);
            f.setMaxAge(maxAge);
        } else if (filter instanceof PublicActionFilter) {
            int checkedFee = feeRg.getCheckedRadioButtonId();
            ((PublicActionFilter) filter).setFeeType(checkedFee == R.id.filter_fee_free_rb ? 0
                    : (checkedFee == R.id.filter_fee_charge_rb ? 1 : -1));
        }
        // The filter is saved for this type and user before it is returned, so the stored copy
        // matches the result.
        SerializableUtil.setFilterExtra(type, userId, filter);
        Intent data = new Intent();
        data.putExtra("filter_extra", filter);
        // The result code is the type constant, not RESULT_OK, and callers must match on it.
        setResult(type, data);
        finish();
    }

    @Override
    protected String getPageName() {
        return "首页筛选";
    }
}
