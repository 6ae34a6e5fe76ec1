/*
 * Shows a circle's members on two pages: all members, and members filtered by a first letter
 * picked on a horizontal side bar. Both pages are CircleMemberListFragment instances that differ
 * only in keyletter and adapter tag. visiblePageNum tracks which page is showing, and the manager
 * mode and sex filter are forwarded only to that page. The bottom button switches on manager mode
 * and hands the bottom bar to the hosting CircleMemberActivity. showBar and hideBar slide the top
 * bar, and the bottom bar only outside manager mode. setManagerButtonVisible must be called before
 * onInit to have any effect.
 */
package com.norsanor.business.circle.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.HorizontalSideBar;
import com.valvira.m.matchu.view.TabPageIndicator;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.norsanor.business.circle.activity.CircleMemberActivity;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子成员列表/圈成员
 */
public class CircleMemberFragment extends BaseFragment implements FloatBehavior {

	private TabPageIndicator tpi_indicator;
	private ViewPager vp_content;
	private View relation_top;
	private LinearLayout bottomLl;

	private TextView tv_letter;//首字母popup

	private Button leftBottomButton; // 底部按钮
	private CircleMemberListFragment allMemberFragment; // 全部成员 fragment
	private CircleMemberListFragment letterFragment; // 首字母 fragment
	/**
	 * Read from the arguments in onCreateView and passed on to both child pages.
	 */
	private long circleId;
	private String lastLetter = "";
	private HorizontalSideBar indexBar;
	/**
	 * 0 means the all-members page and 1 the letter page. It starts at 0, matching the first page
	 * shown.
	 */
	private int visiblePageNum;
	/**
	 * Passed unchanged to both child pages, which hand it to their adapters.
	 */
	private Constants.PeopleStatus4Group circleStatus;
	private CircleMemberActivity parentAct;
	private boolean isManagerState; // 管理状态

	public static enum CircleMemberOperateType {
		DELETE, MULTIOPERATE,
	}
	private boolean managerButtonInitVisible; // 设置底部管理按钮初始显示时用到的参数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A child manager keeps the pager's pages nested inside this fragment instead of
		// registering them with the activity.
		fragmentManager = getChildFragmentManager();
	}

	@Override
	public void onLoad() {
		super.onLoad();
		ArrayList<BaseFragment> fragments = new ArrayList<>();
		// All-members page: an empty keyletter gives the smaller top spacing in
		// CircleMemberListFragment, and tag 1 selects the categorized adapter.
		allMemberFragment = new CircleMemberListFragment();
		Bundle allBundle = new Bundle();
		allBundle.putLong("circle_id", circleId);
		allBundle.putString("keyletter", "");
		allBundle.putSerializable("circleStatus", circleStatus);
		allBundle.putInt("circle_memter_list_adapter_tag", 1);
		allMemberFragment.setArguments(allBundle);
		fragments.add(allMemberFragment.setPageTitle(getString(R.string.listview_tab_sort_whole_member)));
		letterFragment = new CircleMemberListFragment();
		Bundle letterBundle = new Bundle();
		letterBundle.putLong("circle_id", circleId);
		// Letter page: the non-empty "全" gives the larger top spacing, and tag 2 selects the
		// letter adapter. Being added second puts it at index 1, which is what visiblePageNum
		// uses.
		letterBundle.putString("keyletter", "全");
		letterBundle.putSerializable("circleStatus", circleStatus);
		letterBundle.putInt("circle_memter_list_adapter_tag", 2);
		letterFragment.setArguments(letterBundle);
		fragments.add(letterFragment.setPageTitle(getString(R.string.listview_tab_sort_letter)));
		vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
		tpi_indicator.setViewPager(vp_content);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		circleId = getArguments().getLong("circle_id");
		circleStatus = (Constants.PeopleStatus4Group) getArguments().getSerializable("circleStatus");
		return inflater.inflate( R.layout.fragment_circle_members, null);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onInit(View view, Bundle savedInstanceState) {
		super.onInit(view, savedInstanceState);
		tpi_indicator = (TabPageIndicator) view.findViewById(R.id.tpi_indicator);
		vp_content = (ViewPager) view.findViewById(R.id.vp_content);
		relation_top = view.findViewById(R.id.fragment_relation_top);
		tv_letter = (TextView) view.findViewById(R.id.tv_letter);
		indexBar = (HorizontalSideBar) view.findViewById(R.id.horizontal_sidebar);
		// The popup is created with the activity and released by destroyPopup in onDestroy.
		indexBar.createPopup(activity);
		bottomLl = (LinearLayout) view.findViewById(R.id.bottom_ll);
		// Only the left bottom button is used; the right one is always hidden.
		view.findViewById(R.id.bottom_bt_right).setVisibility(View.GONE);
		leftBottomButton = (Button) view.findViewById(R.id.bottom_bt_left);
		leftBottomButton.setText(getString(R.string.circle_set_manage));
		// managerButtonInitVisible is applied only here, so changing it after the view is built
		// has no effect.
		if (managerButtonInitVisible) {
			bottomLl.setVisibility(View.VISIBLE);
		} else {
			bottomLl.setVisibility(View.GONE);
		}
		// Page 0 shows first, so the letter bar and letter label stay hidden until the letter page
		// is selected.
		indexBar.setVisibility(View.GONE);
		tv_letter.setVisibility(View.GONE);
		// The cast requires the host activity to be a CircleMemberActivity; the manager-mode calls
		// below go through it.
		parentAct = (CircleMemberActivity) getActivity();
	}

	@Override
	protected void onListener() {
		super.onListener();
		leftBottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isManagerState = true;
				// Slides the bottom bar down by its own height, out of view, while manager mode is
				// on.
				ObjectAnimator.ofFloat(bottomLl, "translationY", bottomLl.getHeight()).start();
				parentAct.setHeaderRightText(R.string.header_submit);
				parentAct.setManagerState(true);
				parentAct.setBottomLayout(bottomLl);
				// Only the visible page switches mode; the other page gets it when it is selected
				// in onPageSelected.
				if (0 == visiblePageNum) {
					allMemberFragment.setManagerState(true);
				} else {
					letterFragment.setManagerState(true);
				}
			}
		});
		
		tpi_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 hides the letter controls. Page 1 shows them, with the label reset to
				// "全".
				if (position == 0) {
					indexBar.setVisibility(View.GONE);
					tv_letter.setVisibility(View.GONE);
					visiblePageNum = 0;
					// The current manager mode is reapplied to the newly shown page, so the mode
					// carries over between pages.
					allMemberFragment.setManagerState(isManagerState);
				} else {
					indexBar.setVisibility(View.VISIBLE);
					tv_letter.setText("全");
					tv_letter.setVisibility(View.VISIBLE);
					visiblePageNum = 1;
					letterFragment.setManagerState(isManagerState);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		indexBar.addOnActionUpListener(new HorizontalSideBar.OnActionUpListener() {

			@Override
			public void onActionUp(int position, String str) {
				// Releasing on the same letter as lastLetter skips the reload.
				if (str.equals(lastLetter)) {
				} else {
					tv_letter.setText(str);
					// "全" removes the letter filter. Any other letter, for example "B", puts
					// letter=B into the letter page's parameter map, and update then reloads that
					// page with it.
					if (!"全".equals(str)) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("letter", str);
						letterFragment.getMap().putAll(hm);
					} else {
						letterFragment.getMap().remove("letter");
					}
					letterFragment.update();
				}
			}
		});

	}

	/** 滑动时显示顶部栏和底部栏 */
	@Override
	public void showBar() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(relation_top, "translationY", 0);
		AnimatorSet set = new AnimatorSet();
		set.play(anim);
		// In manager mode the bottom bar was slid away on entering the mode, so it is not brought
		// back while scrolling.
		if (!isManagerState) {
			ObjectAnimator animBottom = ObjectAnimator.ofFloat(bottomLl, "translationY", 0);
			set.play(animBottom);
		}
		set.start();
	}

	/** 滑动时隐藏顶部栏和底部栏 */
	@Override
	public void hideBar() {
		// Moves the top bar up by its own height so it sits just above the screen.
		ObjectAnimator anim = ObjectAnimator.ofFloat(relation_top, "translationY", -relation_top.getHeight());
		AnimatorSet set = new AnimatorSet();
		set.play(anim);
		if (!isManagerState) {
			ObjectAnimator animBottom = ObjectAnimator.ofFloat(bottomLl, "translationY", bottomLl.getHeight());
			set.play(animBottom);
		}
		set.start();
	}

	@Override
	public int getTopSpace() {
		return 0;
	}

	@Override
	public int getBottomSpace() {
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the popup created in onInit.
		indexBar.destroyPopup();
	}

	public boolean isManagerState() {
		return isManagerState;
	}

	public void setManagerState(boolean isManagerState) {
		this.isManagerState = isManagerState;
		// Routes the mode to the visible page only; the other page picks it up on selection.
		if (0 == visiblePageNum) {
			allMemberFragment.setManagerState(isManagerState);
		} else {
			letterFragment.setManagerState(isManagerState);
		}
	}

	public void setManagerButtonVisible(boolean visible) {
		managerButtonInitVisible = visible;
	}



	/**
	 * 按性别搜索
	 *
	 * @param sexStatus 性别的字符串资源id
	 */
	public void querySexMember(int sexStatus) {
		// Maps a string resource id to the filter code: man "0", woman "1", neutral "2". Any other
		// id leaves "", which removes the sex filter.
		String sex = "";
		switch (sexStatus) {
		case R.string.user_sex_man:
			sex = "0";
			break;
		case R.string.user_sex_neutral:
			sex = "2";
			break;
		case R.string.user_sex_woman:
			sex = "1";
			break;
		default:
			break;
		}
		// The filter goes only to the visible page, and update reloads it with the changed map.
		CircleMemberListFragment fragTmp = null;
		if (0 == visiblePageNum) {
			fragTmp = allMemberFragment;
		} else {
			fragTmp = letterFragment;
		}
		if ("".equals(sex)) {
			fragTmp.getMap().remove("sex");
		} else {
			fragTmp.getMap().put("sex", sex);
		}
		fragTmp.update();
	}

}
