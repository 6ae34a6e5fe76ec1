/*
 * Shows the detail page of one activity as a list with a single row. getView inflates the detail
 * layout once and fills its sections from the Action passed in, then appends a member strip at the
 * bottom. The strip's avatar capacity is measured from the layout width once and cached in SPUtil;
 * loadMembers then fetches the first page of members and layoutMembers draws them.
 * MemberChangedEvent posts on EventBus update the member list afterwards. The audio player and its
 * animation are shared fields driven by the button click, pause, resume and destroy; destroy must
 * be called to release the player and undo the EventBus registration made in the constructor.
 */
package com.norsanor.business.action.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.BaseAdapter;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.MemberChangedEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.AnimationUtils;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.FlowLayout;
import com.valvira.m.matchu.view.SexAgeView;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.sdk.utils.JsonUtil;
import com.meg7.widget.CustomShapeImageView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import com.valvira.m.matchu.util.Constants;

/**
 * 动作详情listview的adapter
 */
@SuppressLint("InflateParams") 
public class ActionDetailPageListAdapter  extends BaseAdapter{

	/**
	 * Preference key under which the measured avatar capacity of the member strip is stored, so
	 * later instances skip measuring.
	 */
	private final String SP_MEMBER_COUNT = "sp_member_count";

	/**
	 * Number of avatars that fit in the member strip; -1, the default when nothing is stored,
	 * means it has not been measured yet and getView waits for a layout pass to compute it.
	 */
	private int memberCount = (Integer) SPUtil.getParam(SP_MEMBER_COUNT, -1);
	private List<People> members = new ArrayList<>();
	private LayoutInflater mInflater;
	private int imgSize;
	/**
	 * Total member count reported by the server, shown in memberTv; the strip opens the member
	 * list only when it is above zero.
	 */
	private int memberNum = 0;
	private LinearLayout memberLayout;
	private TextView memberTv;
	/**
	 * Guards against repeated loading: getView loads members only while it is true and then clears
	 * it. onSuccess sets it again so layoutMembers requests one refresh with notifyDataSetChanged
	 * and clears it, which keeps that refresh from triggering another load.
	 */
	private boolean updateMembers = true;
	/**
	 * Member strip view, inflated once per adapter and re-attached to the end of parentLayout on
	 * every getView.
	 */
	private View bottomView;
	private LinearLayout parentLayout;
	private ArrayList<HashMap<String, String>> mDataList;
	
	private Context mContext;
	private Action mData;
	private PullToZoomListViewEx mListview;
	/**
	 * Whether the description content is expanded; it starts expanded and each tap on the arrow
	 * flips it.
	 */
	private boolean expended = true;
	/**
	 * Set when playback starts and cleared on completion or on a data source error, so a tap while
	 * playing is ignored.
	 */
	private boolean isPlaying = false;
	private ImageView playImg;
	private AnimationDrawable playVoiceDrawable = null;
	private MediaPlayer voicePlayer = null;
	private TextView listenTv;
	/**
	 * Set by pause only when it actually paused the player or the animation, so resume acts only
	 * after a real pause.
	 */
	private boolean isPause = false;
	
	/**
	 * The context must be a BaseActivity because of the cast for the superclass, and it is also
	 * cast to Activity for navigation. Registering here means destroy has to be called to
	 * unregister.
	 */
	public ActionDetailPageListAdapter(Context mContext,PullToZoomListViewEx mListview,Action mData){
		super((BaseActivity)mContext, null);
		this.mContext = mContext;
		this.mListview = mListview;
		this.mData = mData;
		mInflater = LayoutInflater.from(mContext);
		EventBus.getDefault().register(this);
	}

	@Override
	public int getCount() {
		// The whole page is one row; getItem returns a placeholder because there is no backing
		// list.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sections are filled only when the row is first inflated. A reused convertView keeps its
		// content, so changes to mData after that are not shown by getView.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_detail_content, parent, false);
			initUserHeader(convertView);
			initMessageButton(convertView);
			initBenefits(convertView);
			initFeature(convertView);
			initActionDetail(convertView);
			initActionTime(convertView);
			initLocation(convertView);
			initMark(convertView);
			initPeopleNum(convertView);
			//初始化tips
			LinearLayout tipslayout = (LinearLayout) convertView.findViewById(R.id.action_detail_tips);
			// Tips arrive as a JSON array string; JsonUtil.jarrayStr2List turns it into lines that
			// initListView numbers.
			if(!TextUtils.isEmpty(mData.getActivityTips())){//有tips数据
				tipslayout.setVisibility(View.VISIBLE);
				try {
					initListView((LinearLayout)convertView.findViewById(R.id.action_detail_tips_layout), JsonUtil.jarrayStr2List(mData.getActivityTips()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
		}
		// parentLayout is taken from the convertView of this first call, so the strip stays
		// attached to that view.
		if(bottomView == null){
			bottomView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_member,parent, false);
			((TextView)bottomView.findViewById(R.id.member_text_tv)).setText(R.string.action_member_colon);
			memberTv = (TextView) bottomView.findViewById(R.id.member_count_tv);
			memberLayout = (LinearLayout) bottomView.findViewById(R.id.fragment_album);
			parentLayout = (LinearLayout)convertView.findViewById(R.id.action_detail_layout);
			parentLayout.setBackgroundResource(R.color.bg_gray);
			parentLayout.setClickable(false);
		}
		// A new listener replaces the old one on each call; tapping does nothing until a positive
		// member total has arrived.
		bottomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(memberNum > 0){
					goMembersList();
				}
			}
		});
		imgSize = mContext.getResources().getDimensionPixelSize(R.dimen.icon_size);
		// With no cached capacity, loading waits for the first global layout, because memberLayout
		// has no width before it is measured.
		if(memberCount < 0){
			ViewTreeObserver vto = memberLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					if(memberCount < 0){
						// Each avatar takes imgSize plus the margin. With a width of 600, imgSize
						// 60 and margin 10, the integer division gives (600 + 60) / 70 = 9
						// avatars.
						memberCount = (int)Math.floor((memberLayout.getWidth()+imgSize) / ((imgSize + mContext.getResources().getDimensionPixelSize(R.dimen.default_magin))));
						SPUtil.setParam(SP_MEMBER_COUNT, memberCount);
						if(updateMembers) loadMembers();
					}
					// Removed after the first callback so later layout passes don't run it again;
					// this call needs API 16, which is why the NewApi lint check is suppressed.
					memberLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					updateMembers = false;
				}
			});
		}else{
			if(updateMembers) loadMembers();
			updateMembers = false;
		}
		// Removing before adding keeps the strip last in parentLayout and avoids adding a view
		// that already has a parent, which Android rejects with IllegalStateException.
		parentLayout.removeView(bottomView);
		parentLayout.addView(bottomView);
		return convertView;
	}


	/**
	 * 初始化人数
	 * @param convertView
	 */
	private void initPeopleNum(View convertView){
		TextView maxNumTv = (TextView) convertView.findViewById(R.id.action_detail_max_people);
		TextView moneyTv = (TextView) convertView.findViewById(R.id.action_detail_money_tv);
		TextView partnerTv = (TextView) convertView.findViewById(R.id.action_detail_partner);
		int maxNum = mData.getMaxCount();
		// A maximum of zero or less is shown as the unlimited text instead of a number.
		if(maxNum<=0){
			maxNumTv.setText(activity.getResources().getString(R.string.action_detail_people_max_num, "无限制"));
		}else{
			maxNumTv.setText(activity.getResources().getString(R.string.action_detail_people_max_num, String.valueOf(maxNum)));
		}
		String fee = mData.getFee();
		// A missing fee, or the literal string null, is shown as 0.
		if(TextUtils.isEmpty(fee) || "null".equalsIgnoreCase(fee)){
			fee="0";
		}
		moneyTv.setText(activity.getResources().getString(R.string.action_fees, fee));
		String partnerNum = mData.getPartnerNum();
		// The partner line appears only for a non-empty value other than null that parses to a
		// number above zero; otherwise it is removed from the layout.
		if(!TextUtils.isEmpty(partnerNum) && !"null".equalsIgnoreCase(partnerNum) && Integer.valueOf(partnerNum)>0){
			partnerTv.setText(activity.getResources().getString(R.string.action_detail_partner, partnerNum));
		}else{
			partnerTv.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Appends one numbered row per string to layout without clearing it first; a null datas adds
	 * nothing.
	 */
	@SuppressWarnings("deprecation")
	private void initListView(LinearLayout layout,List<String> datas){
		if(datas!=null){
			for (int i=0;i<datas.size();i++) {
				View v = mInflater.inflate(R.layout.adapter_tips, null);
				// The delete icon of the shared tips row is hidden because these lists are
				// read-only here.
				v.findViewById(R.id.tips_delete_img).setVisibility(View.GONE);
				TextView numtv = (TextView) v.findViewById(R.id.tips_num_tv);
				TextView contentTv = (TextView) v.findViewById(R.id.tips_content_tv);
				// Evaluated left to right, so i = 0 gives 1 + "." = "1.".
				numtv.setText(i+1+".");
				contentTv.setText(datas.get(i));
				layout.addView(v);
			}
		}
	}

	/**
	 * 初始化备注
	 * @param convertView
	 */
	private void initMark(View convertView){
		LinearLayout markLayout = (LinearLayout) convertView.findViewById(R.id.action_detail_mark);
		if(!TextUtils.isEmpty(mData.getRemark())){
			markLayout.setVisibility(View.VISIBLE);
			TextView remarkTv = (TextView) convertView.findViewById(R.id.action_detail_remark_tv);
			remarkTv.setText(mData.getRemark());
		}else{
			markLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化地址
	 * @param convertView
	 */
	private void initLocation(View convertView){
		TextView tv = (TextView) convertView.findViewById(R.id.tv_address);
		tv.setText(R.string.action_address_colon);
		((TextView)convertView.findViewById(R.id.address_content_tv)).setText(mData.getAddress());
		convertView.findViewById(R.id.action_deatil_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the address opens the map with the action's location name, address, map
				// URL and coordinates; NumberUtil.parseDouble converts the latitude and longitude
				// strings.
				UIHelper.showMapLocation(((Activity)mContext), new LocationBean(mData.getLocation(), mData.getAddress(),mData.getMapUrl(),NumberUtil.parseDouble(mData.getLatitude()),NumberUtil.parseDouble(mData.getLongitude())), 0, R.string.map_action_location);
			}
		});
	}

	/**
	 * 初始化时间
	 * @param convertView
	 */
	private void initActionTime(View convertView){
		TextView startTv = (TextView)convertView.findViewById(R.id.action_detail_start_time_tv);
		TextView endTv = (TextView)convertView.findViewById(R.id.action_detail_end_time_tv);
		startTv.setText(DateUtil.formatTime4Detail(mData.getStageStartTime()));
		endTv.setText(DateUtil.formatTime4Detail(mData.getStageEndTime()));
	}

	/**
	 * 初始化动作详情
	 * @param convertView
	 */
	private void initActionDetail(View convertView){
		final ImageView expandImg = (ImageView)convertView.findViewById(R.id.expand_img);
		TextView contentTv = (TextView)convertView.findViewById(R.id.action_detail_contentTv);//动作介绍
		if(!TextUtils.isEmpty(mData.getContent())){
			contentTv.setVisibility(View.VISIBLE);
			contentTv.setText(mData.getContent());
		}else{
			contentTv.setVisibility(View.GONE);
		}

		LinearLayout rulesLayout = (LinearLayout) convertView.findViewById(R.id.action_detail_rule_layout);//规则
		// Rules are a JSON array string; an empty array or a parse failure hides the section, just
		// as missing data does.
		if(!TextUtils.isEmpty(mData.getActivityRule())){
			try {
				List<String> list = JsonUtil.jarrayStr2List(mData.getActivityRule());
				if(list == null || list.isEmpty()){
					rulesLayout.setVisibility(View.GONE);
				}else{
					rulesLayout.setVisibility(View.VISIBLE);
					initListView(rulesLayout, list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				rulesLayout.setVisibility(View.GONE);
			}
		}else{
			rulesLayout.setVisibility(View.GONE);
		}

		LinearLayout progressLayout = (LinearLayout) convertView.findViewById(R.id.action_detail_progress_layout);//流程
		// Process steps follow the same rule as the rules section; the string is parsed a second
		// time for the list that is drawn.
		if(!TextUtils.isEmpty(mData.getActivityProcess())){
			try {
				List<String> list = JsonUtil.jarrayStr2List(mData.getActivityProcess());
				if(list == null || list.isEmpty()){
					progressLayout.setVisibility(View.GONE);
				}else{
					progressLayout.setVisibility(View.VISIBLE);
					initListView(progressLayout,JsonUtil.jarrayStr2List(mData.getActivityProcess()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progressLayout.setVisibility(View.GONE);
			}
		}else{
			progressLayout.setVisibility(View.GONE);
		}

		LinearLayout noticeLayout = (LinearLayout) convertView.findViewById(R.id.action_detail_notice_layout);//交通和着装要求
		// The notice section shows when the traffic or dress text is non-empty and not an empty
		// JSON object "{}". Each non-empty field then becomes one item built by createNoticeItems
		// with the keys txt and tags.
		if((!TextUtils.isEmpty(mData.getTrafficMode())&& !"{}".equals(mData.getTrafficMode())) 
				|| (!TextUtils.isEmpty(mData.getDressReques()) &&!"{}".equals(mData.getDressReques()))){
			noticeLayout.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(mData.getTrafficMode())){
				noticeLayout.addView(createNoticeItems(R.string.action_traffic_mode, mData.getTrafficMode(),"txt","tags"));
			}
			if(!TextUtils.isEmpty(mData.getDressReques())){
				noticeLayout.addView(createNoticeItems(R.string.action_dress_reques, mData.getDressReques(),"txt","tags"));
			}
		}else{
			noticeLayout.setVisibility(View.GONE);
		}

		final LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.content);
		//收起和展开
		expandImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expended = !expended;
				AnimationUtils.expandAnimation(contentLayout,expended);
				AnimationUtils.rotate(expandImg, expended);
			};
		});
	}

	/**
	 * 初始化特点
	 * @param convertView
	 */
	private void initFeature(View convertView){
		LinearLayout featureLayout = (LinearLayout) convertView.findViewById(R.id.action_detail_special);//特点
		if(!TextUtils.isEmpty(mData.getFeature())){
			featureLayout.setVisibility(View.VISIBLE);
			TextView featureTv = (TextView) convertView.findViewById(R.id.action_detail_special_tv);
			featureTv.setText(mData.getFeature());
		}else{
			featureLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化福利
	 * @param convertView
	 */
	private void initBenefits(View convertView){
		LinearLayout benefitlayout = (LinearLayout) convertView.findViewById(R.id.action_detail_benefit);
		// formTags returns a map read under the keys txt, of which only the first entry is shown
		// as text, and tags, which are drawn as chips in the FlowLayout.
		HashMap<String, ArrayList<String>> results = ActionDetailTagAdapter.formTags(mData.getBenefits(),"txt","tags","usr","sys");
		if(!TextUtils.isEmpty(mData.getBenefits())){
			benefitlayout.setVisibility(View.VISIBLE);
			TextView usrTv =(TextView) convertView.findViewById(R.id.action_detail_usr_benefit);
			FlowLayout flowLayout = (FlowLayout) convertView.findViewById(R.id.widget_tags);
			// The text line is shown only when the txt list exists and its first entry is
			// non-empty.
			if(results.get("txt") != null && !TextUtils.isEmpty(results.get("txt").get(0))){
				usrTv.setVisibility(View.VISIBLE);
				usrTv.setText(results.get("txt").get(0));
			}else{
				usrTv.setVisibility(View.GONE);
			}
			ArrayList<String> tagsList =results.get("tags");
			if(tagsList!=null && tagsList.size()>0){
				flowLayout.setVisibility(View.VISIBLE);
				ActionDetailTagAdapter tagAdapter = new ActionDetailTagAdapter(((BaseActivity)mContext), tagsList);
				flowLayout.setAdapter(tagAdapter);
			}else{
				flowLayout.setVisibility(View.GONE);
			}
		}else{
			benefitlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化音频和语音根据音频设置不同的简介按钮
	 * @param convertView
	 */
	private void initMessageButton(View convertView){
		final LinearLayout clickLayout = (LinearLayout) convertView.findViewById(R.id.listen_message_btn);
		// With no cover link the listen button is hidden and no player is created.
		if(TextUtils.isEmpty(mData.getCoverLink())){
			clickLayout.setVisibility(View.GONE);
		}else{
			final TextView listenTv = (TextView)convertView.findViewById(R.id.listen_message_tv);
			final ImageView playImg = (ImageView) convertView.findViewById(R.id.play_voiceImg);
			// The views are also stored in fields so listenRecording can restore the button if
			// setting the data source fails.
			this.listenTv = listenTv;
			this.playImg = playImg;
			playVoiceDrawable  = (AnimationDrawable) playImg.getDrawable();
			// The player is created only once per adapter, so its completion listener is set once;
			// on completion it stops the player and the animation and shows the listen label
			// again.
			if(voicePlayer == null){
				voicePlayer = new MediaPlayer();
				voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
						voicePlayer.stop();
						playVoiceDrawable.stop();
						listenTv.setVisibility(View.VISIBLE);
						playImg.setVisibility(View.GONE);
					}
				});
			}
			clickLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignored while playing; otherwise the label is swapped for the animated icon,
					// and the drawable is read again before playback starts.
					if(!isPlaying){
						isPlaying = true;
						listenTv.setVisibility(View.GONE);
						playImg.setVisibility(View.VISIBLE);
						playVoiceDrawable  = (AnimationDrawable) playImg.getDrawable();
						listenRecording(mData.getCoverLink());
					}
				}
			});
		}
	}

	/**
	 * 初始化头像部分
	 */
	private void initUserHeader(View headerView) {
		headerView.findViewById(R.id.item_certification).setVisibility(View.GONE);
		headerView.findViewById(R.id.item_hot).setVisibility(View.GONE);
		CustomShapeImageView item_icon = (CustomShapeImageView) headerView.findViewById(R.id.item_icon);
		TextView item_name = (TextView) headerView.findViewById(R.id.item_name);
		SexAgeView item_sex_age = (SexAgeView) headerView.findViewById(R.id.item_sex_age);
		TextView item_star = (TextView) headerView.findViewById(R.id.item_star);
		View item_certification = headerView.findViewById(R.id.item_certification);
		// A null circle id means the action belongs to a person, so the header shows the creator;
		// otherwise it shows the circle. If the chosen object is null, the header fields keep
		// their layout defaults.
		Long circleId = mData.getCircleId();
		if (circleId == null) {
			People creator =mData.getCreator();
			if (creator != null) {
				// Shape 3 is used for people here and shape 1 for circles.
				item_icon.setShape(3);
				ImageLoaderUtil.displayImage(creator.getImgUrl(), item_icon, R.mipmap.default_icon);
				item_icon.setOnClickListener(new OnPeopleClick(creator.getId()));
				item_name.setText(creator.getFinalName());

				item_certification.setVisibility(View.GONE);

				item_sex_age.setVisibility(View.VISIBLE);
				item_sex_age.setSexAge(creator.getSex(), creator.getAge());

				Integer star = creator.getStar();
				// Stars are shown only when set and above zero, formatted into the
				// default_star_count string.
				if (star != null && star > 0) {
					item_star.setVisibility(View.VISIBLE);
					item_star.setText(String.format(mContext.getResources().getString(R.string.default_star_count),
							star));
				} else {
					item_star.setVisibility(View.GONE);
				}
			}
		} else {
			Circle circle = mData.getCircle();
			if (circle != null) {
				item_icon.setShape(1);
				ImageLoaderUtil.displayImage(circle.getImgUrl(), item_icon, R.mipmap.default_icon);
				item_icon.setOnClickListener(new OnCircleClick(circle.getId()));
				item_name.setText(circle.getFinalName());

				Integer certifyState = circle.getCertifyState();
				// The certification badge is shown only for a certifyState of exactly 1.
				if (certifyState != null && certifyState == 1) {
					item_certification.setVisibility(View.VISIBLE);
				} else {
					item_certification.setVisibility(View.GONE);
				}

				item_sex_age.setVisibility(View.GONE);
				item_star.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 创建不同类型的注意事项
	 * @param titleId
	 * @param field
	 * @param txtKey
	 * @param tagKey
	 * @return
	 */
	private View createNoticeItems(int titleId,String field,String txtKey,String tagKey){
		// Builds one notice item: the first txtKey entry becomes the text line and the tagKey list
		// becomes tag chips, each hidden when absent or empty.
		HashMap<String, ArrayList<String>> results = ActionDetailTagAdapter.formTags(field,txtKey,tagKey,"usr","sys");
		View view = mInflater.inflate(R.layout.widget_notice_item, null);
		((TextView)view.findViewById(R.id.settings_item_view_title)).setText(titleId);
		TextView usrTv = (TextView)view.findViewById(R.id.usr_txtTv);
		FlowLayout syslayout = (FlowLayout) view.findViewById(R.id.sys_tag_layout);
		if(results.get(txtKey) != null && !TextUtils.isEmpty(results.get(txtKey).get(0))){
			usrTv.setVisibility(View.VISIBLE);
			usrTv.setText(results.get(txtKey).get(0));
		}else{
			usrTv.setVisibility(View.GONE);
		}
		ArrayList<String> tagsList =results.get(tagKey);
		if(tagsList!=null && tagsList.size()>0){
			syslayout.setVisibility(View.VISIBLE);
			ActionDetailTagAdapter tagAdapter = new ActionDetailTagAdapter(((BaseActivity)mContext), tagsList);
			syslayout.setAdapter(tagAdapter);
		}else{
			syslayout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Opens the user home of the captured id when the header icon is tapped.
	 */
	private final class OnPeopleClick implements OnClickListener {

		private final Long id;

		private OnPeopleClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			UserUIHelper.goUserHome(id, mContext);
		}

	}

	/**
	 * Opens the circle of the captured id from the hosting Activity.
	 */
	private final class OnCircleClick implements OnClickListener {

		private final Long id;

		private OnCircleClick(Long id) {
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			CircleUiHelper.goCircle((Activity)mContext, id);
		}

	}

	/**
	 * Draws at most memberCount avatars, so with memberCount 9 and 20 loaded members only the
	 * first 9 appear, while memberTv shows the full total. Called before measurement, a
	 * memberCount of -1 draws none.
	 */
	private void layoutMembers(){
		memberTv.setText(""+memberNum);
		memberLayout.removeAllViews();
		for (int i = 0; i < Math.min(memberCount, members.size()); i++) {
			CustomShapeImageView albumView = new CustomShapeImageView(mContext);
			LinearLayout.LayoutParams albumViewParam = new LinearLayout.LayoutParams(imgSize, imgSize);
			albumView.setShape(3);
			albumView.setBorderRadius(mContext.getResources().getDimensionPixelSize(R.dimen.default_corner));
			albumViewParam.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.default_magin);
			ImageLoaderUtil.displayImage(members.get(i).getImgUrl(), albumView);
			memberLayout.addView(albumView, albumViewParam);
		}
		// Only a fresh server result sets updateMembers, so the list refresh happens once per
		// load.
		if(updateMembers){
			updateMembers = false;
			notifyDataSetChanged();
		}
	}

	private void loadMembers(){
		// Nothing happens before getView has created the strip. An empty list triggers a request
		// for page 1; otherwise the held list is drawn again.
		if(memberLayout != null){
			if(members == null || members.size() == 0){
				HttpData.activityMember(mData.getId(), 1, new HttpDataListCallback<People>() {
					
					@Override
					public void onSuccess(int recordCount, List<People> dataList) {
						updateMembers = true;
						memberNum = recordCount;
						members = dataList;
						layoutMembers();
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onFailure(int failureCode, String message) {
						
					}
				});
			}else{
				layoutMembers();
			}
		}
	}
	@SuppressWarnings("unused")
	private View getBorder(){
		return LayoutInflater.from(mContext).inflate(R.layout.include_gray_border,null);
	}

	/**
	 * EventBus calls this on the main thread because of its method name. Only public actions with
	 * this action's id are handled, and every handled event ends by drawing the strip again.
	 */
	public void onEventMainThread(MemberChangedEvent event) {
		if(event.getActionType() == Constants.ActionType.TYPE_PUBLIC && event.getId().equals(mData.getId())){
			switch (event.getType()) {
			case JOIN:
				// With no members yet, the full list is fetched from the server instead of merging
				// the event.
				if(members == null || members.size() <= 0){
					loadMembers();
				}else{
					ArrayList<People> newPeoples = event.getPeoples();
					// A longer incoming list replaces the members outright. A shorter one is
					// merged item by item, overwriting from index 0 when the list already holds
					// more than memberCount entries and appending otherwise. memberNum is not
					// changed on a join.
					if(newPeoples.size() > members.size()){
						members.clear();
						members.addAll(newPeoples);
					}else{
						for (int i = 0; i < newPeoples.size(); i++) {
							if(members.size() > memberCount){
								members.set(i, newPeoples.get(i));
							}else{
								members.add(newPeoples.get(i));
							}
						}
					}
				}
				break;
			case LEAVE:
				if(members == null || members.size() <= 0){
					loadMembers();
				}else{
					ArrayList<People> newPeoples = event.getPeoples();
					for (int i = 0; i < newPeoples.size(); i++) {
						// Removal relies on People equality to match the objects carried by the
						// event.
						members.remove(newPeoples.get(i));
					}
					// After a leave or delete, the shown count is the server total minus the people
					// who left.
					memberNum -= newPeoples.size();
				}
				break;
			case DELETE:
				if(members == null || members.size() <= 0){
					loadMembers();
				}else{
					ArrayList<People> newPeoples = event.getPeoples();
					for (int i = 0; i < newPeoples.size(); i++) {
						members.remove(newPeoples.get(i));
					}
					memberNum -= newPeoples.size();
				}
				break;
			default:
				break;
			}
			layoutMembers();
		}
	}

	private void goMembersList(){
		Bundle bundle = new Bundle();
		bundle.putSerializable("action", mData);
		UIHelper.showMemberActivity(mContext, bundle);
	}

	/**
	 * Posted to a Handler on the calling thread's looper, which is the main thread when called
	 * from the click listener.
	 */
	private void listenRecording(final String path){
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				playVoiceDrawable.start();
				if(voicePlayer==null){
					 voicePlayer = new MediaPlayer();
				}
				// reset returns the player to the idle state, which setDataSource requires after
				// an earlier play or stop.
				voicePlayer.reset();
				try {
					voicePlayer.setDataSource(path);
					// Preparation is asynchronous, so start happens in onPrepared; the animation
					// is already running while the source loads.
					voicePlayer.prepareAsync();
					voicePlayer.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							voicePlayer.start();
						}
					});
				} catch (IOException e) {
					// On failure the button is put back to its listen state and isPlaying is
					// cleared, so a new tap can retry.
					e.printStackTrace();
					 isPlaying = false;
					 playVoiceDrawable.stop();
					 listenTv.setVisibility(View.VISIBLE);
					 playImg.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Restarts the player only after pause set isPause; the voice animation is left stopped.
	 */
	public void resume() {
		if(isPause) {
			isPause = false;
			if(null != voicePlayer){
				voicePlayer.start();
			}
			if(null != playVoiceDrawable){
				playVoiceDrawable.stop();
			}
		}
	}

	/**
	 * Pauses a playing player and stops a running animation; isPause is set if either was active,
	 * so resume knows there is something to continue.
	 */
	public void pause() {
		if(null != voicePlayer && voicePlayer.isPlaying()) {
			voicePlayer.pause();
			isPause = true;
		}

		if(null != playVoiceDrawable && playVoiceDrawable.isRunning()) {
			playVoiceDrawable.stop();
			isPause = true;
		}

	}

	/**
	 * Releases the player and drops the animation so later calls see null; a later tap on the
	 * listen button creates a new player. It also unregisters from EventBus, matching the
	 * constructor.
	 */
	public void destroy() {
		if(null != voicePlayer){
			if(voicePlayer.isPlaying()) {
				voicePlayer.stop();
			}
			voicePlayer.release();
			voicePlayer = null;
		}

		if(null != playVoiceDrawable) {
			if(playVoiceDrawable.isRunning()) {
				playVoiceDrawable.stop();
			}
			playVoiceDrawable = null;
		}
		EventBus.getDefault().unregister(this);
	}
}
