/*
 * Report form: the launcher passes the target id, the source section and the report type as
 * extras, and the user types a reason. The right header button sends all four with
 * HttpData.report. The callback shows a loading state for the length of the request; on success it
 * toasts and closes, and on failure it shows the server's message and keeps the form open for
 * another try.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.view.HeaderButton;

/***
 * 举报输入文字界面
 */
public class ReportInputText extends BaseActivity {

    /**
     * Passed to setMaxEms on the counter view in onInit, not to the input field.
     */
    private final int maxLength = 200;// 举报内容最长字数
    public static final int TYPE_OTHER = 5;

    //提交到的部分：行为 秀 圈子 微生相册 消息 用户
    public static final int SOURCE_ACTION = 1;
    public static final int SOURCE_MESSAGE = 5;
    public static final int SOURCE_USER = 6;
    public static final int SOURCE_SHOW = 2;
    public static final int SOURCE_CIRCLE = 3;
    public static final int SOURCE_ALBUM = 4;

    /** 举报的类型: 1:色情   2:政治相关   3:广告   4:骗子   5：其他 */
    public static final int TYPE_SEX = 1;
    public static final int TYPE_POLICY = 2;
    public static final int TYPE_AD = 3;
    public static final int TYPE_LIAR = 4;

    public static final String REPORTID = "REPORTID"; // 举报的id
    public static final String REPORTSOURCE = "REPORTSOURCE"; // 反馈source
    public static final String REPORTTYPE = "REPORTTYPE"; // 举报的类型

    private EditText editText;
    private TextView check_last_num;
    private long id;
    private int source;
    /**
     * Also the default in onIntent, so a report launched without REPORTTYPE is filed as "other".
     */
    private int type = TYPE_OTHER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_input_text);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText("举报");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text at click time; it is sent as typed, with no length or emptiness
                // check here.
                onBtrightClick(id, source, type, editText.getText().toString());
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        editText = (EditText) findViewById(R.id.activity_apply_content);
        check_last_num = (TextView) findViewById(R.id.activity_check_last_num);
        check_last_num.setMaxEms(maxLength);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // Missing extras fall back to id 0 and source 0, which match none of the SOURCE_
        // constants.
        id = intent.getLongExtra(REPORTID, 0);
        source = intent.getIntExtra(REPORTSOURCE, 0);
        type = intent.getIntExtra(REPORTTYPE, TYPE_OTHER);
    }

    @Override
    protected String getPageName() {
        return "举报文案";
    }

    private void onBtrightClick(long id, int source, int type, String msg) {
        HttpData.report(id, source, type, msg, new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                showText(R.string.default_report_success);
                finish();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // The form stays open, so the user can edit and resend.
                showText(errorMsg);

            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });


    }
}
