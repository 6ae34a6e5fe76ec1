/*
 * Shows a user's profile on an Android screen and edits it one field at a time. The profile
 * arrives as a serialized People in the launching Intent, and initData copies its fields into the
 * row labels. Each row click opens a text editor, city picker, tag picker, date dialog, action
 * sheet or photo flow, and the answer comes back through onActivityResult or onSheetClick. Most
 * changes go through onUpdateUserOneInfo, and mUser and the label change only after the server
 * reports success. School and company rows are rebuilt from local lists, and onPause hands mUser
 * back to the app and posts a refresh event.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.UserTagAdapter;
import com.valvira.m.matchu.bean.Company;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.School;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.PeopleConvertUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.FlowLayout;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.userinfo.UserHttpData;
import com.norsanor.business.userinfo.UserInfoOperateEvent;
import com.norsanor.component.thirdplat.pickerview.DateTimePickerDialog;
import com.norsanor.component.thirdplat.pickerview.TimePopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑个人资料。
 */
@Deprecated
public class UserDatumActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

	/**
	 * Intent extra key under which the caller passes the serialized People; onIntent reads it.
	 */
	public static final String EXTRA_DATA = "peplebean";
	/**
	 * Request codes for the text-editor screen. Each has a case in onActivityResult that reads the
	 * returned text and sends it to the server under one field name.
	 */
	private final int SIGNNAME_CODE = 12;
	private final int IHOTDONAME_CODE = 13;
	private final int REALNAME_CODE = 14;
	private final int TELEPHONE_CODE = 15;
	private final int EMAIL_CODE = 16;
	private final int QQ_CODE = 17;
	private final int USER_READY = 1;
	
	/**
	 * Values for myLocationID. Location and hometown share one city picker result, so this tells
	 * the result handler which field to update.
	 */
	public static final int USER_LOCATION = 1; // 常住地
	public static final int USER_HOMETOWN = 2;	// 家乡
	
	/**
	 * Profile being edited. It is updated in place after each successful server call and stored in
	 * the app on pause. Many handlers use it without a null check.
	 */
	private People mUser;
	// 用户详情
	private LinearLayout user_hobby_view, user_schools, user_companys;
	private View user_school_add, user_company_add;
	private TextView add_schools, add_jobs;
	private View user_img, user_signature, user_nickname, user_realname,
			user_birthday, user_blood, user_emotion,
			user_location, user_phone, user_email, user_qq, user_interest,
			user_sex, user_hometown;
	private ImageView user_img_view;
	private TextView user_signature_et, user_hot_et, user_nickname_et,
			user_realname_et, user_phone_tv, user_birthday_et, user_phone_et,
			user_xingzuo_et, user_blood_et, user_emotion_et, user_location_et,
			user_email_et, user_qq_et, user_sex_et, user_hometown_et;
	private FlowLayout widget_tags;

	/**
	 * Built on the first birthday click by initBirthDateDialog and reused after that.
	 */
	private DateTimePickerDialog birthDateDialog;

	/**
	 * Passed to showSexActionSheet. It builds a fresh sheet whenever both the builder and the
	 * sheet it is given are null.
	 */
	private ActionSheet actionSheetSex, actionSheetImg, actionSheetEmotion, actionSheetBlood;
	private ActionSheet.Builder builderSex, builderImg, builderEmotion, builderBlood;
	/**
	 * Taken from mUser in initData. School and company results change these lists locally, with no
	 * server call in this class, and then rebuild the matching section.
	 */
	private List<School> schoolList;
	private List<Company> companyList;
	/**
	 * Set by ROnclick before the edit screen opens, so the UPDATE_SCHOOL_CODE result knows which
	 * list entry to replace or remove.
	 */
	private int school_index, company_index;
	
	/**
	 * Set just before the city picker opens. It is read when the CITY_SELECT result arrives.
	 */
	private int myLocationID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_datum);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// Without this extra, mUser stays null: initData then fills nothing, and the location,
		// hometown and interest clicks do nothing.
		mUser = (People) intent.getSerializableExtra(EXTRA_DATA);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		// Edits are saved per field as they happen, so the header has no right-hand action.
		btn_right.setVisibility(View.GONE);
		btn_title.setText(R.string.user_info);
	}

	/**
	 * Looks up the clickable rows and the TextViews inside them that show each value. onListener
	 * and initData depend on these fields being set first.
	 */
	@Override
	protected void onInit() {
		super.onInit();
		// 爱好
		user_hobby_view = (LinearLayout) findViewById(R.id.user_hobby_view);
		user_schools = (LinearLayout) findViewById(R.id.user_schools);
		user_school_add = findViewById(R.id.user_school_add);
		add_schools = (TextView) findViewById(R.id.add_schools);
		add_jobs = (TextView) findViewById(R.id.add_jobs);
		user_companys = (LinearLayout) findViewById(R.id.user_companys);
		user_company_add = findViewById(R.id.user_company_add);
		user_img = findViewById(R.id.user_img);
		user_signature = findViewById(R.id.user_signature);
		user_nickname = findViewById(R.id.user_nickname);
		user_realname = findViewById(R.id.user_realname);
		user_birthday = findViewById(R.id.user_birthday);
		user_blood = findViewById(R.id.user_blood);
		user_emotion = findViewById(R.id.user_emotion);
		user_location = findViewById(R.id.user_location);
		user_hometown = findViewById(R.id.user_hometown);
		user_phone = findViewById(R.id.user_phone);
		user_email = findViewById(R.id.user_email);
		user_qq = findViewById(R.id.user_qq);
		user_interest = findViewById(R.id.user_interest);
		user_sex = findViewById(R.id.user_sex);
		
		
		user_img_view = (ImageView) findViewById(R.id.user_img_view);
		user_signature_et = (TextView) findViewById(R.id.user_signature_et);
		user_hot_et = (TextView) findViewById(R.id.user_hot_et);
		user_nickname_et = (TextView) findViewById(R.id.user_nickname_et);
		user_realname_et = (TextView) findViewById(R.id.user_realname_et);
		user_phone_tv = (TextView) findViewById(R.id.user_phone_tv);
		user_birthday_et = (TextView) findViewById(R.id.user_birthday_et);
		user_xingzuo_et = (TextView) findViewById(R.id.user_xingzuo_et);
		user_blood_et = (TextView) findViewById(R.id.user_blood_et);
		user_emotion_et = (TextView) findViewById(R.id.user_emotion_et);
		user_location_et = (TextView) findViewById(R.id.user_location_et);
		user_hometown_et = (TextView) findViewById(R.id.user_hometown_et);
		user_phone_et = (TextView) findViewById(R.id.user_phone_et);
		user_email_et = (TextView) findViewById(R.id.user_email_et);
		user_qq_et = (TextView) findViewById(R.id.user_qq_et);
		user_sex_et  = (TextView) findViewById(R.id.user_sex_et);
		
		widget_tags = (FlowLayout) findViewById(R.id.widget_tags);
	}

	/**
	 * Builds three category rows, each with a fixed title and two fixed item lines, inside
	 * user_hobby_view. A separator follows every item except the second item of the third row,
	 * which gives 6 items and 5 separators.
	 */
	private void createHobby() {
		new LinearLayout(activity);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < 3; i++) {
			// 爱好种类布局LinearLayout
			LinearLayout llAdd = new LinearLayout(activity);
			llAdd.setOrientation(LinearLayout.HORIZONTAL);
			// The title sizes to its content. The item column below uses width 0 and weight 1, so
			// it takes the rest of the row.
			LinearLayout.LayoutParams layParamsSub = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// 种类textview
			TextView tv_title = new TextView(activity);
			tv_title.setTextColor(getResources().getColor(R.color.text_black));
			tv_title.setTextSize(DisplayUtil.px2sp(activity.getResources()
					.getDimension(R.dimen.text_size_large)));
			tv_title.setGravity(Gravity.TOP);
			tv_title.setText("电影");
			tv_title.setPadding(DisplayUtil.dip2px(15),
					DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), 0);
			llAdd.addView(tv_title, layParamsSub);
			// 兴趣

			LinearLayout hobby = new LinearLayout(activity);
			hobby.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layParamsFSub = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layParamsFSub.weight = 1;
			for (int j = 0; j < 2; j++) {
				LinearLayout.LayoutParams tvlayParamsSub = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) (activity
								.getResources().getDimension(R.dimen.item_height)));
				TextView tv = new TextView(activity);
				tv.setTextColor(activity.getResources().getColor(
						R.color.text_gray_dark_light));
				tv.setTextSize(DisplayUtil.px2sp(activity.getResources()
						.getDimension(R.dimen.text_size_small)));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText("盗梦空间");
				hobby.addView(tv, tvlayParamsSub);
				if (!(i == 2 && j == 1)) {
					LinearLayout.LayoutParams tvBorderlayParamsSub = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1);
					hobby.addView(getBorder(), tvBorderlayParamsSub);
				}
			}
			llAdd.addView(hobby, layParamsFSub);
			user_hobby_view.addView(llAdd, layParams);
		}
	}

	/**
	 * Inflated with a null parent, so the caller's addView supplies the layout params; for
	 * separators that is full width and 1 pixel high.
	 */
	private View getBorder() {
		return LayoutInflater.from(activity).inflate(
				R.layout.include_gray_border, null);
	}

	/**
	 * Inflates one school/company info block, puts the four strings into its name, detail, start
	 * and end views, and appends it to the given container.
	 */
	private void createSchoolAndCompany(LinearLayout view, String key, String value, String starTime, String endTime) {
		LinearLayout llView = (LinearLayout) LayoutInflater
				.from(activity).inflate(R.layout.include_school_company_info,
						null);
		TextView user_value_tv = (TextView) llView
				.findViewById(R.id.user_value_tv);
		TextView user_detail_tv = (TextView) llView
				.findViewById(R.id.user_detail_tv);
		TextView start_time_tv = (TextView) llView.findViewById(R.id.start_time_tv);
		TextView end_time_tv = (TextView) llView.findViewById(R.id.end_time_tv);
		user_value_tv.setText(key);
		user_detail_tv.setText(value);
		start_time_tv.setText(starTime);
		end_time_tv.setText(endTime);
		
		view.addView(llView);
	}

	/**
	 * Registers this activity for every clickable row; onClick then dispatches by view id.
	 */
	@Override
	protected void onListener() {
		super.onListener();
		user_hobby_view.setOnClickListener(this);
		add_schools.setOnClickListener(this);
		add_jobs.setOnClickListener(this);
		user_companys.setOnClickListener(this);
		user_img.setOnClickListener(this);
		user_signature.setOnClickListener(this);
		user_nickname.setOnClickListener(this);
		user_realname.setOnClickListener(this);
		user_birthday.setOnClickListener(this);
		user_blood.setOnClickListener(this);
		user_emotion.setOnClickListener(this);
		user_location.setOnClickListener(this);
		user_hometown.setOnClickListener(this);
		user_phone.setOnClickListener(this);
		user_email.setOnClickListener(this);
		user_qq.setOnClickListener(this);
		user_interest.setOnClickListener(this);
		user_sex.setOnClickListener(this);
	}
	
	/**
	 * Each case opens another screen or a sheet. The chosen value is handled later, in
	 * onActivityResult under the request code passed here or in onSheetClick for sheets.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_img:
			// Album and camera choices. onSheetClick maps these string ids to the photo flows.
			ArrayList<Integer> sheetNameIdsImg = new ArrayList<Integer>();
			sheetNameIdsImg.add(R.string.my_bottom_dialog_album);
			sheetNameIdsImg.add(R.string.my_bottom_dialog_photo);
			showSexActionSheet(builderImg, actionSheetImg, sheetNameIdsImg);
			break;
		case R.id.user_signature:
			// The signature comes back with SIGNNAME_CODE, and the current label text is passed as
			// the starting value.
			UIHelper.showTextEditSimple(activity, getResources().getString(
					R.string.user_signature_hint),
					getResources().getString(R.string.user_signature),
					user_signature_et.getText().toString(), 40, null, true,
					SIGNNAME_CODE);
			break;
		case R.id.user_nickname:
			UIHelper.showTextEditSimple(activity, getResources().getString(
					R.string.user_nickname_hint),
					getResources().getString(R.string.user_nickname),
					user_nickname_et.getText().toString(), 20, new TextEditSimpleActivity.NameCheck(),
					false, IHOTDONAME_CODE);
			break;
		case R.id.user_realname:
			UIHelper.showTextEditSimple(activity,
					getResources().getString(R.string.user_realname),
					getResources().getString(R.string.user_realname_hint),
					user_realname_et.getText().toString(), 20, new TextEditSimpleActivity.NameCheck(),
					true, REALNAME_CODE);
			break;
		case R.id.user_sex:
			// The sheet reports the clicked string id. onSheetClick turns male into 0 and female
			// into 1.
			ArrayList<Integer> sheetNameIdsSex = new ArrayList<Integer>();
			sheetNameIdsSex.add(R.string.menu_sex_male);
			sheetNameIdsSex.add(R.string.menu_sex_female);
			showSexActionSheet(builderSex, actionSheetSex, sheetNameIdsSex);
			break;
		case R.id.user_birthday:
			// 点开生日选择框
			initBirthDateDialog();
			// The dialog is built before the first show. Its starting date comes from the birthday
			// label at that moment.
			birthDateDialog.show(user_birthday);
			break;
		case R.id.user_hometown:
			// The picker starts from the stored hometown id, so with no profile loaded the click
			// is ignored.
			if (mUser == null) break;
			myLocationID = USER_HOMETOWN;
			// Opens the picker on the current hometown id. The result arrives as request CITY_SELECT and
			// is routed by myLocationID.
			UIHelper.showCitySelect(activity, NumberUtil.parseInt(mUser.getHometownId()));
			break;
		case R.id.user_emotion:
			ArrayList<Integer> sheetNameIdsEmotion = new ArrayList<Integer>();
			sheetNameIdsEmotion.add(R.string.marital_state_single);
			sheetNameIdsEmotion.add(R.string.marital_state_loving);
			sheetNameIdsEmotion.add(R.string.marital_state_marrige);
			sheetNameIdsEmotion.add(R.string.marital_state_finding);
			sheetNameIdsEmotion.add(R.string.marital_state_security);
			showSexActionSheet(builderEmotion, actionSheetEmotion, sheetNameIdsEmotion);
			break;
		case R.id.user_email:
			UIHelper.showTextEditSimple(activity,
					getResources().getString(R.string.user_email),
					getResources().getString(R.string.user_email_hint), user_email_et
							.getText().toString(), -1, null, true,
					EMAIL_CODE);
			break;
		case R.id.user_blood:
			ArrayList<Integer> sheetNameIdsBlood = new ArrayList<Integer>();
			sheetNameIdsBlood.add(R.string.blool_a_type);
			sheetNameIdsBlood.add(R.string.blool_ab_type);
			sheetNameIdsBlood.add(R.string.blool_b_type);
			sheetNameIdsBlood.add(R.string.blool_o_type);
			showSexActionSheet(builderBlood, actionSheetBlood, sheetNameIdsBlood);
			break;
		case R.id.user_location:
			if (mUser == null) break;
			myLocationID = USER_LOCATION;
			UIHelper.showCitySelect(activity, NumberUtil.parseInt(mUser.getAreaId()));
			break;
		case R.id.user_phone:
			UIHelper.showTextEditSimple(activity,
					getResources().getString(R.string.user_phone),
					getResources().getString(R.string.user_phone_hint),
					user_phone_et.getText().toString(), -1,
					new TextEditSimpleActivity.MobilePhoneCheck(), true, TELEPHONE_CODE);
			break;
		case R.id.user_qq:
			UIHelper.showTextEditSimple(activity,
					getResources().getString(R.string.user_qq),
					getResources().getString(R.string.user_qq_hint), user_qq_et
							.getText().toString(), -1, new TextEditSimpleActivity.QQCheck(), true,
					QQ_CODE);
			break;
		case R.id.add_schools:
			// A null School marks a new entry. The result returns under ADD_SCHOOL_CODE and is
			// appended to schoolList.
			UIHelper.sendEditSchoolBox(this, (School)null, getResources().getString(
					R.string.user_add_school_info), true, Constants.RequestCode.ADD_SCHOOL_CODE);
			break;
		case R.id.add_jobs:
			// A null Company opens an empty form. Add and update results share one handler in
			// onActivityResult.
			UIHelper.sendEditWorkBox(this, (Company) null, getResources().getString(
					R.string.user_add_company_info), Constants.RequestCode.ADDCOMPANY_CODE_ADD);
			break;
		case R.id.user_interest:
			if (mUser == null) break;
			// TAG_SELECT is the request code handled in onActivityResult, where the chosen tags are
			// saved.
			UIHelper.showTagSelect(activity, 3L, (ArrayList<Tag>) mUser.getTags(), Constants.Config.USER_TAGS_MAX_COUNT, Constants.RequestCode.TAG_SELECT);
			break;
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		initData();
	}

	/**
	 * Copies every shown field from mUser into its label, then rebuilds the school and company
	 * sections and the tag list. It does nothing when no profile was passed in.
	 */
	private void initData() {
		if (mUser != null) {
			ImageLoaderUtil.displayImage(mUser.getImgUrl(), user_img_view);
			user_signature_et.setText(mUser.getOwnness());
			// String concatenation turns the id into text for the label.
			user_hot_et.setText(mUser.getUid()+"");
			user_nickname_et.setText(mUser.getNickname());
			user_realname_et.setText(mUser.getRealname());
			user_birthday_et.setText(mUser.getBirthday());
			// The stored constellation and blood type are strings; they are parsed to ints before
			// being mapped to display text.
			user_xingzuo_et.setText(PeopleConvertUtil
					.getConstellation(Integer.valueOf(NumberUtil.parseInt(mUser.getConstellation()))));
			user_blood_et.setText(PeopleConvertUtil
					.getBloodType(Integer.valueOf(NumberUtil.parseInt(mUser.getBloodType()))));
			user_emotion_et.setText(PeopleConvertUtil
					.getMarriageType(mUser.getMaritalStatus()));
			user_location_et.setText(mUser.getAreaName());
			user_hometown_et.setText(mUser.getHometown());
			user_phone_et.setText(mUser.getContactPhone());
			user_email_et.setText(mUser.getContactMail());
			user_qq_et.setText(mUser.getQq());
			// These lists come straight from the profile. Later add, update and delete results
			// work on them.
			schoolList = mUser.getSchools();
			companyList = mUser.getCompanys();
			// 毕业学校与公司信息是否显示
			addSchool(user_schools, schoolList);
			addCompany(user_companys, companyList);
			
			// Sex 0 shows male; 1 and any other value show female. The sex handler in onSheetClick
			// uses the same mapping.
			switch (mUser.getSex()) {
			case 0:
				user_sex_et.setText(R.string.menu_sex_male);
				break;
			case 1:
				user_sex_et.setText(R.string.menu_sex_female);
				break;
			default:
				user_sex_et.setText(R.string.menu_sex_female);
				break;
			}
			
			// The adapter is set only for a non-empty tag list, so with no tags the flow layout
			// keeps whatever it had.
			if (mUser.getTags()!=null && mUser.getTags().size() > 0) {
				UserTagAdapter tagsAdapter = new UserTagAdapter(activity, mUser.getTags(), false);
		        widget_tags.setAdapter(tagsAdapter);
			}
		}
	}

	/**
	 * Receives the string id of the clicked sheet entry. The id alone decides the field, so titles
	 * shared between sheets would clash.
	 */
	@Override
	public void onSheetClick(ActionSheet actionSheet, final int stringId) {
		
		switch (stringId) {
		case R.string.blool_a_type:
		case R.string.blool_ab_type:
		case R.string.blool_b_type:
		case R.string.blool_o_type:
			// The blood type is sent as the string code that PeopleConvertUtil maps from the
			// label. On success the same code is parsed to int for the model; a non-numeric code
			// would throw there.
			onUpdateUserOneInfo("bloodType", PeopleConvertUtil.getBloodType(getString(stringId)), new OnUpdate() {
				
				@Override
				public void onSuccess(String data) {
					user_blood_et.setText(getString(stringId));
					mUser.setBloodType(Integer.parseInt(PeopleConvertUtil.getBloodType(getString(stringId))));
				}
			});
			break;
		case R.string.marital_state_finding:
		case R.string.marital_state_loving:
		case R.string.marital_state_marrige:
		case R.string.marital_state_security:
		case R.string.marital_state_single:
			// The marital label is mapped to its code and parsed to int before sending, and the
			// same int is stored on success.
			onUpdateUserOneInfo("maritalStatus", NumberUtil.parseInt(PeopleConvertUtil.getMarriageType(getString(stringId))), new OnUpdate() {
				
				@Override
				public void onSuccess(String data) {
					user_emotion_et.setText(getString(stringId));
					mUser.setMaritalStatus(NumberUtil.parseInt(PeopleConvertUtil.getMarriageType(getString(stringId))));
				}
			});
			break;
		case R.string.menu_sex_female:
		case R.string.menu_sex_male:
			// Male maps to 0 and female to 1, matching the display switch in initData.
			final int sexValue = stringId == R.string.menu_sex_male ? 0 : 1;
			// Sex changes need a confirmation dialog. Nothing is sent until the user confirms.
			UIHelper.showCenterDialog(this, getString(R.string.user_edit_sex_title), getString(R.string.default_sure), getString(R.string.default_cancel), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On confirm the label is first reset to the stored sex. It shows the new
					// choice only once the server reports success.
					switch (mUser.getSex()) {
					case 0:
						user_sex_et.setText(R.string.menu_sex_male);
						break;
					case 1:
						user_sex_et.setText(R.string.menu_sex_female);
						break;
					default:
						user_sex_et.setText(R.string.menu_sex_female);
						break;
					}
					onUpdateUserOneInfo("sex", sexValue, new OnUpdate() {
						
						@Override
						public void onSuccess(String data2) {
							user_sex_et.setText(getString(stringId));
							mUser.setSex(sexValue);
						}
					});
				}
			}, true);
			break;
		case R.string.my_bottom_dialog_album:
			// 打开相册选择照片
			PhotoUIHelper.showLocalAlbum(activity, 1);
			break;
		case R.string.my_bottom_dialog_photo:
			// 打开相机拍照
			PhotoUIHelper.showCamera(activity);
			break;
		}
	}

	/**
	 * Routes every result by request code. The resultCode is not checked, so any result that
	 * carries an Intent is processed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result without data, such as a cancelled screen, is ignored for every request code.
		if(intent == null) {
			return;
		}
		
		switch (requestCode) {
		case SIGNNAME_CODE:
			// 获取签名名
			final String ownness = intent
					.getStringExtra(TextEditSimpleActivity.TEXTVNAME);
			onUpdateUserOneInfo("ownness", ownness, new OnUpdate() {
				
				@Override
				public void onSuccess(String data) {
					mUser.setOwnness(ownness);
					user_signature_et.setText(ownness);
				}
			});
			break;
		case IHOTDONAME_CODE:
			// 昵称
			final String nickName = intent
					.getStringExtra(TextEditSimpleActivity.TEXTVNAME);
			onUpdateUserOneInfo("nickname", nickName, new OnUpdate() {
				
				@Override
				public void onSuccess(String data) {
					mUser.setNickname(nickName);
					user_nickname_et.setText(nickName);
				}
			});
			break;
		case REALNAME_CODE:
			// 真实姓名
			final String realName = intent
					.getStringExtra(TextEditSimpleActivity.TEXTVNAME);
			onUpdateUserOneInfo("realname", realName, new OnUpdate() {
				
				@Override
				public void onSuccess(String data) {
					mUser.setRealname(realName);
					user_realname_et.setText(realName);
				}
			});
			break;
		case TELEPHONE_CODE:
			// 电话
			final String telephone = intent
					.getStringExtra(TextEditSimpleActivity.TEXTVNAME);
			onUpdateUserOneInfo("contactPhone", telephone, new OnUpdate() {
				
				@Override
				public void onSuccess(String data) {
					mUser.setContactPhone(telephone);
					user_phone_et.setText(telephone);
				}
			});
			break;
		case EMAIL_CODE:
			// 电子邮箱
			final String mail = intent
					.getStringExtra(TextEditSimpleActivity.TEXTVNAME);
			onUpdateUserOneInfo("contactMail", mail, new OnUpdate() {
				
				@Override
				public void onSuccess(String data) {
					mUser.setContactMail(mail);
					user_email_et.setText(mail);
				}
			});
			break;
		case QQ_CODE:
			// Qq
			final String qq = intent
					.getStringExtra(TextEditSimpleActivity.TEXTVNAME);
			onUpdateUserOneInfo("qq", qq, new OnUpdate() {
				
				@Override
				public void onSuccess(String data) {
					mUser.setQq(qq);
					user_qq_et.setText(qq);
				}
			});
			break;
		// Shared result of the city picker, which hands back the chosen district.
		case Constants.RequestCode.CITY_SELECT:
			// The district's location id is sent, and its name is stored on success. A
			// myLocationID that is neither constant leaves the result unused.
			District district = (District) intent.getSerializableExtra("district");
			if (myLocationID == USER_LOCATION) {
				// 常住地
				final long cityId = district.getLocationId();
				final String cityName = district.getName();
				onUpdateUserOneInfo("locationId", cityId, new OnUpdate() {
					
					@Override
					public void onSuccess(String data) {
						user_location_et.setText(cityName);
						mUser.setAreaId(cityId);
						mUser.setAreaName(cityName);
					}
				});
			} else if (myLocationID == USER_HOMETOWN) {
				// 家乡
				final long homePlaceId = district.getLocationId();
				final String cityName = district.getName();
				onUpdateUserOneInfo("hometownId", homePlaceId, new OnUpdate() {
					
					@Override
					public void onSuccess(String data) {
						user_hometown_et.setText(cityName);
						mUser.setHometownId(homePlaceId);
						mUser.setHometown(cityName);
					}
				});
			}
			break;
		case Constants.RequestCode.ADD_SCHOOL_CODE:
			// 新增学校
			if (schoolList == null) {
				schoolList = new ArrayList<School>();
			}
			School data = (School) intent
					.getSerializableExtra(UserEditSchoolBoxActivity.SCHOOLDATABEAN);
			schoolList.add(data);
			user_schools.removeAllViews();
			addSchool(user_schools, schoolList);
			break;
		// A non-null School replaces the entry at school_index, and a null one deletes it.
		case Constants.RequestCode.UPDATE_SCHOOL_CODE:
			// 编辑已有学校，返回空表示删除
			if (schoolList != null) {
				School data2 = (School) intent
						.getSerializableExtra(UserEditSchoolBoxActivity.SCHOOLDATABEAN);
				// Add then remove replaces the entry: with [A, B], index 0 and new C, add gives
				// [C, A, B] and remove(1) gives [C, B].
				int index = school_index;
				if (data2 != null) {
					schoolList.add(index, data2);
					schoolList.remove(index + 1);
				} else {
					// List and view both drop the row; addSchool then clears the container and
					// rebuilds it from the list.
					schoolList.remove(index);
					user_schools.removeViewAt(index);
				}
				addSchool(user_schools, schoolList);
			}
			break;
		// Add and update are handled the same way: the list keeps at most one company, and a null
		// result leaves it empty.
		case Constants.RequestCode.ADDCOMPANY_CODE_ADD:
		case Constants.RequestCode.ADDCOMPANY_CODE_UPDATA:
			Company company = (Company) intent
					.getSerializableExtra(UserEditWorkBoxActivity.COMPANYBEAN);
			if (companyList == null) {
				companyList = new ArrayList<Company>();
			}
			companyList.clear();
			if (company != null) {
				companyList.add(company);

			}
			addCompany(user_companys, companyList);

			break;
		case Constants.RequestCode.TAG_SELECT:
			// The chosen tag ids are joined with commas, and the trailing comma is removed before
			// sending.
			final ArrayList<Tag> tags = (ArrayList<Tag>) intent.getSerializableExtra("selectedTags");
			StringBuffer sb = new StringBuffer();
			if (tags != null && tags.size() > 0) {
				for (Tag tag : tags) {
					sb.append(tag.getId()).append(",");
				}
			}
			// Ids 5 and 9 build "5,9," and are sent as "5,9". An empty selection sends the empty
			// string, which clears the tags.
			HttpData.addTags(mUser.getId(), Constants.TagCode.PEOPLE.getOrdinal(), sb.length() == 0 ? sb.toString() : sb.subSequence(0, sb.toString().length() - 1).toString(), null, new HttpDataCallback<String>() {

				@Override
				public void onSuccess(String data) {
					// The local tags and the flow layout change only after the server accepts.
					// With an empty selection the layout stays cleared.
					mUser.setTags(tags);
					widget_tags.removeAllViews();
					if (tags != null && tags.size() > 0) {
						UserTagAdapter tagsAdapter = new UserTagAdapter(activity, tags, false);
				        widget_tags.setAdapter(tagsAdapter);
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					UIHelper.toastMessage(activity, R.string.default_change_fail);
				}

				@Override
				public void onStart() {
					
				}

				@Override
				public void onFinish() {
					
				}
			});
			break;
		case Constants.RequestCode.CAMERA_REQUEST_CODE:
			// 相册选择结果，对图片裁剪
			final String imageUri1 = intent
					.getStringExtra("PHOTOBYTE");
			// Crop is only opened when the album returned a path. The result comes back as request
			// CROP_REQUEST_CODE.
			if (!TextUtils.isEmpty(imageUri1)) {
				// Crop results return as CROP_REQUEST_CODE, the case below that uploads the image.
				PhotoUIHelper.showCustomCropImage(activity, null, imageUri1, -1, -1, 3);
			}
			break;
		case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:
			// 拍照选择的图片，进行裁剪
			final String imageUri2 = intent
					.getStringExtra("BACKIMAGENAME");
			if (!TextUtils.isEmpty(imageUri2)) {
				PhotoUIHelper.showCustomCropImage(activity, null, imageUri2, -1, -1, 3);
			}
			break;
		case Constants.RequestCode.CROP_REQUEST_CODE:
			// 选好的图片裁剪回调，获取裁剪用的图标
			final String imageUri3 = intent
					.getStringExtra("CUTSHAPEIMG");
			// 更改人物头像
			HttpData.updatePeopleImgurl(imageUri3, new HttpDataCallback<String>() {

				@Override
				public void onSuccess(String data) {
					// The model stores the value returned by the server, while the view shows the
					// local cropped file. The posted event also carries the local path.
					mUser.setImgUrl(data);
					ImageLoaderUtil.displayImage(imageUri3, user_img_view, Constants.ImageloadType.LOCALURL);
					EventBus.getDefault().post(new UserInfoOperateEvent(imageUri3));
				}

				@Override
				public void onFailure(int code, String msg) {
					UIHelper.toastMessage(activity, R.string.default_change_fail);
				}

				@Override
				public void onStart() {
					// Like onUpdateUserOneInfo, the upload shows a loading indicator for its whole
					// duration.
					showLoading();
				}

				@Override
				public void onFinish() {
					hideLoading();
				}
			});
			break;
		}
	}

	/**
	 * Rebuilds the school section from the list. A null list shows the add row and leaves the
	 * container as it was. The first row gets the section title and later rows a blank key, so
	 * they read as a continuation.
	 */
	@SuppressWarnings("null")
	private void addSchool(LinearLayout view, List<School> schoolData) {

		if (view == null || schoolData == null) {
			user_school_add.setVisibility(View.VISIBLE);
			return;
		} else {
			// With two or more schools the add row is hidden; with 0 or 1 it is shown.
			if (schoolData.size() >= 2) {
				user_school_add.setVisibility(View.GONE);
			} else if (schoolData.size() >= 0 && schoolData.size() < 2) {
				user_school_add.setVisibility(View.VISIBLE);
			}
			view.removeAllViews();
			int index = 0;
			if (schoolData != null) {
				for (int i = 0; i < schoolData.size(); i++) {
					School schools = schoolData.get(i);
					RelativeLayout rlView = getRelativeLayout(view);
					// Children 0 and 2 of the item layout are read as key and value, so the order
					// of views in that layout must stay the same.
					TextView people_common_key = (TextView) rlView.getChildAt(0);
					TextView people_common_value = (TextView) rlView.getChildAt(2);
					people_common_value.setEllipsize(TextUtils.TruncateAt.END);
					if (i == 0) {
						people_common_key.setText(R.string.user_schools);
					} else {
						people_common_key.setText(" ");
					}
					people_common_value.setText(schools.getSchoolname());
					// Each row's handler carries its school and list position, which ROnclick
					// stores in school_index before editing.
					rlView.setOnClickListener(new ROnclick(schools, index));
					index++;
				}
			}
		}
	}

	/**
	 * Each constructor sets only one of the two data fields, and onClick checks which one is
	 * non-null to pick the school or company editor.
	 */
	class ROnclick implements View.OnClickListener {
		private School schoolData;
		private Company companyData;
		private int index;

		public ROnclick(School schoolData, int index) {
			super();
			this.schoolData = schoolData;
			this.index = index;
		}

		public ROnclick(Company companyData, int index) {
			super();
			this.companyData = companyData;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (schoolData != null) {
				UIHelper.sendEditSchoolBox(activity, schoolData, getResources().getString(
						R.string.user_update_school_info), true, Constants.RequestCode.UPDATE_SCHOOL_CODE);
				// Remembered so that the result (UPDATE_SCHOOL_CODE or ADDCOMPANY_CODE_UPDATA) knows which list position it refers
				// to.
				school_index = index;
			} else if (companyData != null) {
				UIHelper.sendEditWorkBox(activity, companyData, getResources().getString(
						R.string.user_update_company_info), Constants.RequestCode.ADDCOMPANY_CODE_UPDATA);
				company_index = index;
			}
		}

	}

	/**
	 * Each non-null company adds up to three rows, for trade, office and business, skipping empty
	 * ones. The add row is shown first and hidden once any row is built. A null list returns
	 * without clearing the container.
	 */
	private void addCompany(LinearLayout view, List<Company> companyList) {
		if (view == null || companyList == null) {
			return;
		} else {
			view.removeAllViews();
			int index = 0;
			user_company_add.setVisibility(View.VISIBLE);
			if (companyList != null && companyList.size() > 0) {
				for (Company company : companyList) {
					if (company != null) {
						if (!TextUtils.isEmpty(company.getTradeName())) {
							RelativeLayout rlView = getRelativeLayout(view);
							TextView people_common_key = (TextView) rlView
									.getChildAt(0);
							TextView people_common_value = (TextView) rlView
									.getChildAt(2);
							people_common_key.setText("行业");
							people_common_value.setText(company.getTradeName());
							rlView.setOnClickListener(new ROnclick(company,
									index));
							user_company_add.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(company.getOfficeName())) {
							RelativeLayout rlView = getRelativeLayout(view);
							TextView people_common_key = (TextView) rlView
									.getChildAt(0);
							TextView people_common_value = (TextView) rlView
									.getChildAt(2);
							people_common_key.setText("职位");
							people_common_value.setText(company.getOfficeName());
							rlView.setOnClickListener(new ROnclick(company,
									index));
							user_company_add.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(company.getBusinessName())) {
							RelativeLayout rlView = getRelativeLayout(view);
							TextView people_common_key = (TextView) rlView
									.getChildAt(0);
							TextView people_common_value = (TextView) rlView
									.getChildAt(2);
							people_common_key.setText("公司");
							people_common_value.setText(company
									.getBusinessName());
							rlView.setOnClickListener(new ROnclick(company,
									index));
							user_company_add.setVisibility(View.GONE);

						}
					}
				}
			} else {
				user_company_add.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends one key/value update. A loading indicator covers the request, and failures show a
	 * toast. Only on success is the caller's OnUpdate run, so callers change mUser and labels
	 * there.
	 */
	private void onUpdateUserOneInfo(final String key, final Object value, final OnUpdate onUpdate) {
		UserHttpData.updatePeopleOneText(key, value, new HttpDataCallback<String>() {

			@Override
			public void onSuccess(String data) {
				onUpdate.onSuccess(data);
			}

			@Override
			public void onFailure(int code, String msg) {
				UIHelper.toastMessage(activity, R.string.default_change_fail);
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
	 * Has only a success hook, because onUpdateUserOneInfo handles failure and loading the same
	 * way for every field.
	 */
	private interface OnUpdate {
		public void onSuccess(String data);
	}

	@Override
	protected String getPageName() {
		return "个人资料页";
	}

	/**
	 * Runs on every pause, including when this screen opens a picker or editor. Each time it
	 * pushes the current profile to the app and posts a change event with no arguments.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		app.setUser(mUser);
		EventBus.getDefault().post(new UserInfoOperateEvent());
	}
	
	private void initBirthDateDialog() {
		// The dialog is built once, so its starting date is read from the birthday label only on
		// the first open.
		if(birthDateDialog == null) {
			birthDateDialog = new DateTimePickerDialog(activity, new TimePopupWindow.OnTimeSelectListener() {
				
				@Override
				public void onTimeSelect(Date date) {
					// Birthday and constellation are posted together through the generic update
					// endpoint. onStart and onFinish are empty, so no loading indicator appears
					// here.
					HashMap<String, Object> params = new HashMap<String, Object>();
					final String time = DateUtil.formatDate2YMD(date);
					params.put("birthday", time);
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// Calendar.MONTH is zero-based, so a January date passes 0.
					final PeopleConvertUtil.Constellation constellation = PeopleConvertUtil.getConstellation(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					// When no constellation is found, only the birthday is sent, and the
					// constellation label and field stay unchanged.
					if (constellation != null)
					params.put("constellation", constellation.getKey());
					
					HttpUtil.post("user/updateUser", params, String.class, new HttpDataCallback<String>() {

						@Override
						public void onSuccess(String data) {
							// Labels and the model change only after the server accepts, so a
							// failed post leaves the old birthday shown.
							user_birthday_et.setText(time);
							if (constellation != null)
							user_xingzuo_et.setText(constellation.getValue());
							mUser.setBirthday(time);
							if (constellation != null)
							mUser.setConstellation(constellation.getKey()+"");
						}

						@Override
						public void onFailure(int code, String msg) {
							UIHelper.toastMessage(activity, R.string.default_change_fail);
						}

						@Override
						public void onStart() {
							
						}

						@Override
						public void onFinish() {
							
						}
					});
				}
			}, DateUtil.formatYMD2Date(user_birthday_et.getText().toString()), TimePopupWindow.Type.YEAR_MONTH_DAY, TimePopupWindow.Model.BEFORE);
		}
	}
	
	/**
	 * When both the builder and the sheet passed in are null, it builds and shows a new sheet with
	 * the given titles, with this activity as the listener. Otherwise it shows the builder it was
	 * given.
	 */
	private void showSexActionSheet(ActionSheet.Builder builder, ActionSheet as,  ArrayList<Integer> strings) {
		if (builder == null && as == null) {
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setSheetTitles(strings).setOnSheetClickListener(this)
					.show();
		} else {
			builder.show();
		}
	}
	
	/**
	 * Inflates one profile row and appends the inflated root to the container. It returns the
	 * inner people_common_assist view, whose children 0 and 2 callers fill with key and value.
	 */
	private RelativeLayout getRelativeLayout(LinearLayout view) {
		View rlView = LayoutInflater.from(activity).inflate(
				R.layout.activity_user_datum_item, null);
		rlView.findViewById(R.id.people_common_layout);
		view.addView(rlView);
		return (RelativeLayout) rlView
				.findViewById(R.id.people_common_assist);
	}
}
