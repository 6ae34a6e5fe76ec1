/*
 * Lists the users who praised an activity or a topic, loaded page by page, with a header button
 * that filters them by sex. The target id and its kind come from intent extras. onInit chooses the
 * endpoint for the kind and puts the id and the praise relation type into the layout's request
 * map, and onLoad loads the first page. Picking a sex in the action sheet edits that same map and
 * reloads from page 0.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.SampleMemberAdapter;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description : 点赞对象
 *
 */
public class PraisedPeopleActivity extends BaseActivity implements ActionSheet.ActionSheetListener {


	/**
	 * 性别选择
	 */
	private static final int SEX_MAN = 0;
	/**
	 * These are the values sent as the "sex" parameter. SEX_ALL is never sent, because choosing
	 * "all" removes the parameter instead.
	 */
	private static final int SEX_WOMAN = 1;
	private static final int SEX_NEUTRAL = 2;
	private static final int SEX_ALL = -1;
	/**
	 * These string ids label the sheet options and also come back as sheetId in onSheetClick,
	 * where they select the filter. Only man, woman and all are offered.
	 */
	private static final int[] SEX__IDS = { R.string.user_sex_man,
			R.string.user_sex_woman, R.string.user_sex_all };
	/**
	 * 类型
	 */
	public static final int TYPE_ACTIVITY = 0;
	public static final int TYPE_TOPIC = 1;

	private SampleMemberAdapter mPeopleAdapter;
	private PageListRecyclerLayout<People> pageListRecyclerLayout;
	private ArrayList<People> peoples;
	private HashMap<String, Object> params;
	private RecyclerView recyclerView;
	private int actionId;
	private int sexId = SEX_ALL;
	//0:点赞活动人  1:点赞话题人
	private int praiseType = TYPE_ACTIVITY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praised_people);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.praised_people);

		btn_right.setText(R.string.default_sex);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showActionSheet(activity, SEX__IDS, PraisedPeopleActivity.this);
			}
		});
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		actionId = intent.getIntExtra("action_id", 0);
		praiseType = intent.getIntExtra("praised_type", TYPE_ACTIVITY);
	}

	@Override
	protected void onInit() {
		super.onInit();
		pageListRecyclerLayout = (PageListRecyclerLayout<People>) findViewById(R.id.pageListRecyclerLayout);
		
		mPeopleAdapter = new SampleMemberAdapter(activity, pageListRecyclerLayout.getRecyclerView(), TextView.class, SampleMemberAdapter.NONE);
		pageListRecyclerLayout.setAdapter(mPeopleAdapter);
		// A praiseType other than 0 or 1 sets no url.
		if(praiseType == TYPE_ACTIVITY) {//活动
			pageListRecyclerLayout.setUrl("activity/relatedUsers");
		}else if(praiseType == TYPE_TOPIC){//话题
			pageListRecyclerLayout.setUrl("topic/relatedUsers");
		}
		pageListRecyclerLayout.setToken(new TypeToken<List<People>>() {});

		// params is the layout's own request map, so the edits made later in onSheetClick change
		// the next request.
		params = pageListRecyclerLayout.getMap();
		params.put("id", actionId);
		params.put("type", Constants.ActionRelationType.PRAISED);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		pageListRecyclerLayout.initData();
	}

	@Override
	protected String getPageName() {
		return getString(R.string.praised_people);
	}

	@Override
	public void onSheetClick(ActionSheet ac, int sheetId) {

		// sheetId is the string resource id of the option picked, and any unmatched id leaves the
		// filter as it was.
		switch (sheetId) {
		case R.string.user_sex_man:
			params.put("sex", SEX_MAN);
			btn_right.setText(R.string.user_sex_man);

			break;
		case R.string.user_sex_woman:
			params.put("sex", SEX_WOMAN);
			btn_right.setText(R.string.user_sex_woman);
			break;
		case R.string.user_sex_neutral:
			params.put("sex", SEX_NEUTRAL);
			btn_right.setText(R.string.user_sex_neutral);

			break;
		case R.string.user_sex_all:
			// "All" drops the filter entirely and puts the header back to its default label.
			params.remove("sex");
			btn_right.setText(R.string.default_sex);
			break;

		default:
			break;
		}
		// 全部为不过滤，只排除取消时的调用
		if (sheetId != R.string.default_cancel) {
			// Resetting to page 0 makes the reload start from the first page under the new filter.
			pageListRecyclerLayout.setPageNum(0);
			pageListRecyclerLayout.initData();
		}
	}

}
