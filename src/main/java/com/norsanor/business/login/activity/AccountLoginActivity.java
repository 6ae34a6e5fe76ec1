/*
 * Runs the entry screen for logging in or registering: a five-page swipeable intro with a row of
 * dot indicators, plus three tabs that open registration, the login popup, or device-based
 * registration. Locally stored login users are loaded at creation and handed to the login popup,
 * and device registration can merge server-returned users into that same list and persist it
 * before showing the popup. A successful login or registration starts the main screen and finishes
 * this one after a fixed delay. The activity stays registered on the default EventBus from
 * creation to destruction, so popup dismissals can clear the tab highlight.
 */
package com.norsanor.business.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.PopFragmentDismissEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.DefaultHttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DeviceInfo;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.WriteLoginusersToLocal;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.valvira.m.matchu.view.IViewPager;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.login.fragment.AccountLoginFragment;
import com.norsanor.business.login.fragment.PopFindPasswordInputPhone;
import com.norsanor.business.login.fragment.PopFindPasswordYanzhengma;
import com.norsanor.business.login.fragment.PopLoginFragment;
import com.norsanor.business.login.fragment.PopStartRegistFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速登陆和注册的入口
 */
@Deprecated
public class AccountLoginActivity extends BaseActivity implements PopStartRegistFragment.RegistCompleteListener,
		PopLoginFragment.OnLoginListener {

	private IViewPager viewpager;
	/**
	 * Used only to post the delayed finish() calls that follow navigation to the main screen.
	 */
	private Handler mHandler = new Handler();
	private ImageView iv_1, iv_2, iv_3, iv_4, iv_5;
	private RelativeLayout rl_register, rl_login, rl_guang;
	private ImageView iv_register, iv_login, iv_guang;
	private PopLoginFragment loginFragment;
	/**
	 * Locally stored login users read in initLocalUsers; registByDevice may add to this list and
	 * write it back, and showLogin hands it to the login popup.
	 */
	private ArrayList<People> mUserList;
	private PopFindPasswordInputPhone popFindPasswordInputPhone;
	private PopFindPasswordYanzhengma popFindPasswordYanzhengma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		withSession = false;
		setContentView(R.layout.activity_account_login);
		final Window window = getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		// Must run before any click can reach showLogin or registByDevice, since both read
		// mUserList.
		initLocalUsers();
		// Paired with the unregister in onDestroy; onEventMainThread receives
		// PopFragmentDismissEvent only while this registration holds.
		EventBus.getDefault().register(this);
	}

	/**
	 * 进入该登录界面，初始化本地登录用户
	 */
	private void initLocalUsers() {
		mUserList = WriteLoginusersToLocal.getLocalLoginusers();
	}

	
	protected void onInit() {
		super.onInit();
		viewpager = (IViewPager) findViewById(R.id.viewpager);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		iv_4 = (ImageView) findViewById(R.id.iv_4);
		iv_5 = (ImageView) findViewById(R.id.iv_5);

		rl_register = (RelativeLayout) findViewById(R.id.rl_register);
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		rl_guang = (RelativeLayout) findViewById(R.id.rl_guang);

		iv_register = (ImageView) findViewById(R.id.iv_register);
		iv_login = (ImageView) findViewById(R.id.iv_login);
		iv_guang = (ImageView) findViewById(R.id.iv_guang);

		// Five pages come from the same fragment class, told apart by index 0 to 4, which match
		// the five dots iv_1 to iv_5.
		BaseFragment bf0 = AccountLoginFragment.getInstance(0);
		BaseFragment bf1 = AccountLoginFragment.getInstance(1);
		BaseFragment bf2 = AccountLoginFragment.getInstance(2);
		BaseFragment bf3 = AccountLoginFragment.getInstance(3);
		BaseFragment bf4 = AccountLoginFragment.getInstance(4);

		ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(bf0);
		fragments.add(bf1);
		fragments.add(bf2);
		fragments.add(bf3);
		fragments.add(bf4);
		IFragmentPagerAdapter iAdapter = new IFragmentPagerAdapter(fragmentManager, fragments);
		viewpager.setCanScroll(true);
		viewpager.setAdapter(iAdapter);
		// ViewPager keeps up to 3 pages on each side of the current one, so with five pages all of
		// them stay alive once page 2 has been shown, instead of being recreated on swipe.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setCurrentItem(0);
	}

	
	protected void onListener() {
		super.onListener();

		rl_register.setOnClickListener(this);
		rl_register.setOnTouchListener(TouchEffect.TouchDark);
		rl_login.setOnClickListener(this);
		rl_login.setOnTouchListener(TouchEffect.TouchDark);
		rl_guang.setOnClickListener(this);
		rl_guang.setOnTouchListener(TouchEffect.TouchDark);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			
			public void onPageSelected(int arg0) {
				// Highlights the dot for the selected index and grays the other four: index 0 maps
				// to iv_1 and index 4 to iv_5. Any other index leaves the dots unchanged.
				switch (arg0) {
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
					iv_2.setImageResource(R.drawable.drawable_dot_gray);
					iv_3.setImageResource(R.drawable.drawable_dot_gray);
					iv_4.setImageResource(R.drawable.drawable_dot_gray);
					iv_1.setImageResource(R.drawable.drawable_dot_gray);
					break;
				}
			}

			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	
	public void onClick(View v) {
		super.onClick(v);
		// Each tab shows only its own indicator image and hides the other two before starting its
		// flow; a later PopFragmentDismissEvent hides all three.
		switch (v.getId()) {
		case R.id.rl_register:
			iv_register.setVisibility(View.VISIBLE);
			iv_login.setVisibility(View.GONE);
			iv_guang.setVisibility(View.GONE);
			// Passes this activity, which implements RegistCompleteListener, so a finished
			// registration comes back through onCompleteClick.
			showRegist(getString(R.string.fast_regist_title_login), this, 1);
			break;
		case R.id.rl_login:
			iv_register.setVisibility(View.GONE);
			iv_login.setVisibility(View.VISIBLE);
			iv_guang.setVisibility(View.GONE);
			showLogin();
			break;
		case R.id.rl_guang:
			iv_register.setVisibility(View.GONE);
			iv_login.setVisibility(View.GONE);
			iv_guang.setVisibility(View.VISIBLE);
			registByDevice();
			break;
		}
	}

	private void showLogin() {
		// Built once with mUserList and this activity as login listener; later calls reuse the
		// same fragment and only show it again.
		if (loginFragment == null) {
			loginFragment = PopLoginFragment.getInstance(fragmentManager, mUserList, this);
		}
		loginFragment.show("loginfloatfragment");
	}

	@Override
	public void onCompleteClick(People user) {
		// Finishing is posted after Constants.DELAY_MILLIS_BEFORE_MAIN instead of called at once,
		// so this screen remains until that delay passes after the main screen is started.
		UIHelper.goMainAfterRegist(this);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, Constants.DELAY_MILLIS_BEFORE_MAIN);
	}

	
	public void onLogin(People data, String userName) {
		// Saves the logged-in user under the name used to log in before leaving; the delayed
		// finish works the same as in onCompleteClick.
		WriteUserToLoaclUtil.writeToLocal(data, userName);
		UIHelper.goMain(this);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, Constants.DELAY_MILLIS_BEFORE_MAIN);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BaseActivity hands the result to the registration popups.
		super.onActivityResult(requestCode, resultCode, data);
		// Each popup receives the result only once it is set; popFindPasswordInputPhone is
		// assigned through setPopFindPasswordInputPhone.
		if (popFindPasswordInputPhone != null) {
			popFindPasswordInputPhone.onActivityResult(requestCode, resultCode, data);
		}
		if (popFindPasswordYanzhengma != null) {
			popFindPasswordYanzhengma.onActivityResult(requestCode, resultCode, data);
		}
		if (loginFragment != null) {
			loginFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 重置密码第一步
	 * 
	 * @param popFindPasswordInputPhone
	 */
	public void setPopFindPasswordInputPhone(PopFindPasswordInputPhone popFindPasswordInputPhone) {
		this.popFindPasswordInputPhone = popFindPasswordInputPhone;
	}

	/**
	 * 重置密码第二步
	 */
	public PopFindPasswordYanzhengma getPopFindPasswordYanzhengma() {

		return popFindPasswordYanzhengma;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(PopFragmentDismissEvent event) {
		// Any popup dismissal clears the highlight that onClick set, so no tab looks active once
		// its popup is gone.
		if (event != null) {
			iv_register.setVisibility(View.GONE);
			iv_login.setVisibility(View.GONE);
			iv_guang.setVisibility(View.GONE);
		}
	}

	private void registByDevice() {
		// Device type, device UUID and the city ID of the last known location are always sent.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceType", Constants.Config.DEVICE_TYPE);
		map.put("deviceId", DeviceUuidFactory.getDeviceUuid(IApplication.getInstance()).toString());
		map.put("locationId", IApplication.getInstance().getLocationClien().getLastLocation(false).getCityID());

		// Channel and MAC address are added only when non-empty, so those keys appear in the
		// request only when a value exists.
		if (!TextUtils.isEmpty(AppInfo.getChannel())) {
			map.put("channel", AppInfo.getChannel());
		}
		if (!TextUtils.isEmpty(DeviceInfo.getLocalMacAddress())) {
			map.put("mac", DeviceInfo.getLocalMacAddress());
		}

		TypeToken<List<People>> token = new TypeToken<List<People>>() {
		};
		HttpUtil.post4ListSelfCallback("user/registByDevice", map, token, new DefaultHttpDataListCallback<People>() {
			@Override
			public void onSuccess(int code, List<People> users) {
				super.onSuccess(code, users);
				// Code 0 saves the first returned user with its uid as login name and opens the
				// main screen, and code 1 only shows an error toast. Any other code merges the
				// returned users into the local list and opens the login popup.
				if (code == 1 || code == 0) {
					if (code == 0) {
						WriteUserToLoaclUtil.writeToLocal(users.get(0), users.get(0).getUid() + "");// 用uid作为登陆名
						UIHelper.goMain(AccountLoginActivity.this);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							};
						}, Constants.DELAY_MILLIS_BEFORE_MAIN);
					} else {
						UIHelper.toastMessage(activity, "服务器出错");
					}
				} else {
					if (users != null && users.size() > 0) {
						// With no stored users, every returned user is stamped with the current
						// time and its uid as login name, then all are appended.
						if (mUserList.size() == 0) {
							for (People p : users) {
								p.set_loginTime(System.currentTimeMillis());
								p.set_loginName(p.getUid() + "");
							}
							mUserList.addAll(users);
						} else {// 如果列表有存储，拿应用中的账户去比较
							// A returned user whose uid is already stored is never added again,
							// and a match refreshes that entry's login time. A new user is
							// appended, stamped as above, only when the scan reaches the last
							// stored entry without a match while fewer than five users are stored.
							for (People p : users) {
								for (int i = 0; i < mUserList.size(); i++) {
									if (p.getUid().equals(mUserList.get(i).getUid())) {
										mUserList.get(i).set_loginTime(System.currentTimeMillis());
										break;
									} else {
										if (mUserList.size() >= 5) {
											break;
										} else if (i == mUserList.size() - 1) {
											p.set_loginTime(System.currentTimeMillis());
											p.set_loginName(p.getUid() + "");
											mUserList.add(p);
										}
									}
								}
							}
						}
						// The merged list is persisted before the popup shows it; showLogin runs
						// even when the server returned no users.
						WriteLoginusersToLocal.writeUser2Local(mUserList);
					}
					showLogin();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				UIHelper.toastMessage(activity, "服务器出错");
			}

			@Override
			public void onStart() {
				super.onStart();
				// The loading indicator spans the request: it is shown here and hidden in
				// onFinish.
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}
		});
	}

	
	protected String getPageName() {
		return "登录界面";
	}
}
