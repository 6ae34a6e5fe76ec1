/*
 * Lets the user type a reason and send a join request for the circle whose id came in the Intent.
 * The text field shows a live character counter capped at MAXCHANUM. The right header button trims
 * the text and rejects it when it is over 200 characters. Otherwise it posts the text through
 * CircleHttpData.circleJoin, showing a loader until the call finishes and closing the page on
 * success.
 */
package com.norsanor.business.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.TextWatcherBuilder;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.circle.CircleHttpData;

/**
 * 申请加入圈子页面
 */
public class CircleApplyJoinActivity extends BaseActivity{


	private final int MAXCHANUM = 200;
	private EditText applyContent;
	private TextView currentCharNum;

	public static final String APPLY_CIRCLE_ID = "APPLY_CIRCLE_ID";

	/**
	 * -1 remains when the Intent carries no id, and is then sent as the circle id.
	 */
	private long circleId=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_join_apply_reason);
	}

	@Override
	protected void onInit() {
		super.onInit();
		applyContent = (EditText) findViewById(R.id.activity_apply_content);
		currentCharNum = (TextView) findViewById(R.id.activity_check_last_num);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.circle_apply_resson);
		btn_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String _applayReason = applyContent.getText().toString().trim();
				// Length is checked after trimming, so surrounding spaces do not count. The 200
				// equals MAXCHANUM but is written out separately.
				if(_applayReason.length() > 200){
					UIHelper.toastMessage(activity,"最多只能输入200个字哦");
				}else{
					CircleHttpData.circleJoin(circleId,_applayReason,new HttpDataCallback<String>() {
						@Override
						public void onStart() {
							showLoading();
						}
						@Override
						public void onFinish() {
							hideLoading();
						}
						@Override
						public void onSuccess(String data) {
							UIHelper.toastMessage(app,R.string.circle_apply_resson_success);
							// finish runs only on success; on failure the page stays open with the
							// typed text kept.
							finish();
						}

						@Override
						public void onFailure(int code, String msg) {

						}
					});
				}
			}
		});
	}
	
	@Override
	protected void onListener() {
		super.onListener();
		applyContent.addTextChangedListener(new TextWatcherBuilder(activity, applyContent)
		.limitNumView(currentCharNum).limitNum(MAXCHANUM).build());
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if(intent!=null){
			circleId= intent.getLongExtra(APPLY_CIRCLE_ID,-1);
		}
	}


	@Override
    protected String getPageName() {
        return "申请加入圈子页";
    }

}
