/*
 * Shows the paged member list of one micro action and lets the current user apply, cancel an
 * application, invite people from the relation picker, or, as the action's creator, select and
 * kick out members. onIntent reads the extras and sets the role flags. onInit reads those flags to
 * build the adapter, the request parameters and the bottom bar, so onIntent has to run first.
 * onCreate then loads the supplied member list or the first server page. hasApplyed and isEdit are
 * shared by the click handlers. Each successful server operation posts a MemberChangedEvent and
 * reloads the list through refreshData.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.MicroActionMemberAdapter;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.event.MemberChangedEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.OrderEvent;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.login.LoginUIHelper;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 活动成员列表
 */
public class MicroActionUserMenberActivity extends BaseActivity implements FloatBehavior {
	/**
	 * Operation codes sent to HttpData.activityOperate; operate switches on the same values to
	 * choose how to update the screen after success.
	 */
	public static final int OPERATE_TYPE_APPLY = 5;
	public static final int OPERATE_TYPE_APPLY_CANCEL = 6;
	
	private MicroActionMemberAdapter mPeopleAdapter;
	private LinearLayout bottomLayout;
	/**
	 * The map is owned by pageListRecyclerLayout, so entries written by initParams go with every
	 * page request it makes.
	 */
	private HashMap<String, Object> params;
	private PageListRecyclerLayout<People> pageListRecyclerLayout;
	/**
	 * Member list passed by the caller; when present, initData shows it as the first page instead
	 * of fetching it.
	 */
	private List<People> members;
	
	// 管理员不能申请
	private boolean isAdmin = false;
	/**
	 * Chooses what a tap on operateTv does: ask to cancel when true, ask to apply when false;
	 * operate flips it after each successful request.
	 */
	private boolean hasApplyed = false;
	/**
	 * Set only when the action's creator id is positive and equals the current userId; controls
	 * the header kick-out button.
	 */
	private boolean enableKickOut = false;
	/**
	 * When true, applying asks for a phone number through a dialog instead of a plain
	 * confirmation.
	 */
	private boolean needContact = false;
	private boolean isHideBottom = false;
	/**
	 * True while the kick-out selection mode is on; back and the header left button leave this
	 * mode instead of closing the screen.
	 */
	private boolean isEdit = false;
	private TextView operateTv;
	private MicroAction action;
	private long actionId;
	private TextView hasApply;
	private int applyCount;
	private int hasApplyNumber;
	private TextView inviteTv;
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_normal_member);
		// Registration is needed for onEventMainThread to receive OrderEvent and is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		// initData uses pageListRecyclerLayout, which is assigned in onInit.
		initData();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		btn_title.setText(getString(R.string.action_member_colon));
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit) {
					resetRightBtn();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	protected void onInit() {
		super.onInit();
		operateTv = (TextView) findViewById(R.id.action_operateTv);
		inviteTv = (TextView) findViewById(R.id.inviteTv);

		bottomLayout = (LinearLayout) findViewById(R.id.action_bottom_layout);
		pageListRecyclerLayout = (PageListRecyclerLayout<People>) findViewById(R.id.pageListRecyclerLayout);
		mPeopleAdapter = new MicroActionMemberAdapter(activity, pageListRecyclerLayout.getRecyclerView(), TextView.class);
		mPeopleAdapter.setIsAdmin(isAdmin);
		mPeopleAdapter.setIsPreventPostEvent(true);

		pageListRecyclerLayout.setAdapter(mPeopleAdapter);
		// Endpoint and TypeToken used by the layout to fetch pages and parse each page into
		// List<People>.
		pageListRecyclerLayout.setUrl("activity/micro/members");
		pageListRecyclerLayout.setToken(new TypeToken<List<People>>() {
		});
		// Lets the list call showBar and hideBar to slide the bottom bar while scrolling.
		pageListRecyclerLayout.setFloatBehavior(this);
		params = pageListRecyclerLayout.getMap();
		initParams();

		if (enableKickOut) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText(getString(R.string.action_kickout_member));
		} else {
			btn_right.setVisibility(View.GONE);
		}

		if (isAdmin) {
			operateTv.setText(getString(R.string.action_invite));
		} else {
			if (hasApplyed) {
				operateTv.setText(getString(R.string.action_apply_cancel));
			} else {
				operateTv.setText(getString(R.string.action_apply));
			}
		}

		if (isHideBottom) {
			bottomLayout.setVisibility(View.GONE);
		}

		// Also sets invite visibility and, for admins, hides operateTv, overriding the label
		// chosen just above.
		updateBottomLayout(hasApplyed);
	}

	private void initParams() {
		// actionId comes from onIntent, so it is 0 if onIntent has not run before this.
		params.put("microId", actionId);
		params.put("isInterest",1);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		Bundle bundle = intent.getExtras();
		members = (List<People>) bundle.getSerializable("action_member_extra");
		action = (MicroAction) bundle.getSerializable("action");
		isHideBottom = bundle.getBoolean("action_hide_bottom");

		// With only an id in the extras, the creator is unknown, so isAdmin, hasApplyed and
		// enableKickOut keep their false defaults.
		if ( action == null){
			actionId = bundle.getLong("action_id");
			action = new MicroAction();
			action.setId(NumberUtil.parseLong(actionId));
		}else {
			actionId = action.getId();
			// Compares the creator's id as an int with the logged-in userId.
			isAdmin = action.getUserId().intValue() == userId;
			hasApplyed = action.isHasApplyed();
			if (action.getUserId().intValue() > 0 && action.getUserId().intValue() == userId) {
				enableKickOut = true;
			}
		}
	}

	private void initData() {
		// A supplied list becomes page 1 directly; refreshData instead resets to page 0 and
		// reloads from the server.
		if (members != null) {
			pageListRecyclerLayout.setFirstPageDate(members);
			pageListRecyclerLayout.setPageNum(1);
		} else {
			pageListRecyclerLayout.initData();
		}
	}

	@Override
	protected void onListener() {
		super.onListener();
		operateTv.setOnClickListener(this);
		inviteTv.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.header_bt_right:
				handleRightBtn();
				break;

			case R.id.action_operateTv:
				// An applied user is asked to confirm cancellation; no phone number is sent for a
				// cancel.
				if (hasApplyed) {
					int resId = R.string.action_apply_cancel_confirm;
					UIHelper.showCenterDialog(activity, getString(resId), null, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							operate(OPERATE_TYPE_APPLY_CANCEL, null);
						}
					}, true);
				} else {
					// Users who are not valid must register first; the method returns without any
					// request.
					if (!Util.isValidUser()) {
						UIHelper.showCenterDialog(activity, activity.getString(R.string.dialog_apply_active_need_regist), activity.getString(R.string.account_register), null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LoginUIHelper.goRegist1(activity);
							}
						}, true);
						return;
					}
					if (!needContact) {
						UIHelper.showCenterDialog(activity, getString(R.string.action_apply_confirm), getString(R.string.default_sure), getString(R.string.default_cancel), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								operate(OPERATE_TYPE_APPLY, "");
							}
						},true);
					} else {
						// The phone dialog hands the entered number over through the clicked
						// view's tag.
						UIHelper.showPhoneApplyDialog(activity, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								operate(OPERATE_TYPE_APPLY,v.getTag().toString());
							}
						});
					}
				}

				break;
			case R.id.inviteTv:
				// Opens the relation picker; the chosen people come back in onActivityResult under
				// RELATIVE_NETWORK.
				RelativeInitOptionsBean options = new RelativeInitOptionsBean().setShowCircle(false).setLimits(-1);
		   UIHelper.showRelationNetWork(activity,options);
				break;
		}
	}
	private void handleRightBtn() {
		// First tap enters selection mode by hiding the bottom bar and switching the adapter to
		// model 19; resetRightBtn switches it back to 17.
		if (!isEdit) {
			isEdit = true;
			btn_right.setText("确认");
			bottomLayout.setVisibility(View.GONE);
			mPeopleAdapter.setModel(19);
			mPeopleAdapter.notifyDataSetChanged();
		} else {
			List<People> selects = mPeopleAdapter.getSelectedPeople();
			// Second tap submits the selection, or shows a hint and stays in selection mode when
			// nothing is picked.
			if (!selects.isEmpty()) {//请求后台踢人的接口
				String ids = getUserIds(selects);
				kickOut(ids);
			} else {
				showText("请选择需要踢出的成员!");
			}
		}
	}

	/**
	 * Joins ids with commas, then drops the leading one: ids 3 and 8 give ",3,8" and then "3,8".
	 * The caller only passes a non-empty list.
	 */
	private String getUserIds(List<People> selects) {
		StringBuffer sb = new StringBuffer();
		for (People p : selects) {
			sb.append(",");
			sb.append(p.getId());
		}
		return sb.substring(1,sb.length()).toString();
	}

	private int getHasApplyNumber(){
		if (members != null && !members.isEmpty()) {
			for (People people : members) {
				if (people.getMicroMemberApply() == 1) {
					hasApplyNumber ++;
				}
			}
		}
		return hasApplyNumber;
	}

	private void kickOut(String ids) {
		HttpData.kickOutMicro(actionId, ids, new HttpDataCallback<String>() {
			@Override
			public void onSuccess(String data) {
				// The selection is read here before resetRightBtn clears it with chooseAll, so
				// this event must be posted first.
				EventBus.getDefault().post(new MemberChangedEvent(3, MemberChangedEvent.MemberChangedType.LEAVE, actionId, mPeopleAdapter.getSelectedPeople()));

				refreshData();
				resetRightBtn();
			}

			@Override
			public void onFailure(int code, String msg) {
				showText(msg);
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

	/**
	 * Leaves selection mode, restores the kick-out label and shows the bottom bar unless the
	 * caller asked to hide it.
	 */
	private void resetRightBtn() {
		isEdit = false;
		btn_right.setText(getString(R.string.action_kickout_member));
		if (!isHideBottom) {
			bottomLayout.setVisibility(View.VISIBLE);
		}

		mPeopleAdapter.chooseAll(false, false);
		mPeopleAdapter.setModel(17);
	}

	/**
	 * 申请加入或取消申请
	 */
	private void operate(final int type, String phone) {
		// The ternary at the end of onSuccess uses this constant: a false hasApplyed becomes true,
		// and a true one becomes false.
		final boolean applied = true;
		HttpData.activityOperate(actionId, type, phone, new HttpDataCallback<String>() {
			@Override
			public void onSuccess(String data) {
				switch (type) {
					case OPERATE_TYPE_APPLY:
						updateBottomLayout(true);
						List<People> list = new ArrayList<>();
						// user is the logged-in person, posted as the member who joined.
						list.add(user);
						EventBus.getDefault().post(new MemberChangedEvent(3, MemberChangedEvent.MemberChangedType.JOIN, actionId,list ));

						// A successful join also produces a local welcome message when the creator
						// is known, and then opens the action's chat.
						if (action.getCreator() != null) {
							MessageReceiveUtil.receiveJoinActionMessage(action.getId(), action.getUserId(), activity.getString(R.string.welcome_action_join, action.getCreator().getNickname()));
						}
						ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, action.getId(), action);
						break;
					case OPERATE_TYPE_APPLY_CANCEL:
						updateBottomLayout(false);
						List<People> list2 = new ArrayList<>();
						list2.add(user);
						EventBus.getDefault().post(new MemberChangedEvent(3, MemberChangedEvent.MemberChangedType.LEAVE, actionId, list2));
						// After a 300 ms delay, clears this action's chat: resets its conversation
						// entry, deletes its stored MESSAGE rows and posts a CLEAN event so the
						// conversation list updates.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								int type = CChatMessageType.ACTIVITY.getValue();
								MessageListDao messageListDao = app.getDaoSession4User().getMessageListDao();
								// unique() expects at most one conversation entry per action id
								// and chat type.
								MessageList messageList = messageListDao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(actionId), MessageListDao.Properties.Type.eq(type)).unique();
								if (messageList != null) {
									messageList.setMessageId(null);
									messageList.setUnreadCount(0);
									messageListDao.update(messageList);
								}
								app.getDb4User().delete("MESSAGE", "FACE_ID = ? and TYPE = ?", new String[]{String.valueOf(actionId), String.valueOf(type)});
								EventBus.getDefault().post(new MessageListEvent(null, new MessageList(actionId, type), MessageListEvent.MessageListChangeType.CLEAN));
							}
						}, 300);
						break;
				}
				hasApplyed = hasApplyed ? false : applied;
				// Reloads the members from page 0 so the list reflects the join or leave.
				refreshData();
			}

			@Override
			public void onFailure(int code, String msg) {
				UIHelper.toastMessage(activity,msg);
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

	/**
	 * Admins always see invite and never the apply button; other users see invite only after
	 * applying, and the label matches their state.
	 */
	private void updateBottomLayout(boolean isApplyed) {
		if (isAdmin) {
			operateTv.setVisibility(View.GONE);
			inviteTv.setVisibility(View.VISIBLE);
		} else {
			if (isApplyed) {
				inviteTv.setVisibility(View.VISIBLE);
				operateTv.setText(R.string.action_apply_cancel);
			} else {
				inviteTv.setVisibility(View.GONE);
				operateTv.setText(R.string.action_apply);
			}
		}
	}

	private void refreshData() {
		// Resets paging to 0 so initData refetches from the start rather than appending.
		pageListRecyclerLayout.setPageNum(0);
		pageListRecyclerLayout.initData();
	}

	@Override
	protected String getPageName() {
		return getString(R.string.action_member_colon);
	}

	@Override
	public void onBackPressed() {
		// Same rule as the header left button: back first leaves selection mode.
		if (isEdit) {
			resetRightBtn();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, as when the picker is cancelled, is ignored.
		if (data != null) {
			switch (requestCode) {
				case Constants.RequestCode.RELATIVE_NETWORK:
					@SuppressWarnings("unchecked")
					HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
					if (mSelectedRelations != null) {
						Iterator<Serializable> iterator = mSelectedRelations.iterator();
						StringBuffer sb = new StringBuffer();
						while (iterator.hasNext()) {
							Serializable s = iterator.next();
							// Only People entries contribute ids; if none are found, ids stays
							// empty and no invitation request is sent.
							if (s instanceof People) {
								People p = (People) s;
								sb.append(",");
								sb.append(p.getId());
							}
						}
						String ids = sb.toString();
						if (ids.length() > 0){
							// Drops the leading comma, as getUserIds does.
							ids = sb.substring(1, ids.length());
							HttpData.invitationToAction(actionId,ids, new HttpDataCallback<String>() {
								@Override
								public void onSuccess(String data) {
									UIHelper.toastMessage(activity, "邀人成功");

								}

								@Override
								public void onFailure(int code, String msg) {
									showText(msg);
								}

								@Override
								public void onStart() {

								}

								@Override
								public void onFinish() {
								}
							});
						}
					}
					break;
			}
		}
	}

	/**
	 * A created order counts as an application, so the button switches to cancel and the list is
	 * reloaded.
	 */
	public void onEventMainThread(OrderEvent event) {
		if (event != null && event.getOperate() == OrderEvent.OrderOperate.CREATE) {
			hasApplyed = true;
			updateBottomLayout(true);
			refreshData();
		}
	}

	@Override
	public void showBar() {
		// The bar slides back to its resting position.
		ObjectAnimator.ofFloat(bottomLayout, "translationY", 0).start();
	}

	@Override
	public void hideBar() {
		// The bar slides down by its own height, so it leaves the screen.
		ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight()).start();
	}

	@Override
	public int getTopSpace() {
		return 0;
	}

	@Override
	public int getBottomSpace() {
		// Reports the bar's current height as the space at the bottom.
		return bottomLayout.getHeight();
	}
}
