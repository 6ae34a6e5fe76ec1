/*
 * Keyword search screen for the relation network: it prefills the box from the "extra" Intent
 * string and places the cursor at its end. Submitting posts a UserListKeywordSearchEvent with the
 * word and closes, so the list that subscribes to that event runs the search.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchActivity;
import com.valvira.m.matchu.event.relation.UserListKeywordSearchEvent;

import de.greenrobot.event.EventBus;

/**
 * 关系网 人名 搜索
 */
public class RelationUserSearchActivity extends SearchActivity {
	
	/** 初始显示的搜索词*/
	private String mHint;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_common);
		// 允许空搜索词
		isAllowNull = true;
	}
	
	

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// onInit reads mHint to fill the box, so this must run first; a missing extra leaves the
		// box empty.
		mHint = intent.getStringExtra("extra");
	}



	@Override
	protected void onInit() {
		super.onInit();
		et_searchword.setText(mHint);
		et_searchword.setSelection(et_searchword.getText().length());
	}

	@Override
	protected void onSearch(final String searchword) {
		super.onSearch(searchword);
		// Posted before finish so the subscriber receives the word even though this screen then
		// goes away.
		EventBus.getDefault().post(new UserListKeywordSearchEvent(searchword));
		finish();
	}
	
	@Override
	protected String getPageName() {
		return "关系网中搜索人";
	}


}
