/*
 * Shows the favourites overview: one row per category (activities, micro-activities, topics,
 * photos, text), each with a count badge and each opening the matching list. The counts come in
 * one call to "user/collection/getCounts". After that they are kept only in the row views, and
 * CollectDeleteEvent posts lower them in place without a reload. An optional SendFromImToIm chat
 * target read from the intent is passed to each list so that items can be sent. A successful
 * COLLECT_IM result closes this screen as well.
 */
package com.norsanor.business.collect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.SendFromImToIm;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.collect.CollectDeleteEvent;
import com.norsanor.business.userinfo.view.SettingsItemRemindView;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

/**
 * 收藏总列表
 */
public class CollectActivity extends BaseActivity {
	/**
	 * Category rows. The number shown in each is also the only copy of that count, and
	 * upDateRemindCount reads it back from there.
	 */
	private SettingsItemRemindView collect_active, collect_show, collect_img,
			collect_text,collect_active_micro;
	/**
	 * Chat target passed to every list this screen opens; it stays null when the intent has no
	 * such extra.
	 */
	private SendFromImToIm sendFromImToIm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_new4);
		// Registered here and unregistered in onDestroy, so deletions made in a list screen reach
		// this screen while it exists and stop once it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.setVisibility(View.GONE);
		btn_title.setTextColor(getResources().getColor(
				R.color.global_text_black_color));
		btn_title.setText(R.string.user_collect);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if (intent != null) {
			// Read with the list screen's own extra key, so one key names the chat target on both
			// screens.
			sendFromImToIm = (SendFromImToIm) intent
					.getSerializableExtra(CollectListActivity.EXTRA_SENDFROMIMTOIM);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		collect_active = (SettingsItemRemindView) findViewById(R.id.collect_active);
		collect_show = (SettingsItemRemindView) findViewById(R.id.collect_show);
		collect_img = (SettingsItemRemindView) findViewById(R.id.collect_img);
		collect_text = (SettingsItemRemindView) findViewById(R.id.collect_text);
		collect_active_micro = (SettingsItemRemindView) findViewById(R.id.collect_active_micro);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Fetches every category count in one request with no parameters; onStart and onFinish
		// show and hide the loading indicator around the call.
		HttpUtil.post("user/collection/getCounts", null, String.class,
				new HttpDataCallback<String>() {

					@SuppressWarnings({ "rawtypes", "unchecked" })
					@Override
					public void onSuccess(String data) {
						// An empty body sets no badge, so each row keeps what the layout gave it.
						if (!TextUtils.isEmpty(data)) {
							LinkedTreeMap<String, Object> resultMap = JsonUtil
									.jsonToMap(data);
							// Each badge is the parsed server number turned back into text; for
							// example, activityNum 7 shows "7". The keys activityNum, microNum,
							// topicNum, photoNum and textNum feed the active, micro, show, img and
							// text rows.
							collect_active.setRemindValue(NumberUtil
									.parseInt(resultMap.get("activityNum"))
									+ "");
							collect_active_micro.setRemindValue(NumberUtil
									.parseInt(resultMap.get("microNum"))
									+ "");
							collect_show.setRemindValue(NumberUtil
									.parseInt(resultMap.get("topicNum")) + "");
							collect_img.setRemindValue(NumberUtil
									.parseInt(resultMap.get("photoNum")) + "");
							collect_text.setRemindValue(NumberUtil
									.parseInt(resultMap.get("textNum")) + "");

						}
					}

					@Override
					public void onFailure(int code, String msg) {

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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each row opens the list for its CollectListActivity type constant and forwards the chat
		// target so that the list can offer sending.
		switch (v.getId()) {
		case R.id.collect_active://活动
			UIHelper.goCollectList(this, CollectListActivity.ACTION,
					sendFromImToIm);
			break;
		case R.id.collect_active_micro://微活动
			UIHelper.goCollectList(this, CollectListActivity.MICRO,
					sendFromImToIm);
			break;
		case R.id.collect_show://话题
			UIHelper.goCollectList(this, CollectListActivity.SHOW,
					sendFromImToIm);
			break;
		case R.id.collect_img://照片
			UIHelper.goCollectList(this, CollectListActivity.IMG, sendFromImToIm);
			break;
		case R.id.collect_text://文字
			UIHelper.goCollectList(this, CollectListActivity.TEXT,
					sendFromImToIm);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onListener() {
		super.onListener();
		collect_active.setOnClickListener(this);
		collect_show.setOnClickListener(this);
		collect_img.setOnClickListener(this);
		collect_text.setOnClickListener(this);
		collect_active_micro.setOnClickListener(this);
	}

	/**
	 * The method name follows greenrobot EventBus's main-thread delivery, so the badge views are
	 * changed on the UI thread. Events with a count of zero or less are ignored.
	 */
	public void onEventMainThread(CollectDeleteEvent bean) {
		if (bean != null && bean.getDeleteNum() > 0) {
			int deleteType = bean.getCollectType();
			switch (deleteType) {
			case CollectListActivity.ACTION:
				upDateRemindCount(collect_active, bean.getDeleteNum());
				break;
			case CollectListActivity.SHOW:
				upDateRemindCount(collect_show, bean.getDeleteNum());

				break;
			// This screen holds no name-card row, so name-card deletions change nothing here.
			case CollectListActivity.NAMECARD:

				break;

			case CollectListActivity.IMG:
				upDateRemindCount(collect_img, bean.getDeleteNum());

				break;
			case CollectListActivity.TEXT:
				upDateRemindCount(collect_text, bean.getDeleteNum());

				break;
			case CollectListActivity.MICRO:
				upDateRemindCount(collect_active_micro, bean.getDeleteNum());

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Subtracts from the number currently displayed and clamps at zero. Showing 3 and deleting 1
	 * gives 2; showing 0 and deleting 1 gives 0, not -1.
	 */
	private void upDateRemindCount(SettingsItemRemindView itemView,
			int deleteNum) {
		int currentC = (NumberUtil.parseInt(itemView.getValue().getText()
				.toString()));
		int currentCount;
		if (currentC - deleteNum >= 0) {
			currentCount = currentC - deleteNum;
		} else {
			currentCount = 0;
		}
		itemView.setRemindValue(currentCount + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a list started for COLLECT_IM reports RESULT_OK, meaning an item was sent, this
		// overview finishes too and leaves the back stack.
		if (requestCode == Constants.RequestCode.COLLECT_IM && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected String getPageName() {
		return "收藏总列表";
	}
}
