/*
 * Feedback page: the user types a message, a counter under the field tracks it against a
 * 1000-character limit, and the right header button submits it. Before sending, the trimmed text
 * must be 4 to 1000 characters long. On success the keyboard is hidden and the screen closes; on
 * failure a generic message is shown.
 */
package com.norsanor.business.settings.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.TextWatcherBuilder;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;

import org.json.JSONObject;

/**
 * 设置中的意见反馈页面
 * 
 */
public class SettingsFeedbackActivity extends BaseActivity {
	private EditText feed_back_edit;
	private TextView check_last_num;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_settings);
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onInit() {
		super.onInit();
		feed_back_edit = (EditText) findViewById(R.id.frgment_feed_back_edit);
		check_last_num = (TextView) findViewById(R.id.fragment_check_last_num);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.settings_feedback);

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}catch (Exception ignore){}
				finish();

			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check uses the raw text, so text of only spaces passes it and is then
				// caught by the length check. For example, "  ab " trims to "ab", length 2, and
				// shows the size-limit message.
				if (TextUtils.isEmpty(feed_back_edit.getText()))
					UIHelper.toastMessage(activity, R.string.toast_can_not_null);
				else if(feed_back_edit.getText().toString().trim().length()>1000||feed_back_edit.getText().toString().trim().length()<4){
					UIHelper.toastMessage(activity, R.string.feedback_text_size_limit);
				}else {
					// Only the trimmed text is sent.
					HttpData.settingFeedBack(feed_back_edit.getText().toString().trim(),new HttpDataCallback<JSONObject>() {

						@Override
						public void onStart() {
							showLoading();
						}

						@Override
						public void onFinish() {
							hideLoading();
						}

						@Override
						public void onSuccess(JSONObject data) {
							UIHelper.toastMessage(activity, R.string.toast_send_success);
							try{
								imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}catch (Exception ignore){}
							// Uses the qualified outer this because the call sits inside an
							// anonymous callback.
							SettingsFeedbackActivity.this.finish();
						}

						@Override
						public void onFailure(int code, String msg) {
							// The server's message is ignored; every failure shows the same
							// send-failed toast.
							UIHelper.toastMessage(activity, R.string.toast_send_fail);
						}
					});
				}
			}
		});
	}

	@Override
	protected void onListener() {
		super.onListener();
		// The watcher's limit of 1000 matches the upper bound checked before sending, and
		// check_last_num is the view it updates.
		feed_back_edit.addTextChangedListener(new TextWatcherBuilder(activity, feed_back_edit).limitNumView(check_last_num).limitNum(1000).build());
	}

	@Override
	protected String getPageName() {
		return "意见反馈";
	}
}
