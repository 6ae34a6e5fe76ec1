/*
 * Shows one circle's home page: a pull-to-zoom list whose header holds the images, name and
 * public/private badge, plus a bottom bar and an action-sheet menu that both depend on the user's
 * role. The circle arrives either as a full Circle bean or as an id that onLoad fetches through
 * CircleHttpData, and initData then fills the header, derives status, sets up the bottom bar and
 * creates the list adapter. The shared fields mCircle, circleId and status drive every later
 * click, menu action and activity result. Changes are broadcast as CircleOperateEvent and
 * UserInfoOperateEvent on EventBus. The activity also listens for those events to adjust the
 * adapter's counters, to close when its circle is dismissed, and to close duplicate pages for the
 * same circle.
 */
package com.norsanor.business.circle.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.PullToZoomListViewScrollListener;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.event.FinishSameActivityEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.norsanor.business.circle.CircleHttpData;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.circle.CircleUtils;
import com.norsanor.business.circle.adapter.CircleHomePageListAdapter;
import com.norsanor.business.im.event.ImEntityUpdateEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.UserInfoOperateEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class CircleHomePageActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

	/**
	 * Intent extra keys: CIRCIE_ID carries a long circle id and CIRCIE_BEAN a serialized Circle,
	 * which takes precedence when present.
	 */
	public static final String CIRCIE_ID = "circie_id";
	public static final String CIRCIE_BEAN = "circie_bean";

	/**
	 * Class simple name, sent with FinishSameActivityEvent and compared in its handler to
	 * recognise other copies of this page.
	 */
	private String simpleName = this.getClass().getSimpleName();
	private PullToZoomListViewEx mListview;
	private View mHeaderView;
	private CircleHomePageListAdapter mAdapter;
	private View ciecleMenu;
	private ImageView backImageView;
	private Button leftBottomBtn;
	private Button rightBottomBtn;
	private FrameLayout rightBottomBtnFrame;
	private long circleId;
	private Circle mCircle;
	/**
	 * The user's role in the circle. It is null until onIntent or initData sets it, and
	 * showActionSheet shows nothing while it is null.
	 */
	private Constants.PeopleStatus4Group status;
	private ActionSheet actionSheet;
	private int pullToZoomHeaderHeight;
	private ImageView circle_header;
	private TextView circle_name;
	private TextView circle_state;
	private TextView circle_distance;
	private ImageView iv_circle_background_url;
	private View header_bg;
	private View bottom_ll;
	/**
	 * Passed with 168dp to the scroll listener in onListener as the second distance threshold.
	 */
	private final int HEADER_HEIGHT_DP = 232;
	private HashSet<Serializable> mSelectedRelations = new HashSet<>();
	/**
	 * Request code for the invite picker started from the right bottom button, matched in
	 * onActivityResult.
	 */
	public static final int RETURNCODE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here so both onEventMainThread handlers receive events for the whole life of
		// the activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_circle_homepage);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// A missing extra gives 0, which onLoad treats as "no id" and does not fetch.
		circleId = intent.getLongExtra(CIRCIE_ID, 0);
		mCircle = (Circle) intent.getSerializableExtra(CIRCIE_BEAN);
		// A passed bean overrides the id extra and presets status to LORD; initData later replaces
		// status with CircleUtils.getCircleStatus.
		if (mCircle != null) {
			status = Constants.PeopleStatus4Group.LORD;
			circleId = mCircle.getId();
		}
	}

	@SuppressLint("InflateParams")
	@TargetApi(11)
	@Override
	protected void onInit() {
		super.onInit();
		mListview = (PullToZoomListViewEx) findViewById(R.id.content_chp);
		ciecleMenu = findViewById(R.id.circle_menu_chp);
		backImageView = (ImageView) findViewById(R.id.return_chp);

		// The zoom header is sized to the full screen width and this dimension-resource height.
		pullToZoomHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_zoom_header_height);

		// Inflated without a parent because the list view takes it as its zoom view on the next
		// line.
		mHeaderView = activity.getLayoutInflater().inflate(R.layout.listview_item_circle_homepage_header, null);
		mListview.setZoomView(mHeaderView);
		mListview.setHeaderViewSize(DisplayUtil.getScreenWidth(), pullToZoomHeaderHeight);
		initHeadView();

		bottom_ll = findViewById(R.id.bottom_ll);
		header_bg = findViewById(R.id.header_bg_chp);
		// header_bg starts fully transparent and is given, together with bottom_ll, to the scroll
		// listener attached in onListener.
		header_bg.setAlpha(0);
		leftBottomBtn = (Button) findViewById(R.id.bottom_bt_left);
		rightBottomBtn = (Button) findViewById(R.id.bottom_bt_right);
		rightBottomBtnFrame = (FrameLayout) findViewById(R.id.bottom_btn_r_frame);
	}

	private void initHeadView() {
		circle_header = (ImageView) mHeaderView.findViewById(R.id.activity_circle_header);
		circle_name = (TextView) mHeaderView.findViewById(R.id.activity_circle_name);
		circle_state = (TextView) mHeaderView.findViewById(R.id.activity_circle_state);
		circle_distance = (TextView) mHeaderView.findViewById(R.id.activity_circle_distance);
		iv_circle_background_url = (ImageView) mHeaderView.findViewById(R.id.iv_circle_background_url);
	}

	/**
	 * Needs mCircle to be non-null, so it runs only from initData. The name shows the note in
	 * full-width parentheses only when the note is non-empty and differs from the name: name "Run"
	 * with note "Night" gives "Run（Night）", while note "Run" gives "Run".
	 */
	private void loadHeaderData() {
		ImageLoaderUtil.displayImage(mCircle.getBackgroundImgUrl(), iv_circle_background_url);
		ImageLoaderUtil.displayImage(mCircle.getImgUrl(), circle_header);

		StringBuilder sbName = new StringBuilder();
		sbName.append(mCircle.getName());
		String nameNote = mCircle.getNameNote();
		if (!TextUtils.isEmpty(nameNote)) {
			if (!nameNote.equals(mCircle.getName())) {
				sbName.append("（");
				sbName.append(nameNote);
				sbName.append("）");
			}
		}
		circle_name.setText(sbName.toString());
		// openType 1 shows the public badge; any other value shows the private one.
		if (mCircle.getOpenType() == 1) {
			circle_state.setBackgroundResource(R.drawable.shape_circle_corner_public);
			circle_state.setText(activity.getString(R.string.circle_default_public));

		} else {
			circle_state.setBackgroundResource(R.drawable.shape_circle_corner_private);
			circle_state.setText(activity.getString(R.string.circle_default_private));
		}
		circle_distance.setText(mCircle.getDistanceString());
	}

	/**
	 * Runs once the circle is known, either from the bean path or after a successful fetch in
	 * onLoad. It tells the chat screens about the circle and caches a reduced copy holding only
	 * id, image, name, note, distance, domain and certify state.
	 */
	private void initData() {
		if (mCircle != null) {
			// 通知更新聊天界面相关信息
			EventBus.getDefault().post(new ImEntityUpdateEvent(Constants.EntityCategory.CIRCLE, mCircle));

			Circle circle4Save = new Circle();
			circle4Save.setId(mCircle.getId());
			circle4Save.setImgUrl(mCircle.getImgUrl());
			circle4Save.setName(mCircle.getName());
			circle4Save.setNameNote(mCircle.getNameNote());
			circle4Save.setDistance(mCircle.getDistance());
			circle4Save.setDomain(mCircle.getDomain());
			circle4Save.setCertifyState(mCircle.getCertifyState());
			IMCache.saveCircle(circle4Save);
		}
		loadHeaderData();
		// status must be set before initBottom and the adapter constructor, because both read it.
		status = CircleUtils.getCircleStatus(mCircle);
		initBottom();
		mAdapter = new CircleHomePageListAdapter(this, mListview, mCircle, status);
		mListview.setAdapter(mAdapter);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);

	}

	/**
	 * Visitors see only a join button, with the right-button frame hidden. Every other role sees
	 * chat and invite.
	 */
	private void initBottom() {
		if (status == Constants.PeopleStatus4Group.VISITOR) {
			leftBottomBtn.setText(R.string.circle_join);
			rightBottomBtnFrame.setVisibility(View.GONE);
			leftBottomBtn.setVisibility(View.VISIBLE);
		} else {
			leftBottomBtn.setText(R.string.circle_chat);
			rightBottomBtn.setText(R.string.circle_invite);
			rightBottomBtn.setVisibility(View.VISIBLE);
			leftBottomBtn.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onListener() {
		super.onListener();
		ciecleMenu.setOnClickListener(this);
		ciecleMenu.setOnTouchListener(TouchEffect.TouchDark);
		backImageView.setOnClickListener(this);
		backImageView.setOnTouchListener(TouchEffect.TouchDark);
		leftBottomBtn.setOnClickListener(this);
		leftBottomBtn.setOnTouchListener(TouchEffect.TouchDark);
		rightBottomBtn.setOnClickListener(this);
		rightBottomBtn.setOnTouchListener(TouchEffect.TouchDark);
		// The listener receives the list's root view, thresholds of 168dp and HEADER_HEIGHT_DP
		// converted to pixels, the header background and the bottom bar.
		new PullToZoomListViewScrollListener(mListview.getPullRootView(), DisplayUtil.dip2px(168),
				DisplayUtil.dip2px(HEADER_HEIGHT_DP), header_bg, bottom_ll).attachTo(mListview);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bottom_bt_left:
				if (status == Constants.PeopleStatus4Group.VISITOR) {
					// Visitors apply to join using circleId. Other roles open the group chat,
					// which needs mCircle to be loaded.
					CircleUiHelper.showCircleApply(this, circleId);
				} else {
					ImUiHelper.toChat(activity, CChatMessageType.GROUP, mCircle.getId(), mCircle);
				}
				break;
			case R.id.bottom_bt_right:
				// Opens the relation picker with circles hidden and a limit of -1. The chosen
				// people come back in onActivityResult under RETURNCODE.
				UIHelper.showRelationNetWork(this, new RelativeInitOptionsBean().setShowCircle(false).setLimits(-1), RETURNCODE);
				break;
			case R.id.return_chp:
				finish();
				break;
			case R.id.circle_menu_chp:
				showActionSheet();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Every other registered copy of this page for the same circleId that is not the app's
		// current activity finishes on this event.
		EventBus.getDefault().post(new FinishSameActivityEvent(circleId, simpleName));
		// Fetches the circle only when an id exists and no bean was passed. With id 0 and no bean,
		// nothing is loaded and the header, adapter and status stay unset.
		if (circleId > 0 && mCircle == null) {
			CircleHttpData.circleDetail(circleId, new HttpDataCallback<Circle>() {
				@Override
				public void onSuccess(Circle data) {
					mCircle = data;
					initData();
				}

				@Override
				public void onStart() {
					activity.showLoading();
				}

				@Override
				public void onFinish() {
					activity.hideLoading();
				}

				@Override
				public void onFailure(int code, String msg) {
					showText(msg);
				}
			});

		} else if (mCircle != null) {
			initData();
		}
	}

	/**
	 * Builds the menu items as string-resource ids for the current role. The same ids return as
	 * stringId in onSheetClick, so each id added here needs a matching case there.
	 */
	private void showActionSheet() {
		ArrayList<Integer> sheetNameIds = new ArrayList<>();
		if (status == null) {
			return;
		}
		switch (status) {
			case LORD:
				sheetNameIds.add(R.string.circle_activity_publish);
				sheetNameIds.add(R.string.circle_topic_publish);
				sheetNameIds.add(R.string.default_edit);
				sheetNameIds.add(R.string.default_dismiss);
				break;
			case ADMIN:
				sheetNameIds.add(R.string.default_namenote_modify);
				sheetNameIds.add(R.string.circle_abandon_admin);
				sheetNameIds.add(R.string.default_quit);
				break;
			case MEMBER:
				sheetNameIds.add(R.string.default_namenote_modify);
				sheetNameIds.add(R.string.default_report);
				sheetNameIds.add(R.string.default_quit);
				break;
			case VISITOR:
				sheetNameIds.add(R.string.default_namenote_modify);
				sheetNameIds.add(R.string.default_report);
				break;

		}
		actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds).setOnSheetClickListener(this).show();
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
			case R.string.default_namenote_modify:
				// Opens the text editor prefilled with the current note. The result returns under
				// TEXT_EDIT_SIMPLE and is saved in onActivityResult.
				UIHelper.showTextEditSimple(activity, getString(R.string.default_namenote_modify_hint), getString(R.string.default_namenote_modify), mCircle.getNameNote(), -1, null, true, Constants.RequestCode.TEXT_EDIT_SIMPLE);
				break;
			case R.string.circle_activity_publish:
				// The circle id is narrowed to int for the publish screen.
				CircleUiHelper.showPublishCircleActivity(activity, mCircle.getId().intValue());
				break;
			case R.string.circle_abandon_admin:
				// 放弃管理员
				UIHelper.showCenterDialog(activity, getString(R.string.circle_abandon_admin_submit), null, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CircleHttpData.circleResign(circleId, new HttpDataCallback<String>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onSuccess(String data) {
								// Only the local role changes, so the next menu shows member
								// items. The bottom bar and adapter keep the state they were built
								// with.
								status = Constants.PeopleStatus4Group.MEMBER;
							}

							@Override
							public void onFailure(int code, String msg) {
								showText(msg);
							}
						});

					}
				}, true);
				break;
			case R.string.default_quit:
				// 退出圈子
				UIHelper.showCenterDialog(activity, getString(R.string.circle_quit_submit), null, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CircleHttpData.circleExit(circleId, new HttpDataCallback<String>() {

							@Override
							public void onStart() {
								progressbar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onFinish() {
								progressbar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(String data) {
								// After leaving, the page closes and the login user's circle count
								// drops by one: null becomes "0", "1" becomes "0", "4" becomes
								// "3", and "0" stays unchanged.
								finish();
								EventBus.getDefault().post(new CircleOperateEvent(CircleOperateEvent.CircleOperateType.EXITCICLE, mCircle));
								People p = app.getLoginUser();
								String circleNum = p.getCircleNum();
								if (circleNum == null) {
									p.setCircleNum("0");
								} else {
									int num = Integer.valueOf(circleNum);
									if (num == 1) {
										p.setCircleNum("0");
									}
									else if (num > 1)
										p.setCircleNum(num - 1 + "");
								}
								EventBus.getDefault().post(new UserInfoOperateEvent());
							}

							@Override
							public void onFailure(int code, String msg) {
								showText(msg);
							}
						});

					}
				}, true);
				break;
			case R.string.default_edit:
				// 编辑圈子
				CircleUiHelper.showPublishingCircle(activity, mCircle);
				// Editing happens on the publishing screen, and this page closes so it does not
				// show stale data when the user returns.
				finish();
				break;
			case R.string.default_dismiss:
				// 解散圈子
				UIHelper.showCenterDialog(activity, getString(R.string.circle_destroy_submit), null, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CircleHttpData.circleDestory(circleId, 5, getString(R.string.default_null), new HttpDataCallback<String>() {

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
								UIHelper.toastMessage(activity, R.string.circle_destroy_success);
								// This activity receives its own DISMISS event, and its handler
								// finishes the page because the ids match. The count then drops
								// the same way as in the quit case.
								EventBus.getDefault().post(new CircleOperateEvent(CircleOperateEvent.CircleOperateType.DISMISS, mCircle));
								People p = app.getLoginUser();
								String circleNum = p.getCircleNum();
								if (circleNum == null) {
									p.setCircleNum("0");
								} else {
									int num = Integer.valueOf(circleNum);
									if (num == 1) {
										p.setCircleNum("0");
									}
									else if (num > 1)
										p.setCircleNum(num - 1 + "");
								}
								EventBus.getDefault().post(new UserInfoOperateEvent());
							}

							@Override
							public void onFailure(int code, String msg) {
								showText(msg);
							}
						});

					}
				}, true);
				break;
			case R.string.default_report:
				// 举报
				UIHelper.onReportInputText(activity, circleId, 3, 5);
				break;
		}
	}

	@Override
	protected String getPageName() {
		return "圈子主页";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as a picker closed without a choice, is ignored for both request
		// codes.
		if (data != null) {
			if (requestCode == RETURNCODE) {
				// The picker returns a HashSet under this extra key, and it replaces any earlier
				// selection.
				mSelectedRelations = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
				if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
					StringBuilder sb = new StringBuilder();
					// Only People entries add to the list. For ids 7 and 12 the builder holds
					// "7,12,", and removing the last character gives "7,12". Set order decides the
					// order of the ids.
					for (Object obj : mSelectedRelations) {
						if (obj instanceof People) {
							People p = (People) obj;
							sb.append(p.getId() + ",");
						}
					}
					// 除去最后的逗号
					sb.deleteCharAt(sb.length() - 1);
					String ids = sb.toString();
					CircleHttpData.circleInvite(circleId, ids, new HttpDataCallback<String>() {

						@Override
						public void onSuccess(String data) {
							UIHelper.toastMessage(activity, R.string.circle_success_invite);
						}

						@Override
						public void onFailure(int code, String msg) {
							UIHelper.toastMessage(activity, R.string.circle_failure_invite);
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

			} else if (requestCode == Constants.RequestCode.TEXT_EDIT_SIMPLE && resultCode == RESULT_OK) {
				// Only an RESULT_OK edit is sent to the server, whereas the invite branch above
				// does not check resultCode.
				final String nameNote = data.getStringExtra(TextEditSimpleActivity.TEXTVNAME);
				CircleHttpData.editCircleNameNote(circleId, nameNote, new HttpDataCallback<String>() {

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
						// The local bean and the title change only after the server accepts the
						// note. This rebuild uses ASCII parentheses and skips the name-equality
						// check in loadHeaderData, so name "Run" with note "Run" shows "Run(Run)".
						mCircle.setNameNote(nameNote);
						StringBuilder sbName = new StringBuilder();
						sbName.append(mCircle.getName());
						if (!TextUtils.isEmpty(nameNote)) {
							sbName.append("(");
							sbName.append(nameNote);
							sbName.append(")");
						}
						circle_name.setText(sbName.toString());

						// This activity's own handler has no case for EDITNAMENOTE, so only other
						// listeners react to it.
						EventBus.getDefault().post(new CircleOperateEvent(CircleOperateEvent.CircleOperateType.EDITNAMENOTE, mCircle));
					}

					@Override
					public void onFailure(int code, String msg) {
						showText(msg);
					}
				});
			}
		}
	}

	/**
	 * Before the circle loads, every event is ignored. Before the adapter exists, only DISMISS
	 * gets through, because the counter cases need mAdapter.
	 */
	public void onEventMainThread(CircleOperateEvent event) {
		if (mCircle == null || (mAdapter == null && event.getType() != CircleOperateEvent.CircleOperateType.DISMISS)) {
			return;
		}
		switch (event.getType()) {
			case DISMISS:
				// The circle has loaded here, since events before that are ignored above.
				if (event.getCircle().getId() != null && event.getCircle().getId().equals(mCircle.getId())) { // 解散圈子
					finish();
				}
				break;
			case ADD_ACTION:
				// Counter events are matched by comparing the int values of the two ids, not the
				// boxed objects.
				if (mCircle.getId().intValue() == event.getCircleId().intValue()) {
					mAdapter.addCircleActionNum();
				}
				break;
			case ADD_SHOW:
				if (mCircle.getId().intValue() == event.getCircleId().intValue()) {
					mAdapter.addCircleShowNum();
				}
				break;
			case ADD_ALBUM:
				if (mCircle.getId().intValue() == event.getCircleId().intValue()) {
					mAdapter.addCircleAlbumNum();
				}
				break;
			case DEL_ALBUM:
				if (mCircle.getId().intValue() == event.getCircleId().intValue()) {
					// Album deletions pass their own count, while the other decrement cases lower
					// their counter through a call that takes no count.
					mAdapter.delCircleAlbumNum(event.getDelAlbumNum());
				}
				break;
			case DEL_SHOW:
				if (mCircle.getId().intValue() == event.getCircleId().intValue()) {
					mAdapter.delCircleShowNum();
				}
				break;
			case DEL_ACTION:
				if (mCircle.getId().intValue() == event.getCircleId().intValue()) {
					mAdapter.delCircleActionNum();
				}
				break;
		}
	}

	// 如果同一个活动多次打開，只保留其中一个
	public void onEventMainThread(FinishSameActivityEvent event) {
		// A match needs both the same circle id and the same class name. The copy that is the
		// app's current activity stays open, and every other matching copy closes.
		if (event.getId() == circleId && event.getActivityName().equals(simpleName)) {
			if (!(app.getCurrentActivity() == this)) {
				finish();
			}
		}
	}

}
