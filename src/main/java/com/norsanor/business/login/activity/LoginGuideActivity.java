/*
 * Serves as the landing page for users who are not signed in. It shows a swipeable picture pager
 * whose five dots track the page, and offers three actions: register, log in, or enter straight
 * away with an account tied to this device. When the activity is created, a background thread
 * loads the accounts saved on this device into mUserList. The device-registration callback later
 * merges the server's accounts into that list and saves it back. It then either opens the login
 * screen with the merged list or saves the single account and opens the main screen.
 */
package com.norsanor.business.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.LoginPictureBean;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.DefaultHttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DeviceInfo;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.SerializableUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.WriteLoginusersToLocal;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.login.LoginUIHelper;
import com.norsanor.business.login.adapter.LoginGuideAdapter;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginGuideActivity extends BaseActivity {

	private Handler mHandler = new Handler(); // 用于注册成功后延迟关闭本页
	private Handler handler = new Handler();

	private Button activity_go_main;
	private TextView activity_go_login_tv; // 登陆
	private View activity_go_regist_tv; // 注册

	private View activity_login_nav;
	private ViewPager activity_login_vp;
	/**
	 * Holds the accounts saved on this device, assigned on the background thread started in
	 * initLocalUsers. registByDevice later merges the server's accounts into it, writes it back to
	 * local storage, and hands it to the login screen.
	 */
	private ArrayList<People> mUserList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the withSession flag inherited from BaseActivity before the layout is set.
		withSession = false;
		setContentView(R.layout.activity_login_guide);
		initLocalUsers();
	}

	/**
	 * 点击返回键直接返回手机主界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the user to the home screen with a HOME intent in a new task instead of
		// finishing, so this activity stays in its task and is not destroyed by the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);

			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);

			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onInit() {
		super.onInit();
		activity_go_main = (Button) findViewById(R.id.activity_go_main);
		activity_login_vp = (ViewPager) findViewById(R.id.activity_login_vp);
		// The pager pictures are read back from a serialized list in a file under the SD card
		// path; the adapter also receives the inherited screen width.
		ArrayList<LoginPictureBean> pictureBeans = (ArrayList<LoginPictureBean>) SerializableUtil.ObjectInputStream(FileUtils.getSDPath() + File.separator
				+ FileUtils.LOGIN_OBJ_LIST_PATH);
		activity_login_vp.setAdapter(new LoginGuideAdapter(pictureBeans, this, width));
		activity_go_login_tv = (TextView) findViewById(R.id.activity_go_login_tv);
		activity_go_login_tv.setText(Html.fromHtml(getString(R.string.login_guide_tologin)));
		activity_login_nav = findViewById(R.id.activity_login_nav);
		activity_go_regist_tv = findViewById(R.id.activity_go_regist_tv);
		LayoutParams params = activity_go_regist_tv.getLayoutParams();
		// Changes the register button's width to three quarters of the inherited screen width, for
		// example 1080 px gives 810 px.
		params.width = (int) (width * 0.75);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		iv_4 = (ImageView) findViewById(R.id.iv_4);
		iv_5 = (ImageView) findViewById(R.id.iv_5);
	}

	/**
	 * The five indicator dots under the pager, one per page.
	 */
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	private ImageView iv_5;

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	protected void onListener() {
		super.onListener();
		// Uses the views found in onInit, so onInit must already have run before listeners are
		// attached.
		activity_go_login_tv.setOnClickListener(this);
		activity_go_login_tv.setOnTouchListener(TouchEffect.TouchDark);
		activity_go_main.setOnClickListener(this);
		activity_go_main.setOnTouchListener(TouchEffect.TouchDark);
		activity_go_regist_tv.setOnClickListener(this);

		activity_login_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only one dot is marked selected and the other four are grey; positions 0 to 4
				// map to iv_1 through iv_5, and any other position leaves the dots unchanged.
				switch (position) {
				case 0:
					iv_1.setImageResource(R.drawable.drawable_dot_selected);
					iv_2.setImageResource(R.drawable.drawable_dot_gray);
					iv_3.setImageResource(R.drawable.drawable_dot_gray);
					iv_4.setImageResource(R.drawable.drawable_dot_gray);
					iv_5.setImageResource(R.drawable.drawable_dot_gray);
					break;

				case 1:
					iv_2.setImageResource(R.drawable.drawable_dot_selected);
					iv_1.setImageResource(R.drawable.drawable_dot_gray);
					iv_3.setImageResource(R.drawable.drawable_dot_gray);
					iv_4.setImageResource(R.drawable.drawable_dot_gray);
					iv_5.setImageResource(R.drawable.drawable_dot_gray);
					break;

				case 2:
					iv_3.setImageResource(R.drawable.drawable_dot_selected);
					iv_2.setImageResource(R.drawable.drawable_dot_gray);
					iv_1.setImageResource(R.drawable.drawable_dot_gray);
					iv_4.setImageResource(R.drawable.drawable_dot_gray);
					iv_5.setImageResource(R.drawable.drawable_dot_gray);
					break;

				case 3:
					iv_4.setImageResource(R.drawable.drawable_dot_selected);
					iv_2.setImageResource(R.drawable.drawable_dot_gray);
					iv_3.setImageResource(R.drawable.drawable_dot_gray);
					iv_1.setImageResource(R.drawable.drawable_dot_gray);
					iv_5.setImageResource(R.drawable.drawable_dot_gray);
					break;

				case 4:
					iv_5.setImageResource(R.drawable.drawable_dot_selected);
					iv_1.setImageResource(R.drawable.drawable_dot_gray);
					iv_2.setImageResource(R.drawable.drawable_dot_gray);
					iv_3.setImageResource(R.drawable.drawable_dot_gray);
					iv_4.setImageResource(R.drawable.drawable_dot_gray);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The main button registers or signs in by device id, while the other two views open the
		// register and login screens.
		case R.id.activity_go_main:
			registByDevice();
			break;

		case R.id.activity_go_regist_tv:
			LoginUIHelper.goRegist1(activity);
			break;

		case R.id.activity_go_login_tv:
			LoginUIHelper.goLoginActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected String getPageName() {
		return "\u767b\u5f55\u5f15\u5bfc\u9875";
	}

	/**
	 * 初始化本地用户
	 */
	private void initLocalUsers() {
		// Loads the saved accounts off the main thread; mUserList stays unassigned until this
		// thread's run completes.
		new Thread(new Runnable() {
			public void run() {
				mUserList = WriteLoginusersToLocal.getLocalLoginusers();
			}
		}).start();
	}

	/**
	 * 设备注册
	 */
	private void registByDevice() {
		// Sends the device type, the device UUID and the last known location id. Channel and MAC
		// address are added only when they are non-empty.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceType", Constants.Config.DEVICE_TYPE);
		params.put("deviceId", DeviceUuidFactory.getDeviceUuid(IApplication.getInstance()).toString());
		params.put("locationId", IApplication.getInstance().getLocationClien().getLastLocation(false).getLocationId());

		if (!TextUtils.isEmpty(AppInfo.getChannel())) {
			params.put("channel", AppInfo.getChannel());
		}
		if (!TextUtils.isEmpty(DeviceInfo.getLocalMacAddress())) {
			params.put("mac", DeviceInfo.getLocalMacAddress());
		}
		TypeToken<List<People>> token = new TypeToken<List<People>>() {
		};
		HttpUtil.post4ListSelfCallback("user/registByDevice", params, token, new DefaultHttpDataListCallback<People>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(int totalCount, List<People> peoples) {
				super.onSuccess(totalCount, peoples);
				// totalCount selects the outcome: 0 means a single account, so the user enters the
				// main screen directly. 1 shows an error toast. Any other count returns a list of
				// accounts that is merged with the local list before the login screen opens.
				if (totalCount != 1 && totalCount != 0) {
					if (peoples != null && peoples.size() > 0) {
						// With no saved accounts, every returned account is stamped with the
						// current time, given its uid as login name, and added as is.
						if (mUserList.size() == 0) {
							for (People user : peoples) {
								user.set_loginTime(System.currentTimeMillis());
								user.set_loginName("" + user.getUid());
							}
							mUserList.addAll(peoples);
						} else {
							// Each returned account is compared with the local list by uid. For
							// example, with saved uids A and B and a returned C, no uid matches,
							// so C is appended at the last index. The next pass then finds C
							// itself, refreshes its time and stops.
							for (People user : peoples) {
								for (int i = 0; i < mUserList.size(); i++) {
									if (user.getUid().equals(mUserList.get(i).getUid())) {
										mUserList.get(i).set_loginTime(System.currentTimeMillis());
										break;
									} else if (mUserList.size() >= 5) {
										break;
									} else if (i == mUserList.size() - 1) {
										user.set_loginTime(System.currentTimeMillis());
										user.set_loginName("" + user.getUid());
										mUserList.add(user);
									}
								}
							}
						}
						// The merged list is saved only when the server returned at least one
						// account; otherwise the login screen gets the unchanged list.
						WriteLoginusersToLocal.writeUser2Local(mUserList);
					}
					LoginUIHelper.goLoginActivity(LoginGuideActivity.this, mUserList);
				} else if (totalCount == 0) {
					// With a count of 0, the first returned account is saved locally as the
					// current user, using its uid as the key.
					WriteUserToLoaclUtil.writeToLocal(peoples.get(0), "" + peoples.get(0).getUid());
					UIHelper.goMain(LoginGuideActivity.this);
					// The activity finishes after Constants.DELAY_MILLIS_BEFORE_MAIN, so the main
					// screen is started before this page is removed.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, Constants.DELAY_MILLIS_BEFORE_MAIN);
				} else {
					UIHelper.toastMessage(activity, "\u670d\u52a1\u5668\u51fa\u9519");
				}
			}

			@Override
			public void onFailure(int errorNum, String errorMsg) {
				super.onFailure(errorNum, errorMsg);
				UIHelper.toastMessage(activity, "\u670d\u52a1\u5668\u51fa\u9519");
			}
		});
	}
}
