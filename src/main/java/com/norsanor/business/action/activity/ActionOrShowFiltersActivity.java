/*
 * Shows one user's list of actions or shows inside this screen. onIntent copies the intent extras
 * into fields. onInit uses "filter_type" to pick the list fragment, passes it the user id and the
 * "action_filter_type" value as arguments, and adds it to the content container. initialHeader and
 * getPageName both reuse the title extra. Results returned from the share-to-IM picker are handled
 * here, and every non-null result is also passed to the Sina SSO handler when one exists.
 */
package com.norsanor.business.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.fragment.base.BaseListFragment;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.userinfo.fragment.ListUserActionFragment;
import com.norsanor.business.userinfo.fragment.ListUserShowFragment;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 用户的action/show列表页面
 */
public class ActionOrShowFiltersActivity extends BaseActivity {

	//活动
	public static final int ACTION_FILTER = 291;

    //show
    public static final int SHOW_FILTER = 801;

	/**
	 * Value of the "action_filter_type" extra, passed to the fragment under the "type" key; it is
	 * not the field that chooses the fragment.
	 */
	private int filterType = 0;
	private int status = 0;
	private long userId = 0;
	private BaseListFragment usersFragment;
	private String title;
	/**
	 * Value of the "filter_type" extra, compared against ACTION_FILTER or SHOW_FILTER to choose
	 * which list fragment to create.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_filter);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title comes from the "title" extra read in onIntent, so it is null if the caller did
		// not supply one.
		btn_title.setText(title);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// Every numeric extra defaults to 0 when absent, and 0 matches neither filter constant.
		filterType = intent.getIntExtra("action_filter_type", 0);
		status = intent.getIntExtra("action_filter_status", 0);
		userId = intent.getLongExtra("user_id", 0);
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("filter_type", 0);
	}

	@Override
	protected void onInit() {
		super.onInit();

		// Only ACTION_FILTER and SHOW_FILTER create a fragment; both branches build the same
		// arguments and differ only in the fragment class.
		switch (type){
            case ACTION_FILTER:
                usersFragment = new ListUserActionFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", userId);
                bundle.putInt("type", filterType);
                usersFragment.setArguments(bundle);
                break;
            case SHOW_FILTER:
                usersFragment = new ListUserShowFragment();
                Bundle mbundle = new Bundle();
                mbundle.putLong("user_id", userId);
                mbundle.putInt("type", filterType);
                usersFragment.setArguments(mbundle);
                break;
            default:
                break;
        }
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.content, usersFragment);
		fragmentTransaction.commit();
	}

	@Override
	protected String getPageName() {
		return title;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent skips both the IM share and the Sina callback.
		if(data != null) {
			switch (requestCode) {
				case ThirdPlatformUtil.REQUEST_CODE_ACTION_SHARE_IM:
					try {
						// The picker returns the chosen contacts as a serializable set; an
						// unchecked cast or empty set simply results in no share.
						HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data
								.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
						if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
							ThirdPlatformUtil.shareShow2IM(mSelectedRelations, ThirdPlatformUtil.getTopic());
							// The topic is cleared after sharing so the next share does not reuse
							// it.
							ThirdPlatformUtil.setTopic(null);
							UIHelper.toastMessage(activity, R.string.share_success);
						}
					} catch (Exception e) {
					}
					break;
			}
			// The Sina SSO handler receives every non-null result regardless of request code, so
			// Weibo authorization returns are completed here too.
			if (SinaUtil.getmSsoHandler() != null) {
				SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
