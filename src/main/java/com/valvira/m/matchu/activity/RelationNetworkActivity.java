/*
 * Hosts a relation-picker screen: it reads a RelativeInitOptionsBean from the launching Intent,
 * puts a UserRelationNetMainFragment in R.id.fl_content, and receives the user's taps on people
 * and circles as RelationListItemSelectEvent through EventBus. The picks are kept in
 * mSelectedRelations, which is returned to the caller as the RESULT_DATAS extra with RESULT_OK
 * before the screen closes. onIntent must run before initialHeader and onLoad, because both read
 * mRelativeInitOptionsBean. A limit of 0 means single-pick mode (the first tap returns at once);
 * any other limit means multi-pick, confirmed with the right header button.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.event.RelationListItemSelectEvent;
import com.valvira.m.matchu.fragment.UserRelationNetMainFragment;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 关系网选择页
 */
public class RelationNetworkActivity extends BaseActivity {
	public static final String EXTRA_OPTIONS = "com.valvira.m.matchu.extra.options";
	public static final String RESULT_DATAS = "com.valvira.m.matchu.extra.result.datas";
	public static final int VALUE = 0x14;
	/** 是否允许空*/
	private boolean isAllowEmpty;
	private UserRelationNetMainFragment mFragment;
	private RelativeInitOptionsBean mRelativeInitOptionsBean;
	/**
	 * A set, so adding the same person twice leaves the size unchanged; the event handler compares
	 * sizes before and after to detect a real change.
	 */
	private HashSet<Serializable> mSelectedRelations = new HashSet<Serializable>();
	private int selectedNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data_list);
		// Events reach onEventMainThread only while registered, which lasts until onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets a static flag shared with other users of RelativeInitOptionsBean, whatever this
		// screen did to it.
		RelativeInitOptionsBean.openSearch = true;
		// 注销eventbus
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onInit() {
		super.onInit();
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(getString(R.string.relation_title));
		// In single-pick mode there is no confirm button; the event handler calls getBackData
		// straight after the first pick.
		if (mRelativeInitOptionsBean.getLimits() == 0) {
			// 选项为0 隐藏按钮，选择一个后返回
			btn_right.setVisibility(View.GONE);
		} else {
			// 选项不为0 显示按钮，并且处理返回逻辑：点击后结束将选择的关系返回
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getBackData();
				}
			});
		}
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if (intent != null) {
			mRelativeInitOptionsBean = (RelativeInitOptionsBean) intent
					.getSerializableExtra(EXTRA_OPTIONS);
			// Turned off here, before onLoad hands the same bean to the fragment.
			mRelativeInitOptionsBean.setShowCircle(false);
			selectedNum = mRelativeInitOptionsBean.getApplyCount();
			isAllowEmpty = mRelativeInitOptionsBean.isAllowEmpty();
			// Preselected items are copied in only when dateId is 0, and only the People among
			// them; other types are skipped.
			if (mRelativeInitOptionsBean.getDateId()==0 && mRelativeInitOptionsBean.getSelecteds()!=null 
					&& !mRelativeInitOptionsBean.getSelecteds().isEmpty()){
				for (Object obj: mRelativeInitOptionsBean.getSelecteds()){
					if (obj instanceof People){
						mSelectedRelations.add((Serializable) obj);
					}
				}
			}
		}
	}

	@Override
	protected void onListener() {
		super.onListener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	
		// The third argument tells the fragment whether it is in single-pick mode; selectedNum is
		// the applyCount read in onIntent.
		mFragment = UserRelationNetMainFragment.getInstance(
				userId,
				mRelativeInitOptionsBean,
				mRelativeInitOptionsBean.getLimits() == 0).setSelectedNum(selectedNum);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fl_content, mFragment);
		transaction.commit();
	}

	/** eventbus响应勾选事件，被选择的对象传递回来的event里 */
	public void onEventMainThread(RelationListItemSelectEvent event) {
		if (event != null && event.getData() != null) {
			// Single pick: a person or circle is added and the result is returned at once, without
			// a limit check.
			if (mRelativeInitOptionsBean.getLimits() == 0) {
				if (event.getData() instanceof People) {
					/* 按人选择 */
					People people = (People) event.getData();
					mSelectedRelations.add(people);
					getBackData();
				} else if (event.getData() instanceof Circle) {
					Circle circle = (Circle) event.getData();
					mSelectedRelations.add(circle);
					getBackData();
				}
			} else {
				if (event.getData() instanceof People) {
					// 按人选择
					People people = (People) event.getData();
					if (!people.isSelected()) {
						// Circles and people share one limit. For example, with limits 5 and 5
						// items already chosen, a sixth tap shows the toast and onCancel lets the
						// list undo its checked state.
						if (mRelativeInitOptionsBean.getLimits() > 0
								&& mSelectedRelations.size() >= mRelativeInitOptionsBean
										.getLimits()) {
							UIHelper.toastMessage(activity, getString(
									R.string.share_im_max, 5));
							//显示最多选择人的toast提示
							event.getCallback().onCancel();
						} else {
							// 可以添加
							int beforeAdd = mSelectedRelations.size();
							mSelectedRelations.add(people);
							// 获得一次包裹在event中人物 然后赋值选择状态
							event.getCallback().onClick();
							// The size grows only if the person was not already in the set, so the
							// counter is not raised for a duplicate.
							if (mSelectedRelations.size() > beforeAdd) {
								// 增加了人员 变化统计
								couculateValues(1);
							}
						}
					} else {
						// 取消选择
						int beforeDown = mSelectedRelations.size();
						mSelectedRelations.remove(people);
						// onClick is called after the set changes, so the list flips the item's
						// state to match.
						event.getCallback().onClick();
						if (mSelectedRelations.size() < beforeDown) {
							couculateValues(-1);
						}
					}
				} else if (event.getData() instanceof Circle) {
					// 按圈子选择
					Circle circle = (Circle) event.getData();
					// Circle changes update the set but not the shown counter, which
					// couculateValues updates only for people.
					if (!circle.isSelected()) {
						// 选择操作 判断是否超过最值
						if (mRelativeInitOptionsBean.getLimits() > 0
								&& mSelectedRelations.size() >= mRelativeInitOptionsBean
										.getLimits()) {
							UIHelper.toastMessage(activity, getString(
									R.string.share_im_max, 5));
							event.getCallback().onCancel();
						} else {
							mSelectedRelations.add(circle);
							event.getCallback().onClick();
						}
					} else {
						// 取消选择
						mSelectedRelations.remove(circle);
						event.getCallback().onClick();
					}
				}
			}
		}
	}

	private void couculateValues(int value) {
		// 如果显示推荐联系人 需要统计
		if (mRelativeInitOptionsBean.isShowNearby()) {
			// The counter shows picks made here plus the earlier applyCount; for example,
			// applyCount 3 and 2 picks show 5. It needs mFragment from onLoad.
			int _selectNum = mSelectedRelations.size() + selectedNum;
			mFragment
					.getSelected_info()
					.setText(
							Html.fromHtml(getString(
									R.string.selected_info_text_only_num,
									""+ _selectNum)));
		}
	}

	/** 返回已选择的数据并结束页面 **/
	private void getBackData() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// When empty results are not allowed and nothing is picked, a fresh empty set is returned
		// instead of the field.
		if (mSelectedRelations.size() > (isAllowEmpty ? -1 : 0)) {
			b.putSerializable(RESULT_DATAS, mSelectedRelations);
		} else {
			b.putSerializable(RESULT_DATAS, new HashSet<Serializable>());
		}
		// 存入intent 用result返回
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	public int getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
	}

	@Override
	protected String getPageName() {
		return "关系网";
	}
	
	/**
	 * Returns the live set itself, so a caller's changes affect what getBackData returns.
	 */
	public HashSet<Serializable> getSelectedRelations(){
		return mSelectedRelations;
	}

}
