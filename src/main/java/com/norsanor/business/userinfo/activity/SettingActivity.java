/*
 * Shows the settings screen, a list of setting rows plus a quit button, and routes every tap
 * through the single onClick switch by view id to a navigation helper, a confirm dialog or a
 * direct action. onInit looks up the views that onListener then wires, so onInit has to run first.
 * The EventBus registration made in onCreate and dropped in onDestroy lets share outcomes arrive
 * in onEventMainThread. Sina and QQ share results also come back through onActivityResult. The
 * version row shows a loading state that the Umeng update listener clears once the forced check
 * reports back.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.QQ;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.settings.SettingUiHelper;
import com.norsanor.business.userinfo.view.SettingsItemStringView;
import com.tencent.tauth.Tencent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

/**
 * 系统设置页面
 */
public class SettingActivity extends BaseActivity
{
	
	/**
	 * Delay in milliseconds after clearing finishes before loading is hidden, so the spinner stays
	 * up for the clearing time plus one second.
	 */
	private static final int CACHE_DELAY = 1000;
	private SettingsItemStringView settings_account; // 账号与绑定
	private SettingsItemStringView settings_notifications; // 通知消息推送
	private SettingsItemStringView settings_sound_vibration; // 响铃/震动
	private SettingsItemStringView settings_privacy_permission; // 隐私权限
	private SettingsItemStringView settings_wipe_cache; // 清除缓存
	private SettingsItemStringView settings_about_us; // 关于我们
	private SettingsItemStringView settings_version_update; // 版本更新
	private SettingsItemStringView settings_share_to_friends; // 分享给朋友
	private SettingsItemStringView settings_favourable_comment; // 五星好评
	private SettingsItemStringView settings_feedback; // 意见反馈
	
	private Button settings_quit;
	/**
	 * Created along with the activity on the main thread, so it posts to the main looper; only the
	 * cache-clear completion uses it.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Registration is needed for onEventMainThread to receive ShareOutCallBackEvent; it is
		// paired with unregister in onDestroy so the finished activity is not kept as a
		// subscriber.
		EventBus.getDefault().register(this);
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right)
	{
		super.initialHeader(btn_left, btn_title, btn_right);
		// This page has no right-hand header action.
		btn_right.setVisibility(View.GONE);
		btn_title.setTextColor(getResources().getColor(R.color.text_black));
		btn_title.setText(R.string.settings);
	}
	
	@Override
	protected void onInit()
	{
		super.onInit();
		
		settings_account = (SettingsItemStringView) findViewById(R.id.settings_account);
		settings_notifications = (SettingsItemStringView) findViewById(R.id.settings_notifications);
		settings_sound_vibration = (SettingsItemStringView) findViewById(R.id.settings_sound_vibration);
		settings_privacy_permission = (SettingsItemStringView) findViewById(R.id.settings_privacy_permission);
		settings_wipe_cache = (SettingsItemStringView) findViewById(R.id.settings_wipe_cache);
		settings_about_us = (SettingsItemStringView) findViewById(R.id.settings_about_us);
		settings_version_update = (SettingsItemStringView) findViewById(R.id.settings_version_update);
		// The version row shows the installed version name as its value text.
		settings_version_update.setStringValue(AppInfo.getVersionName()); // 版本号
		settings_share_to_friends = (SettingsItemStringView) findViewById(R.id.settings_share_to_friends);
		settings_favourable_comment = (SettingsItemStringView) findViewById(R.id.settings_favourable_comment);
		settings_feedback = (SettingsItemStringView) findViewById(R.id.settings_feedback);
		
		settings_quit = (Button) findViewById(R.id.settings_quit);
	}
	
	@Override
	protected void onListener()
	{
		super.onListener();
		// Every row uses this activity as its click listener, so all taps end up in the onClick
		// switch below; these calls need the views found in onInit.
		settings_account.setOnClickListener(this);
		settings_notifications.setOnClickListener(this);
		settings_sound_vibration.setOnClickListener(this);
		settings_privacy_permission.setOnClickListener(this);
		settings_wipe_cache.setOnClickListener(this);
		settings_about_us.setOnClickListener(this);
		settings_version_update.setOnClickListener(this);
		settings_share_to_friends.setOnClickListener(this);
		settings_favourable_comment.setOnClickListener(this);
		settings_feedback.setOnClickListener(this);
		
		settings_quit.setOnClickListener(this);
		
		// Long-pressing About opens the host selection dialog. Returning false leaves the long
		// press unconsumed, so Android can still deliver the normal click on release.
		settings_about_us.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				UIHelper.showHostSelectDialog(activity);
				return false;
			}
		});
		
		// The listener is set on the Umeng agent rather than on a view and answers forceUpdate
		// from the version row. It always hides the loading shown there, and it shows a toast only
		// for the two statuses handled here.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
			{
				hideLoading();
				switch (updateStatus)
				{
				case 1: // has no update
					showText(R.string.update_no);
					break;
				case 3: // time out
					showText(R.string.update_timeout);
					break;
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.settings_account://我的账号
			SettingUiHelper.goSettingsAccountActivity(this);
			break;
		case R.id.settings_notifications://消息通知
			SettingUiHelper.goRemindSettings(this);
			break;
		case R.id.settings_sound_vibration://响铃/震动
			SettingUiHelper.goSoundAndVibrationSettingsActivity(this);
			break;
		case R.id.settings_privacy_permission://隐私与权限
			SettingUiHelper.goSettingsPrivacyActivity(this);
			break;
		case R.id.settings_wipe_cache://清除缓存
			// Clearing the cache asks for confirmation first. On confirm it shows loading, clears
			// on a worker thread, then returns to the UI thread to schedule the hide and toast.
			UIHelper.showCenterDialog(activity, getResources().getString(R.string.sure_to_wipe_or_not), getResources().getString(R.string.default_sure), getResources().getString(R.string.default_cancel),
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							activity.showLoading();
							
							// Clearing runs off the main thread so the UI keeps responding;
							// hideLoading and the toast touch views, which is why they are sent
							// back through runOnUiThread.
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									UIHelper.clearAppCache(activity);
									activity.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											// The post runs on the UI thread, so the one-second
											// delay begins only after clearing has returned.
											mHandler.postDelayed(new Runnable()
											{
												@Override
												public void run()
												{
													activity.hideLoading();
													UIHelper.toastMessage(activity, R.string.cache_clear_over);
												}
											}, CACHE_DELAY);
										}
									});
								}
							}).start();
						}
					}, true);
			break;
		case R.id.settings_about_us://关于约米
			SettingUiHelper.goAboutUsSettingsActivity(this);
			break;
		case R.id.settings_version_update://版本更新
			// Loading is shown before the check; only the update listener set in onListener hides
			// it again.
			showLoading();
			UmengUpdateAgent.forceUpdate(activity);
			break;
		case R.id.settings_share_to_friends://分享给朋友
			// shareApp builds the share dialog and show displays it; results return through
			// onActivityResult and the share events.
			ThirdPlatformUtil.shareApp(SettingActivity.this).show();
			break;
		case R.id.settings_favourable_comment://好评
			UIHelper.estimate(activity);
			break;
		case R.id.settings_feedback://意见反馈
			SettingUiHelper.goFeedbackSettingsActivity(this);
			break;
		case R.id.settings_quit://退出当前账号
			UIHelper.showCenterDialog(activity, getResources().getString(R.string.settings_sure_to_exit_or_not), getResources().getString(R.string.default_sure), getResources().getString(R.string.default_cancel),
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The logout request for the current userId is sent first, then
							// reLogin takes the user back to login.
							UIHelper.postLogout(activity, userId);
							app.reLogin(activity);
						}
					}, true);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/** 新浪分享回调 **/
		if (SinaUtil.getmSsoHandler() != null)
		{
			SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
		// A null data intent skips the Tencent dispatch entirely.
		if (data != null)
		{
			// QQ and QZone results come back with request codes 10103 and 10104; the listener is
			// built with content type APPURL, the same value onEventMainThread checks.
			if (requestCode == 10103 || requestCode == 10104)
			{// qq/QZone功能
				Tencent.onActivityResultData(requestCode, resultCode, data, new QQ.ShareListener(activity, ShareOutCallBackEvent.APPURL));
			}
		}
	}
	
	public void onEventMainThread(ShareOutCallBackEvent event)
	{
		// Events with any other content type are ignored by this page.
		if (event.getContentType() == ShareOutCallBackEvent.APPURL)
		{// 7表示该页面打开时分享的是APP
			switch (event.getState())
			{
			case ShareOutCallBackEvent.SUCCESS:
				// On success no toast is shown for the email and SMS targets; every other target
				// gets the success toast.
				if (event.getThirdType() != "email" && event.getThirdType() != "sms")
				{
					UIHelper.toastMessage(activity, R.string.share_success);
				}
				break;
			case ShareOutCallBackEvent.ERROR:
				UIHelper.toastMessage(activity, R.string.share_fail);
				break;
			case ShareOutCallBackEvent.CANCEL:
				UIHelper.toastMessage(activity, R.string.share_cancel);
				break;
			}
			
		}
	}
	
	@Override
	protected String getPageName()
	{
		return "4.x设置页面";
	}
}
