/*
 * Shows three nearby lists, for actions, shows and circles, as pages of a view pager with a tab
 * indicator, plus a header popup that opens three other screens. The show list fragment is kept in
 * a field so that this fragment's visibility can be passed down to it.
 */
package com.norsanor.business.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.MainActivity;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.fragment.base.BaseTabFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.TitlePopup;
import com.norsanor.business.action.fragment.ListActionFragment;
import com.norsanor.business.circle.fragment.CircleListFragment;
import com.norsanor.business.show.fragment.ShowListFragment;

import java.util.ArrayList;

public class NearbyFragment extends BaseTabFragment {

	private ShowListFragment showFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, null);
	}

	@Override
	public void onLoad() {
		super.onLoad();

		// The add order fixes the page indices: 0 is actions, 1 is shows, 2 is circles.
		ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
		//活动
		fragments.add(new ListActionFragment().setPageTitle(getString(R.string.tab_action)).setType(Constants.ActionShowListType.NEARBY));
		//秀场
		showFragment = (ShowListFragment) new ShowListFragment().setPageTitle(getString(R.string.tab_show)).setType(Constants.ActionShowListType.NEARBY);
		fragments.add(showFragment);
		//圈子
		fragments.add(new CircleListFragment().setPageTitle(getString(R.string.tab_circle)));

		vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
		tpi_indicator.setViewPager(vp_content);
		// Index 2 makes the circle list the first page shown.
		tpi_indicator.setCurrentItem(2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_bt_left:
			((MainActivity) activity).showMenu();
			break;

		case R.id.header_bt_right:
			showPopup();
			break;
		}
	}

	private TitlePopup titlePopup;

	@Override
	public void showPopup() {
		// The popup is built once and reused, so later calls only show it again.
		if (titlePopup == null) {
			titlePopup = new TitlePopup(activity);
			titlePopup.addAction(R.string.title_tarento);
			titlePopup.addAction(R.string.title_same_people);
			titlePopup.addAction(R.string.title_contacts);
			titlePopup.setOnItemClickListener(new TitlePopup.OnItemClickListener() {
				@Override
				public void onItemClick(int resId, int position) {
					// Items are matched by string resource id, so the order of addAction calls
					// does not affect the handling.
					switch (resId) {
					case R.string.title_tarento:
						UIHelper.goTarento(activity);
						break;
					case R.string.title_same_people:
						UIHelper.goSamePeople(activity);
						break;
					case R.string.title_contacts:
						UIHelper.showContacts(activity, true, true);
						break;
					}
				}
			});
		}
		titlePopup.show(header_bt_right);
	}

	/**
	 * 把自己的可见状态同步给秀场fragment
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// showFragment is null until onLoad runs. When hidden, the show list's own hint is cleared
		// as well; when becoming visible, only the parent flag is updated and the show list's hint
		// is left unchanged.
		if(showFragment != null){
			showFragment.setFatherFragmentVisiable(isVisibleToUser);
			if(!isVisibleToUser){
				showFragment.setUserVisibleHint(false);
			}
		}
	}
}
