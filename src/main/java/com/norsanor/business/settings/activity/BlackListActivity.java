/*
 * Shows the user's blacklist in a BlackListPeopleFragment and lets them remove the people they
 * select. Selection changes arrive as RelationListItemSelectEvent on the main thread via EventBus,
 * registered in onCreate and unregistered in onDestroy. Each event toggles the item and shows the
 * header's right button only while at least one person is selected. Clicking that button sends the
 * selected ids to the server as one comma-separated string and, on success, drops those people
 * from the adapter's list.
 */
package com.norsanor.business.settings.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.SampleMemberAdapter;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.RelationListItemSelectEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.userinfo.fragment.BlackListPeopleFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/*
 * 黑名单列表
 * 
 */
public class BlackListActivity extends BaseActivity {

	private FragmentTransaction transaction;
	private BlackListPeopleFragment mFragment;
	/**
	 * Taken from the fragment lazily on the first click or event, because the commit in onInit is
	 * asynchronous and the fragment may not have built its adapter yet.
	 */
	private SampleMemberAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onInit() {
		super.onInit();
		// replace clears anything already in fragment_content, so only the new blacklist fragment
		// is shown there.
		transaction = fragmentManager.beginTransaction();
		mFragment = new BlackListPeopleFragment();
		transaction.replace(R.id.fragment_content, mFragment);
		transaction.show(mFragment);
		transaction.commit();
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			final HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.setting_privacy_blacklist);
		btn_right.setText(R.string.setting_blacklist_remove);
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapter == null) {
					adapter = mFragment.getThisAdapter();
				}
				final ArrayList<People> selected = adapter.getSelectedPeople();
				// With nothing selected, only a toast appears and no request is made.
				if(selected.isEmpty()) {
					UIHelper.toastMessage(activity, R.string.setting_privacy_blacklist_toast);
				}else{
					StringBuilder sb = new StringBuilder();
					for (People p : selected) {
						sb.append(p.getId());
						sb.append(",");
					}
					// Ids are joined with a trailing comma, which subSequence then trims. For
					// example, ids 12 and 34 give "12,34". The selection is non-empty in this
					// branch, so the string always has a comma to trim.
					HttpData.blackListAdd("setting/removeUserBlacklist",
							sb.subSequence(0, sb.toString().length() - 1).toString(),
							new HttpDataCallback<String>() {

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
									// Removes each person by object from the adapter's list, then
									// refreshes the view and clears the selected list.
									for (People p : selected) {
										adapter.getDatas().remove(p);
									}
									adapter.notifyDataSetChanged();
									selected.clear();
									UIHelper.toastMessage(activity, R.string.blacklist_remove_success);
								}

								@Override
								public void onFailure(int errorNo,
										String strMsg) {
									UIHelper.toastMessage(activity, strMsg);
								}
							});
				}
			}
		});
		// Hidden until a selection event reports at least one selected person.
		btn_right.setVisibility(View.GONE);
	}
	
	public void onEventMainThread(RelationListItemSelectEvent event) {
		if(event != null && event.getData() instanceof People) {
			// The event's callback runs first, so the selection count read below already includes
			// this change.
			event.getCallback().onClick();
			if(adapter == null) {
				adapter = mFragment.getThisAdapter();
			}
			btn_right.setVisibility(adapter.getSelectedPeople().size() == 0 ? View.GONE : View.VISIBLE);
		}
	}
	

	@Override
	protected String getPageName() {
		return "黑名单列表页";
	}

}
