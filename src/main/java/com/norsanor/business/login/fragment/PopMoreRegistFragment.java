/*
 * Builds a popup fragment where a user fills in avatar, nickname, sex, birthday, blood type and
 * interest tags after registering. onInit binds the views and initData pre-fills them and the
 * backing fields from the inherited user. Clicks open action sheets, a date picker or a tag
 * screen, and their results come back through onSheetClick, onTimeSelect and onActivityResult into
 * those fields. On finish, startUpdate may first check the nickname, then sends three requests at
 * once. Each request marks its own flag and calls finishUpdate, which only acts once all three
 * flags are true.
 */
package com.norsanor.business.login.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.UserTagAdapter;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.fragment.base.BasePopoutFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.PeopleConvertUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.FlowLayout;
import com.norsanor.component.thirdplat.pickerview.DateTimePickerDialog;
import com.norsanor.component.thirdplat.pickerview.TimePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 完善个人信息
 * 
 */
public class PopMoreRegistFragment extends BasePopoutFragment implements ActionSheet.ActionSheetListener {
	public final static String TAG = "PopMoreRegistFragment";
	private ImageView iv_login_header;
	private View rl_sex,rl_user_blood,rl_birthday,rl_user_intrest;
	private TextView tv_sex,tv_blood,tv_birthday,tv_intrest,tv_finish_more_regist;//性别，血型，生日，兴趣，完成按钮
	/**
	 * -100 until initData copies the user's sex; onSheetClick sets it to 0 or 1.
	 */
	private int mUserSex = -100;//用户性别，0：男，1：女
	/**
	 * Server key from PeopleConvertUtil.BloodType; stays 0 until a blood type is read in initData
	 * or picked in onSheetClick.
	 */
	private int mUserBlood;//血型
	/**
	 * mUserBirthday holds the text from DateUtil.formatDate2YMD or the user's stored birthday,
	 * else null; mUserImgLocal is set only by the crop result, and a non-empty value is what makes
	 * updateUserImg upload.
	 */
	private String mUserBirthday,mUserImgLocal;
	/**
	 * Stays -1 unless a picked birthday yields a non-null constellation; it is sent as is either
	 * way.
	 */
	private int mConstellation = -1;
	private EditText et_nickname;
	private ArrayList<Tag> tags = new ArrayList<>();//标签数据
	private ActionSheet.Builder actionSheetBuildeImg,actionSheetBuildeSex,actionSheetBuildeBlood;
	private ActionSheet actionSheetImg,actionSheetSex,actionSheetBlood;
	private FlowLayout widget_tags;
	private DateTimePickerDialog birthDateDialog;
	private PopStartRegistFragment.RegistCompleteListener mCallback;//完善信息成功的回调
	/**
	 * These three flags are set only in the upload paths and read together by finishUpdate.
	 */
	private boolean isImgUploadFinish;//头像上传是否完成
	private boolean isTagUploadFinish;//标签上传是否完成
	private boolean isOtherUploadFinish;//其它上传是否完成
	
	/**
	 * The manager and callback are put straight into fields; mCallback is used by finishUpdate, so
	 * it must not be null.
	 */
	public final static PopMoreRegistFragment getInstance(FragmentManager fragMgr,PopStartRegistFragment.RegistCompleteListener callback) {
		PopMoreRegistFragment pf = new PopMoreRegistFragment();
		pf.mFragmentManager = fragMgr;
		pf.mCallback = callback;
		return pf;
	}
	
	@Override
	protected void onInit(View mView) {
		iv_login_header = (ImageView)mView.findViewById(R.id.iv_login_header);
		rl_sex = mView.findViewById(R.id.rl_sex);
		tv_sex = (TextView)mView.findViewById(R.id.tv_sex);
		
		rl_user_blood = mView.findViewById(R.id.rl_user_blood);
		tv_blood = (TextView)mView.findViewById(R.id.tv_blood);
		rl_birthday = mView.findViewById(R.id.rl_birthday);
		tv_birthday = (TextView)mView.findViewById(R.id.tv_birthday);
		rl_user_intrest = mView.findViewById(R.id.rl_user_intrest);
		tv_intrest = (TextView)mView.findViewById(R.id.tv_intrest);
		widget_tags = (FlowLayout)mView.findViewById(R.id.widget_tags); // 标签
		tv_finish_more_regist = (TextView)mView.findViewById(R.id.tv_finish_more_regist);
		et_nickname = (EditText)mView.findViewById(R.id.et_nickname);
		
		// Runs after every view lookup above, because initData writes into those views.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (user != null) {
			if (!TextUtils.isEmpty(user.getImgUrl())) {
				// Clears the view's background before the user's remote image is loaded into it.
				iv_login_header.setBackgroundDrawable(null);
				ImageLoaderUtil.displayImage(user.getImgUrl(), iv_login_header, Constants.ImageloadType.WHOLE);
			}
			if (!TextUtils.isEmpty(user.getNickname())) {
				et_nickname.setText(user.getNickname());
			}
			// Any sex other than 0 shows the woman label.
			mUserSex = user.getSex();
			if (user.getSex() == 0) {
				tv_sex.setText(R.string.user_sex_man);
			} else {
				tv_sex.setText(R.string.user_sex_woman);
			}
			if (!TextUtils.isEmpty(user.getBirthday())) {
				tv_birthday.setText(user.getBirthday());
				mUserBirthday = user.getBirthday();
			}
			//这里注意了，血型保存的是string类型id
			if (user.getBloodType() != null) {
				// Only the four named types are mapped here; any other id leaves tv_blood and
				// mUserBlood unchanged.
				switch (user.getBloodType()) {
					case R.string.blool_a_type:
						tv_blood.setText(R.string.blool_a_type);
						mUserBlood = PeopleConvertUtil.BloodType.a.getKey();
						break;
					case R.string.blool_ab_type:
						tv_blood.setText(R.string.blool_ab_type);
						mUserBlood = PeopleConvertUtil.BloodType.ab.getKey();
						break;
					case R.string.blool_b_type:
						tv_blood.setText(R.string.blool_b_type);
						mUserBlood = PeopleConvertUtil.BloodType.b.getKey();
						break;
					case R.string.blool_o_type:
						tv_blood.setText(R.string.blool_o_type);
						mUserBlood = PeopleConvertUtil.BloodType.o.getKey();
						break;
					default:
						break;
				}
			}
			// May be null; userTags handles that by showing a count of "0".
			tags = (ArrayList<Tag>) user.getTags();
			userTags();
		}
	}
	
	/**
	 * 元素二级监听初始化
	 */
	@Override
	protected void onListener() {
		// The base listeners are set first, then each row gets this fragment as click handler plus
		// the darkening touch effect.
		super.onListener();
		
		iv_login_header.setOnClickListener(this);
		iv_login_header.setOnTouchListener(TouchEffect.TouchDark);
		rl_sex.setOnClickListener(this);
		rl_sex.setOnTouchListener(TouchEffect.TouchDark);
		rl_user_blood.setOnClickListener(this);
		rl_user_blood.setOnTouchListener(TouchEffect.TouchDark);
		rl_birthday.setOnClickListener(this);
		rl_birthday.setOnTouchListener(TouchEffect.TouchDark);
		rl_user_intrest.setOnClickListener(this);
		rl_user_intrest.setOnTouchListener(TouchEffect.TouchDark);
		tv_finish_more_regist.setOnClickListener(this);
		tv_finish_more_regist.setOnTouchListener(TouchEffect.TouchDark);
	}
	
	/**
	 * 元素三级监听初始化
	 */
	@Override
	public void onClick(View v) {
		// Each row opens a picker; the picked value comes back later through onSheetClick, the
		// date listener or onActivityResult, not here.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.iv_login_header:
			ArrayList<Integer> imgSheetNameIds = new ArrayList<Integer>();
			imgSheetNameIds.add(R.string.my_bottom_dialog_album);
			imgSheetNameIds.add(R.string.my_bottom_dialog_photo);
			// The sheet titles are string ids, and the picked id arrives in onSheetClick as
			// stringId.
			showImgActionSheet(actionSheetImg, actionSheetBuildeImg,imgSheetNameIds);
			break;
		case R.id.rl_sex:
			ArrayList<Integer> sexSheetNameIds = new ArrayList<Integer>();
			sexSheetNameIds.add(R.string.user_sex_man);
			sexSheetNameIds.add(R.string.user_sex_woman);
			showImgActionSheet(actionSheetSex, actionSheetBuildeSex,sexSheetNameIds);
			break;
		case R.id.rl_birthday:
			// Builds the dialog on first use only, then shows it anchored to the birthday row.
			initBirthDateDialog();
			birthDateDialog.show(rl_birthday);
			break;
		case R.id.rl_user_blood:
			ArrayList<Integer> bloodSheetNameIds = new ArrayList<Integer>();
			bloodSheetNameIds.add(R.string.blool_o_type);
			bloodSheetNameIds.add(R.string.blool_a_type);
			bloodSheetNameIds.add(R.string.blool_b_type);
			bloodSheetNameIds.add(R.string.blool_ab_type);
			bloodSheetNameIds.add(R.string.blool_other_type);
			showImgActionSheet(actionSheetBlood, actionSheetBuildeBlood,bloodSheetNameIds);
			break;
		case R.id.rl_user_intrest:
			// 105 is the request code that onActivityResult handles to read the selected tags
			// back.
			UIHelper.showTagSelect((BaseActivity)getActivity(), 4L, tags, 105);
			break;
		case R.id.tv_finish_more_regist:
			// Nothing is sent before this click; all edits so far live only in the fields and
			// views.
			startUpdate();
			break;

		default:
			break;
		}
	}

	/**
	 * 重写基类布局
	 */
	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_pop_more_regist;
	}


	/**
	 * 显示选择dialog
	 */
	private void showImgActionSheet(ActionSheet actionSheet,ActionSheet.Builder builder,ArrayList<Integer> strings){
		// When the given sheet is null a fresh builder is made with these title ids and this
		// fragment as listener; otherwise the given builder is shown again.
		if ((actionSheet == null) && (actionSheet == null)) {
			ActionSheet.createBuilder(getActivity(), getFragmentManager())
			.setSheetTitles(strings)
			.setOnSheetClickListener(this)
			.show();
		} else {
			builder.show();
		}
	}


	/**
	 * dialog单击事件回调
	 */
	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// One listener serves the avatar, sex and blood sheets, so the string id alone picks the
		// branch. Each branch updates the label and the matching field, except the two photo
		// options, which only open the album or camera.
		switch (stringId) {
		case R.string.blool_a_type:
			tv_blood.setText(R.string.blool_a_type);
			mUserBlood = PeopleConvertUtil.BloodType.a.getKey();
			break;
		case R.string.blool_ab_type:
			tv_blood.setText(R.string.blool_ab_type);
			mUserBlood = PeopleConvertUtil.BloodType.ab.getKey();
			break;
		case R.string.blool_b_type:
			tv_blood.setText(R.string.blool_b_type);
			mUserBlood = PeopleConvertUtil.BloodType.b.getKey();
			break;
		case R.string.blool_o_type:
			tv_blood.setText(R.string.blool_o_type);
			mUserBlood = PeopleConvertUtil.BloodType.o.getKey();
			break;
		case R.string.blool_other_type:
			tv_blood.setText(R.string.blool_other_type);
			mUserBlood = PeopleConvertUtil.BloodType.other.getKey();
			break;

		case R.string.my_bottom_dialog_album:
			PhotoUIHelper.showLocalAlbum(getActivity(),1);
			break;
		case R.string.my_bottom_dialog_photo:
			PhotoUIHelper.showCamera(getActivity());
			break;
			
		case R.string.user_sex_man:
			tv_sex.setText(R.string.user_sex_man);
			// 0 and 1 are the only values this picker stores, matching the field's note.
			mUserSex = 0;
			break;
		case R.string.user_sex_woman:
			tv_sex.setText(R.string.user_sex_woman);
			mUserSex = 1;
			break;
		default:
			break;

		}
	}


	/**
	 * 回调处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored, so a cancelled picker leaves every field as it
		// was.
		if (data != null) {
			switch (requestCode) {
				case 103:
					String backImageName = data.getStringExtra("BACKIMAGENAME");
					if (!TextUtils.isEmpty(backImageName)) {
						// Both the album and camera results are passed to the same crop screen
						// with the returned name or value; the cropped result is handled under
						// 108.
						PhotoUIHelper.showCustomCropImage(getActivity(), null, backImageName, -1, -1, 3);
					}
					break;
				case 106:
					String photoByte = data.getStringExtra("PHOTOBYTE");
					if (!TextUtils.isEmpty(photoByte)) {
						PhotoUIHelper.showCustomCropImage(getActivity(), null, photoByte, -1, -1, 3);
					}
					break;
				//图片裁剪后
				case 108:
					String cutShapeImg = data.getStringExtra("CUTSHAPEIMG");
					// Stored here only; the upload waits until updateUserImg runs on finish.
					mUserImgLocal = cutShapeImg;
					iv_login_header.setBackgroundDrawable(null);
					ImageLoaderUtil.displayImage(cutShapeImg, iv_login_header,Constants.ImageloadType.LOCALURL);
					break;
				//标签选择
				case 105:
					// Replaces the whole list, which the caller got from UIHelper.showTagSelect; a
					// null list is handled by userTags.
					tags = (ArrayList<Tag>) data.getSerializableExtra("selectedTags");
					userTags();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 显示已选标签
	 */
	private void userTags() {
		// Old tag views are removed first so a shorter or empty list does not leave stale chips.
		widget_tags.removeAllViews();
		if (tags == null || tags.size()==0) {
			tv_intrest.setText("0");
			return;
		}
		tv_intrest.setText(""+tags.size());
		UserTagAdapter tagsAdapter = new UserTagAdapter((BaseActivity)getActivity(), tags, false);
		widget_tags.setAdapter(tagsAdapter);
	}
	
	/**
	 * 初始化生日选择对话框
	 */
	private void initBirthDateDialog(){
		// Created once and reused, so its starting date is parsed from tv_birthday only at that
		// first creation.
		if (birthDateDialog == null) {
			birthDateDialog = new DateTimePickerDialog(getActivity(), new TimePopupWindow.OnTimeSelectListener() {
				
				@Override
				public void onTimeSelect(Date date) {
					String time = DateUtil.formatDate2YMD(date);
					mUserBirthday = time;
					tv_birthday.setText(time);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					//选择完生日马上获取星座
					PeopleConvertUtil.Constellation constellation = PeopleConvertUtil.getConstellation(calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
					if (constellation != null) {
						mConstellation =  constellation.getKey();
					}
				}
			},DateUtil.formatYMD2Date(tv_birthday.getText().toString()), TimePopupWindow.Type.YEAR_MONTH_DAY, TimePopupWindow.Model.BEFORE);
		}
		
	}
	
	/**
	 * 上传图片
	 */
	private void updateUserImg() {
		// Without a cropped image no request is made, and the flag is set at once so finishUpdate
		// does not wait on it.
		if (!TextUtils.isEmpty(mUserImgLocal)) {
			HttpData.updatePeopleImgurl(mUserImgLocal,new HttpDataCallback<String>() {
				@Override
				public void onSuccess(String data) {
					// The server's reply string becomes the user's image URL.
					user.setImgUrl(data);
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
					UIHelper.toastMessage(IApplication.getInstance(), strMsg);
				}
				@Override
				public void onStart() {
					if (mPActivity != null && mPActivity instanceof BaseActivity) {
						mPActivity.showLoading();
					}
				}
				@Override
				public void onFinish() {
					// Set in onFinish rather than onSuccess, so finishUpdate counts this request
					// as done whether or not onSuccess ran.
					isImgUploadFinish = true;
					finishUpdate();
				}
			});
		} else {
			isImgUploadFinish = true;
			finishUpdate();
		}
	}
	
	/**
	 * 上传标签
	 */
	private void updateUserTags() {
		// An empty or null list sends nothing and is marked done at once.
		if (tags != null && tags.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (Tag tag : tags) {
				sb.append(tag.getId());
				sb.append(",");
			}
			// Each id is followed by a comma and the last comma is cut off, e.g. ids 3 and 7 build
			// "3,7," and send "3,7".
			HttpData.addTags(user.getId(), Constants.TagCode.PEOPLE.getOrdinal(), sb.subSequence(0, sb.toString().length()-1).toString(), null, new HttpDataCallback<String>() {
				@Override
				public void onSuccess(String data) {
					user.setTags(tags);
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
					UIHelper.toastMessage(IApplication.getInstance(), strMsg);
				}
				@Override
				public void onStart() {
					if (mPActivity != null && mPActivity instanceof BaseActivity) {
						mPActivity.showLoading();
					}
				}
				@Override
				public void onFinish() {
					isTagUploadFinish = true;
					finishUpdate();
				}
			});
		} else {
			isTagUploadFinish = true;
			finishUpdate();
		}
	}
	
	/**
	 * 上传性别/血型/用户名/生日/星座
	 */
	private void updateUserWithoutImg() {
		// Always sent, with the trimmed nickname even when empty and with whatever defaults the
		// fields still hold.
		HttpData.registMore(et_nickname.getText().toString().trim(),mUserSex, mUserBirthday, mConstellation, mUserBlood, new HttpDataCallback<String>() {
			@Override
			public void onSuccess(String data) {
				// A non-empty reply is shown to the user as a toast.
				if (!TextUtils.isEmpty(data)) {
					UIHelper.toastMessage(IApplication.getInstance(), data);
				}
				// The local nickname changes only for a non-empty name that differs from the
				// current one, the same test startUpdate uses.
				if (!TextUtils.isEmpty(et_nickname.getText().toString().trim()) && !user.getNickname().equals(et_nickname.getText().toString().trim())) {
					user.setNickname(et_nickname.getText().toString().trim());
				}
				// Sex, birthday, constellation and blood type are copied onto user as they stand.
				// They can still hold their defaults here: null, -1 and 0.
				user.setSex(mUserSex);
				user.setBirthday(mUserBirthday);
				user.setConstellation(mConstellation+"");
				user.setBloodType(mUserBlood);
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				UIHelper.toastMessage(IApplication.getInstance(), strMsg);
			}
			@Override
			public void onStart() {
				if (mPActivity != null && mPActivity instanceof BaseActivity) {
					mPActivity.showLoading();
				}
			}
			@Override
			public void onFinish() {
				// Marks this request done for finishUpdate, like the other two uploads.
				isOtherUploadFinish = true;
				finishUpdate();
			}
		});
	}
	
	/**
	 * 开始上传,先进行用户昵称是否可用验证
	 */
	private void startUpdate() {
		// A non-empty name that differs from the current one is checked first; an empty or
		// unchanged name skips the check.
		if (!TextUtils.isEmpty(et_nickname.getText().toString().trim()) && !user.getNickname().equals(et_nickname.getText().toString().trim())) {
			HttpData.isNewNickname(et_nickname.getText().toString().trim(), new HttpDataCallback<String>() {
				@Override
				public void onSuccess(String data) {
					// The three uploads start together and can finish in any order, which is why
					// each one reports through its own flag.
					updateUserImg();
					updateUserTags();
					updateUserWithoutImg();
				}
				
				@Override
				public void onFailure(int errorNo, String strMsg) {
					// A rejected nickname only shows the message; nothing is uploaded and the
					// popup stays open.
					if (mPActivity != null) {
						UIHelper.toastMessage(mPActivity, strMsg);
					}
				}
				
				@Override
				public void onStart() {
					if (mPActivity != null && mPActivity instanceof BaseActivity) {
						mPActivity.showLoading();
					}
				}
				
				@Override
				public void onFinish() {
					if (mPActivity != null && mPActivity instanceof BaseActivity) {
						// Hides the loading shown for the check; the uploads started in onSuccess
						// show it again in their own onStart.
						mPActivity.hideLoading();
					}
				}
			});
		} else {
			updateUserImg();
			updateUserTags();
			updateUserWithoutImg();
		}
	}
	
	/**
	 * 在上传完成后，判断图像、用户数据、标签是否都已经上传完毕，然后执行回调
	 */
	private void finishUpdate() {
		// Only the last of the three requests to finish gets past this check, saves the user on
		// the app, calls the callback and closes the popup.
		if (isOtherUploadFinish && isTagUploadFinish && isImgUploadFinish) {
			if (mPActivity != null && mPActivity instanceof BaseActivity) {
				mPActivity.hideLoading();
			}
			app.setUser(user);
			mCallback.onCompleteClick(user);
			dismiss();
		}
	}
}
