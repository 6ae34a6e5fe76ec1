/*
 * Shows a user's profile page, either another person's or the logged-in user's own. It reads a
 * numeric id or a nickname from the launching intent, fetches the profile over HTTP, and fills a
 * pull-to-zoom list header, two bottom buttons and the list adapter from the loaded People object.
 * The loaded profile in mData is shared state: click handlers, the action sheet and the
 * remark-name result all read or change it, and every click except back is ignored until it is
 * set. Follow, unfollow, block and unblock requests update the left button label and the relation
 * state on success and broadcast an AttentionChangeEvent on EventBus.
 */
package com.norsanor.business.userinfo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.PullToZoomListViewScrollListener;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.FinishSameActivityEvent;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.IProgressBar;
import com.valvira.m.matchu.view.SexAgeView;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.norsanor.business.im.event.ImEntityUpdateEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.NameNoteChangeEvent;
import com.norsanor.business.userinfo.UserHttpData;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.business.userinfo.adapter.UserHomePageListAdapter;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 个人主页
 * 
 */
@Deprecated
public class UserHomePageActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
	/**
	 * Paired with peopleId to match FinishSameActivityEvent instances posted by other copies of
	 * this page; getSimpleName gives the class name without its package.
	 */
	private String simpleName = getClass().getSimpleName();
	/**
	 * Intent extra key for the profile id; a missing extra reads as 0, which onLoad treats as a
	 * nickname lookup when a nickname extra is present.
	 */
	public static final String USER_ID = "user_id";
	private ImageView user_header;
	private TextView user_nickname;
	private TextView friends_num;
	private TextView my_attention_num;
	private TextView fans_num;
	private TextView distance;
	private TextView item_star;
	private PullToZoomListViewEx mListview;
	private UserHomePageListAdapter mAdapter;
	private SexAgeView sex_age;
	private View tv_user_menu;
	private ImageView iv_back;
	private Button bottom_bt_left;
	private Button bottom_bt_right;
	private View bottom_ll;
	private View user_header_bg;
	private ImageView iv_user_background_url;
	private long peopleId;
	private String nickname;
	private People mData;
	/**
	 * Pixel height of the zoomable header, read from a dimension resource in onInit; it sizes the
	 * header and bounds the offsets passed to the scroll listener.
	 */
	private int headerHeight;
	/**
	 * Set while a blacklist request is in flight, so blackListAdd ignores another call until
	 * onFinish clears it.
	 */
	private boolean isPullingBlack;
	/**
	 * Request code for the remark-name editor; onActivityResult ignores results carrying any other
	 * code.
	 */
	private final int USERNOTECODE = 24;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// FinishSameActivityEvent only while this activity exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.listview_personal_homepage);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// 0 means no id was passed; onLoad may then take the id from the nickname lookup's
		// response.
		peopleId = intent.getLongExtra(USER_ID, 0L);
		nickname = intent.getStringExtra("user_nickname");
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onInit() {
		super.onInit();
		mListview = (PullToZoomListViewEx) findViewById(R.id.lv_homepage);
		
		bottom_ll = findViewById(R.id.bottom_ll);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_user_menu = findViewById(R.id.tv_user_menu);
		findViewById(R.id.fl_mine_navi).setVisibility(View.GONE);
		
		user_header_bg = findViewById(R.id.user_header_bg);
		// setAlpha exists only from API 11, so on older devices the call is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			user_header_bg.setAlpha(0f);
		}
		bottom_bt_left = (Button) findViewById(R.id.bottom_bt_left);
		bottom_bt_right = (Button) findViewById(R.id.bottom_bt_right);
		
		headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_zoom_header_height);
		// Inflated without a parent; the header's size comes from the layout params set through
		// setHeaderLayoutParams below.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.listview_item_activity_personal_homepage_header, null);
		mListview.setZoomView(mHeaderView);
		// Must follow the inflate, since initHeadView looks up its child views inside mHeaderView.
		initHeadView();

		AbsListView.LayoutParams localObject = new AbsListView.LayoutParams(DisplayUtil.getScreenWidth(), headerHeight);
		// The scroll listener below receives a start offset of headerHeight minus 78.6dp minus
		// 12dp, and an end offset of headerHeight. For example, a 300px header at 2x density gives
		// roughly 300 - 157 - 24 = 119px.
		mListview.setHeaderLayoutParams(localObject);
        //请不要删除下面的代码，代码是计算各头部视图的渐变大小的
		new PullToZoomListViewScrollListener(mListview.getPullRootView(),
				headerHeight - DisplayUtil.dip2px(78.6f) - DisplayUtil.dip2px(12), headerHeight,
				user_header_bg, bottom_ll).attachTo(mListview);
	}

	
	private View mHeaderView;

	private ActionSheet actionSheet;

	private View activity_my_friends;

	private View activity_my_attention;

	private View activity_my_fans;

	/**
	 * Caches the header's child views. These fields stay null until this runs, and onListener and
	 * initHeaderData dereference them.
	 */
	private void initHeadView(){
		sex_age = (SexAgeView) mHeaderView.findViewById(R.id.activity_sex_age);
		user_header = (ImageView) mHeaderView.findViewById(R.id.activity_user_header);
		user_nickname = (TextView) mHeaderView.findViewById(R.id.activity_user_nickname);
		friends_num = (TextView) mHeaderView.findViewById(R.id.activity_friends_num);
		my_attention_num = (TextView) mHeaderView.findViewById(R.id.activity_my_attention_num);
		fans_num = (TextView) mHeaderView.findViewById(R.id.activity_fans_num);
		distance = (TextView) mHeaderView.findViewById(R.id.activity_distance);
		activity_my_friends = mHeaderView.findViewById(R.id.activity_my_friends);
		activity_my_attention = mHeaderView.findViewById(R.id.activity_my_attention);
		activity_my_fans = mHeaderView.findViewById(R.id.activity_my_fans);
		iv_user_background_url = (ImageView) mHeaderView.findViewById(R.id.iv_user_background_url);
		item_star = (TextView) mHeaderView.findViewById(R.id.item_star);
	}
	
	
	/**
	 * Copies the loaded profile into the header and requires mData to be non-null. The null checks
	 * on the counters make a missing count show "0" instead of the string "null" that
	 * concatenation would produce.
	 */
	private void initHeaderData(){
		ImageLoaderUtil.displayImage(mData.getOriginalBgUrl(), iv_user_background_url, R.mipmap.default_img);
		sex_age.setSexAge(mData.getSex(),mData.getAge());
		ImageLoaderUtil.displayImage(mData.getImgUrl(), user_header, R.mipmap.default_icon);
		user_nickname.setText(mData.getFinalName());
		friends_num.setText(mData.getFriendsAcount() == null ? "0" : mData.getFriendsAcount()+"");
		my_attention_num.setText(mData.getStarsAcount() == null ? "0" :  mData.getStarsAcount() +"");
		fans_num.setText(mData.getFansAcount() == null ? "0" : mData.getFansAcount()+"");
		distance.setText(mData.getDistanceString());
		
		// The star label shows only for a positive rank: rank 3 formats default_star_count with 3,
		// while a null rank or 0 hides the label.
		Integer rank = mData.getRank();
		if(rank!=null&&rank>0){
			item_star.setVisibility(View.VISIBLE);
			item_star.setText(String.format(getString(R.string.default_star_count), rank));
		}else{
			item_star.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The right button is always chat. The left label follows the relation state, with FOCUS and
	 * FRIEND both offering unfollow; any other state leaves the left label unchanged.
	 */
	private void initBottomData() {
		bottom_bt_right.setText(R.string.default_chat);
		switch(mData.getRelationState()){
		case Constants.RelationStateType.NORMAL:
			bottom_bt_left.setText(R.string.user_relation_focus);
			break;
		case Constants.RelationStateType.BLACK:
			bottom_bt_left.setText(R.string.user_relation_remove_black);
			break;
		case Constants.RelationStateType.FOCUS:
			bottom_bt_left.setText(R.string.user_relation_focus_remove_focus);
			break;
		case Constants.RelationStateType.FRIEND:
			bottom_bt_left.setText(R.string.user_relation_focus_remove_focus);
			break;
		}
	}
	
	private void initData() {
		// For anyone other than the logged-in user, a trimmed copy of the profile is saved to
		// IMCache and posted as an ImEntityUpdateEvent. IM listeners then get the current name,
		// remark, avatar and chat permission.
		if(mData!=null&&userId!=peopleId){
			try {
				People people = new People();
				people.setId(peopleId);
				people.setNickname(mData.getNickname());
				people.setNameNote(mData.getNameNote());
				people.setImgUrl(mData.getImgUrl());
				people.setSex(mData.getSex());
				people.setStar(mData.getStar());
				people.setDistance(mData.getDistance());
				people.setDomain(mData.getDomain());
				people.setCanChat(mData.getCanChat());
				EventBus.getDefault().post(new ImEntityUpdateEvent(Constants.EntityCategory.PERSON, people));
				IMCache.savePeople(people); 
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		initHeaderData();
		initBottomData();
		// A new adapter is built on each successful load, replacing any earlier one.
		mAdapter = new UserHomePageListAdapter(activity, mListview, mData);
		mListview.setAdapter(mAdapter);
		// The bottom bar stays hidden for the logged-in user's own profile, where the menu button
		// edits the profile; this comparison dereferences mData, so initData must only run after a
		// successful load.
		if(!mData.getId().equals(user.getId())){
			bottom_ll.setVisibility(View.VISIBLE);
			tv_user_menu.setVisibility(View.VISIBLE);
		} else {
			((TextView) tv_user_menu).setText(R.string.default_edit);
			tv_user_menu.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		// Posted before the request so that other open pages for the same id close. This instance
		// receives the event too, but onEventMainThread spares the current activity.
		EventBus.getDefault().post(new FinishSameActivityEvent(peopleId,simpleName));
		HttpDataCallback<People> callback = new HttpDataCallback<People>(){
			@Override
			public void onSuccess(People data) {
				mData = data;
				// Opened by nickname (goUserHomeByNickName), the id comes with the profile.
				if (peopleId == 0) {
					peopleId = data.getId();
				}
				initData();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				UIHelper.toastMessage(activity, strMsg);
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
				hideLoading();
			}
		};
		// A zero id with a nickname uses the nickname lookup; a zero id without a nickname still
		// requests id 0.
		if (peopleId == 0 && nickname != null) {
			UserHttpData.getPeopleDatumBean(callback, nickname, peopleId);
		} else {
			HttpData.getPeopleDatumBean(callback, peopleId);
		}
	}
	
	@Override
	protected void onListener() {
		// Must run after onInit, because every view registered here is looked up there. All these
		// views route their taps to onClick.
		super.onListener();
		bottom_bt_left.setOnClickListener(this);
		bottom_bt_left.setOnTouchListener(TouchEffect.TouchDark);
		bottom_bt_right.setOnClickListener(this);
		bottom_bt_right.setOnTouchListener(TouchEffect.TouchDark);
		tv_user_menu.setOnClickListener(this);
		tv_user_menu.setOnTouchListener(TouchEffect.TouchDark);
		activity_my_friends.setOnClickListener(this);
		activity_my_friends.setOnTouchListener(TouchEffect.TouchDark);
		activity_my_attention.setOnClickListener(this);
		activity_my_attention.setOnTouchListener(TouchEffect.TouchDark);
		activity_my_fans.setOnClickListener(this);
		activity_my_fans.setOnTouchListener(TouchEffect.TouchDark);
		iv_back.setOnClickListener(this);
		iv_back.setOnTouchListener(TouchEffect.TouchDark);
		// The avatar gets a click listener but no touch-dimming effect.
		user_header.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Before the profile loads, mData is null and only the back button works, since every
		// other branch reads mData.
		if (mData == null && v.getId() != R.id.iv_back) {
			return;
		}
		switch (v.getId()) {		
		case R.id.bottom_bt_left:
			// The button stays disabled until the request's onFinish or the dialog's cancel
			// callback re-enables it, so repeated taps do not stack requests.
			bottom_bt_left.setClickable(false);
			switch (mData.getRelationState()) {
			case Constants.RelationStateType.NORMAL: // 未关注未拉黑
				// Type 0 follows. On success the label becomes the unfollow text and the state
				// becomes FOCUS.
				focusUser(peopleId + "", 0, bottom_bt_left,getString(R.string.user_relation_focus_remove_focus),getString(R.string.toast_contacts_attention_success));
				break;
			case Constants.RelationStateType.BLACK: // 加入黑名单
				blackListAdd("setting/removeUserBlacklist",peopleId + "",bottom_bt_left,getString(R.string.user_relation_focus),getString(R.string.toast_user_relation_undo_black));
				break;
			case Constants.RelationStateType.FOCUS: // 关注
				// Unfollowing asks for confirmation first. Type 1 unfollows and resets the state
				// to NORMAL on success.
				UIHelper.showCenterDialogWithCancleCallback(
						activity,
						getResources().getString(R.string.toast_ensure_unfocus_ornot),
						getResources().getString(R.string.default_sure),
						getResources().getString(R.string.default_cancel),
						new View.OnClickListener() { // 确定
							public void onClick(View v) {
								focusUser(peopleId + "", 1, bottom_bt_left,getString(R.string.user_relation_focus),getString(R.string.toast_unfocus));
							}
						}, new View.OnClickListener() { // 取消
							public void onClick(View v) {
								bottom_bt_left.setClickable(true);
							}
						},true);
				break;
			case Constants.RelationStateType.FRIEND: // 互相关注
				// FRIEND takes the same confirm-then-unfollow path as FOCUS, so a mutual follow
				// also drops to NORMAL after success.
				UIHelper.showCenterDialogWithCancleCallback(
						activity, getString(R.string.toast_ensure_unfocus_ornot),
						getString(R.string.default_sure),getString(R.string.default_cancel),
						new View.OnClickListener() { // 确定
							public void onClick(View v) {
								focusUser(peopleId + "", 1, bottom_bt_left,getString(R.string.user_relation_focus),getString(R.string.toast_unfocus));
							}
						}, new View.OnClickListener() { // 取消
							public void onClick(View v) {
								bottom_bt_left.setClickable(true);
							}
						}, true);
				break;
			}
			break;
		case R.id.bottom_bt_right:
			// Chat opens only when canChat equals 1; any other value shows a toast instead.
			if(mData.getCanChat() == 1){
				ImUiHelper.toChat(activity, CChatMessageType.P2P, mData.getId(),mData.getDomain(),mData.getFinalName());
			}else{
				UIHelper.toastMessage(activity, R.string.user_can_not_chat);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.activity_user_header:
			PhotoUIHelper.showHeadImg(activity, mData.getImgUrl());
			break;
		case R.id.activity_my_fans:
			// The relation list type passed to goRelation is 2 for fans, 1 for followed users and
			// 3 for friends.
			UIHelper.goRelation(activity, 2,mData.getId(),mData.getPersonBySex());
			break;
		case R.id.activity_my_attention:
			UIHelper.goRelation(activity, 1,mData.getId(),mData.getPersonBySex());
			break;
		case R.id.activity_my_friends:
			UIHelper.goRelation(activity, 3,mData.getId(),mData.getPersonBySex());
			break;
			
		case R.id.tv_user_menu:
			// On the user's own profile, the menu button (labelled edit by initData) opens the
			// profile editor instead of the action sheet.
			if (mData.getId().equals(user.getId())) {
				UserUIHelper.goMyInfoActivity(activity);
				break;
			}
			showMenuActionSheet();
			break;
		default:
			break;
		}
	}
	/**
	 * Items are added only for a positive peopleId, in the order remark, block, report. Block is
	 * left out for a user who is already blocked, and with no id the sheet shows no items.
	 */
	private void showMenuActionSheet() {
		ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
		if(peopleId>0){
			sheetNameIds.add(R.string.default_namenote_modify);
			if(mData.getRelationState() != Constants.RelationStateType.BLACK){
				sheetNameIds.add(R.string.default_pull_black);
			}
			sheetNameIds.add(R.string.default_report);
		}
		showActionSheet(sheetNameIds);
	}

	/**
	 * 显示底部菜单，点击结果交给onSheetClick
	 */
	public void showActionSheet(ArrayList<Integer> sheetNameIds) {
		// The sheet reports taps to onSheetClick with the string resource id of the chosen title.
		actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds).setOnSheetClickListener(this).show();
	}
	@Override
	protected String getPageName() {
		return "个人主页Activity";
	}
	
	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
				// stringId is one of the resource ids added in showMenuActionSheet, so each case
				// matches one menu entry.
				switch (stringId) {
				case R.string.default_namenote_modify:
					// Opens the text editor pre-filled with the current remark and passes
					// USERNOTECODE, the code onActivityResult checks for.
					UIHelper.showTextEditSimple(activity, getString(R.string.user_set_notename), getString(R.string.user_edit_notename), mData.getNameNote(), -1, null, true,USERNOTECODE);
					break;
				case R.string.default_pull_black:
					actionSheet.getChildFragmentManager();
					// Blocking from the sheet also relabels the left bottom button with the
					// unblock text.
					blackListAdd("setting/addUserBlacklist",peopleId + "",bottom_bt_left,getString(R.string.user_relation_remove_black),getString(R.string.toast_user_relation_remove_black_already));
					break;
				case R.string.default_report:
					UIHelper.onReportInputText(activity, peopleId,6,5);
					break;
				}		
	}
	/**
	 * shortUrl selects the request and, on success, the new state: removeUserBlacklist sets
	 * NORMAL, addUserBlacklist sets BLACK, and any other path leaves the state as it is.
	 */
	private void blackListAdd(final String shortUrl,String ids,final Button button,final String text,final String toastText) {
		if(!isPullingBlack){
			HttpData.blackListAdd(shortUrl,ids, new HttpDataCallback<String>() {

				@Override
				public void onStart() {
					showLoading();
					isPullingBlack = true;
				}

				@Override
				public void onSuccess(String data) {
					button.setText(text);
					UIHelper.toastMessage(activity, toastText);
					if(shortUrl.equals("setting/removeUserBlacklist")){
						mData.setRelationState(Constants.RelationStateType.NORMAL); //0：未关注、未拉黑
					}else if(shortUrl.equals("setting/addUserBlacklist")){
						mData.setRelationState(Constants.RelationStateType.BLACK); //1  拉黑
					}
					// Both block and unblock post the event with false, the same flag an unfollow
					// uses.
					EventBus.getDefault().post(new AttentionChangeEvent(false, mData));
				}

				@Override
				public void onFinish() {
					hideLoading();
					// Re-enables the left button after success or failure, undoing the disable
					// done in onClick.
					bottom_bt_left.setClickable(true);
					isPullingBlack = false;
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					UIHelper.toastMessage(activity, strMsg);
				}
			});
		}
	}

	/**
	 * Type 0 follows and type 1 unfollows; on success these map to FOCUS or NORMAL and post
	 * AttentionChangeEvent with true or false. Any other type changes only the label and shows the
	 * toast.
	 */
	public void focusUser(String ids,final int type,final Button button,final String text,final String toastText) {
		HttpData.focusUser("user/follow", ids, type, new HttpDataCallback<String>() {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
				hideLoading();
				bottom_bt_left.setClickable(true);
			}

			@Override
			public void onSuccess(String data) {
				button.setText(text);
				UIHelper.toastMessage(activity, toastText);
				if(type == 0){
					mData.setRelationState(Constants.RelationStateType.FOCUS);
					EventBus.getDefault().post(new AttentionChangeEvent(true, mData));
				}else if(type == 1){
					mData.setRelationState(Constants.RelationStateType.NORMAL);
					EventBus.getDefault().post(new AttentionChangeEvent(false, mData));
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				UIHelper.toastMessage(activity, strMsg);
			}
		});

	}

	/**
	 * 备注名编辑返回（USERNOTECODE）：提交备注名，成功后更新显示并通知列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other requests, cancelled edits and a null intent are ignored.
		if (requestCode != USERNOTECODE || resultCode != RESULT_OK || data == null) {
			return;
		}
		final String nameNote = data.getStringExtra(TextEditSimpleActivity.TEXTVNAME);
		// The header and mData change only after the server accepts the remark; on failure a toast
		// shows and the old name stays.
		UserHttpData.setNameNote(peopleId, nameNote, new HttpDataCallback<String>() {
			@Override
			public void onSuccess(String s) {
				mData.setNameNote(nameNote);
				// getFinalName is read again after setNameNote, so the header reflects the new
				// remark.
				user_nickname.setText(mData.getFinalName());
				EventBus.getDefault().post(new NameNoteChangeEvent(peopleId, nameNote));
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				UIHelper.toastMessage(activity, strMsg);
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
	public int getTopHeight() {
		// Pixel size of the top navigation height dimension resource.
		return getResources().getDimensionPixelSize(R.dimen.pull_listview_topvavi_height);
	}

	/**
	 * Closes this page when a page for the same person and class posts the event, unless this page
	 * is the app's current activity. onLoad posts the event on every load, so opening a profile
	 * again closes an older copy left in the background.
	 */
	public void onEventMainThread(FinishSameActivityEvent event){
		if((event.getId() == peopleId) && event.getActivityName().equals(simpleName)){
			if(app.getCurrentActivity() != this){
				finish();
			}
		}
	}

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {
        // The progress bar is looked up on the first show. Before that, hideLoading finds it null
        // and does nothing.
        if (progressbar == null) {
        	progressbar = (IProgressBar)findViewById(R.id.progressbar);
        }
        progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭加载框
     */
    @Override
    public void hideLoading() {
        if (progressbar != null) {
            progressbar.setVisibility(View.GONE);
        }
    }

}
