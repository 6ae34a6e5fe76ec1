/*
 * Receives the WeChat SDK's callbacks for both sign-in authorization and message sharing, and
 * sends each result on to the rest of the app. Before starting a WeChat action, callers store the
 * operation type, the content type and the timeline flag through setCallBackValues, and these
 * static values are read only when the response arrives. For an authorization, the code swaps the
 * returned code for an access token and then fetches the user profile. It then either logs in
 * (falling back to registration when the server reports the user as not registered) or binds the
 * account. Share results and cancellations are posted as EventBus events.
 */
package com.valvira.m.matchu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.ThirdRegist;
import com.valvira.m.matchu.event.BindWeixinSuccessEvent;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.valvira.m.matchu.util.thirdplatform.WeixinUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.login.event.WXCancelAuthEvent;
import com.norsanor.sdk.utils.JsonUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * 微信返回的回调接口，如果发送消息包名一定为wxapi
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Set in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
	 * first.
	 */
	private IWXAPI api;
	/**
	 * Passed to goMainWhenLoginDone and used by goMainWhenRegistDone to delay finishing until the
	 * main screen has started.
	 */
	private Handler mHandler = new Handler();
	public static final int CONTENT_TYPE_ACTION = 1;
	public static final int CONTENT_TYPE_SHOW = 2;
	public static final int CONTENT_TYPE_NAMECARD = 3;
	/** 注册  */
	public static final int TYPE_REGIST = 1;
	/** 已经是注册用户，手动绑定到本人资料  */
	public static final int TYPE_BIND = 2;
	
	/**
	 * These static fields outlive any single instance, and the most recent setCallBackValues call
	 * wins. While unset, type is 0, which matches neither TYPE_REGIST nor TYPE_BIND, so a fetched
	 * profile leads to no login and no binding.
	 */
	private static int type;
	private static int contentType;
	/**
	 * Chooses the WeixinUtil instance in onCreate and labels share events as "wx_pengyouquan" or
	 * "wx_friend".
	 */
	private static boolean isTimeline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		// 微信分享回调
		api = WeixinUtil.getInstance(this, isTimeline).getApi();
		// Passes the launching intent to the SDK, which reports back through onReq or onResp on
		// this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected String getPageName() {
		return "微信授权回调页";
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest callback
		// rather than the first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Share responses are forced to ERR_OK here so they always reach the inner switch, which
		// reads the real errCode. For example, a cancelled share posts a CANCEL event instead of
		// showing the sign-in "授权取消" toast.
		switch (resp instanceof SendMessageToWX.Resp ? BaseResp.ErrCode.ERR_OK : resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
			UIHelper.toastMessage(this, "授权被拒绝");
			finish();
			EventBus.getDefault().post(new WXCancelAuthEvent());
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
			UIHelper.toastMessage(this, "授权取消");
			finish();
			EventBus.getDefault().post(new WXCancelAuthEvent());
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				String code = ((SendAuth.Resp) resp).code;
				// The query carries the app secret and the one-time code, which is why onStart
				// logs only the part before "?".
				final String getUrl = ServerConfig.WXAPIHOSTNAME + "sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
						+ code + "&grant_type=authorization_code";
				HttpUtil.get(getUrl, new HttpDataCallback<String>() {

					@Override
					public void onSuccess(String data) {
						// String.valueOf turns a missing key into the text "null", and that text
						// is passed on as the token or openid.
						LinkedTreeMap<String, Object> access_map = JsonUtil.jsonToMap(data);
						getWXUserInfoToLaunchAHD(String.valueOf(access_map.get("access_token")),
								String.valueOf(access_map.get("openid")));
						Logger.sLog().d("获取到的token以及其他信息");
					}

					@Override
					public void onFailure(int code, String msg) {
						UIHelper.toastMessage(WXEntryActivity.this, msg);
						Log.e("weixinlogin", msg);
						EventBus.getDefault().post(new WXCancelAuthEvent());
					}

					@Override
					public void onStart() {
						// 只记录地址，不记录带密钥和授权码的参数
						Logger.sLog().d("开始请求" + getUrl.split("\\?")[0]);
					}

					@Override
					public void onFinish() {

					}
				});
				// Runs as soon as the request is issued, so the token and profile callbacks arrive
				// after the activity has already begun finishing.
				finish();
			} else if (resp instanceof SendMessageToWX.Resp) {
			try {
					// Maps the real share errCode to a ShareOutCallBackEvent status. Any other
					// code posts nothing but still reaches finish.
					switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
						EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.ERROR,
								isTimeline ? "wx_pengyouquan" : "wx_friend", contentType, resp.errStr));
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
						EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.CANCEL,
								isTimeline ? "wx_pengyouquan" : "wx_friend", contentType, resp.errStr));
						break;
					case BaseResp.ErrCode.ERR_OK:
						EventBus.getDefault().post(new ShareOutCallBackEvent(ShareOutCallBackEvent.SUCCESS,
								isTimeline ? "wx_pengyouquan" : "wx_friend", contentType, resp.errStr));
						break;
					default:
						break;
					}
					finish();
				} catch (Exception e) {

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 第三方登录之获取微信用户信息，并登录AHD第三方接口
	 */
	private void getWXUserInfoToLaunchAHD(final String access_token, final String openid) {
		String getUrl = ServerConfig.WXAPIHOSTNAME + "sns/userinfo?access_token=" + access_token + "&openid=" + openid;
		HttpUtil.get(getUrl, new HttpDataCallback<String>() {

			@Override
			public void onSuccess(String data) {
				Logger.sLog().d(data);
				final LinkedTreeMap<String, Object> user_info_map = JsonUtil.jsonToMap(data);
				
				// The operation type is read at response time, so it reflects the last
				// setCallBackValues call.
				switch (type) {
				case TYPE_REGIST:
					int norsanor_sex = -1;
					try {
						// Uses contains rather than equality, so a number rendered as "1.0" still
						// matches. With "2.0", the first test fails and the second gives 1; with
						// anything else, including "null", the result is -1.
						if (String.valueOf(user_info_map.get("sex")).contains("1")) {
							norsanor_sex = 0;
						} else if (String.valueOf(user_info_map.get("sex")).contains("2")) {
							norsanor_sex = 1;
						} else {
							norsanor_sex = -1;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// The same bean is used for both the login attempt and the fallback
					// registration. The unionid fills three positions and the nickname fills two.
					final ThirdRegist thirdBean = new ThirdRegist(access_token,
							"weixin",
							String.valueOf(user_info_map.get("nickname")),
							String.valueOf(user_info_map.get("unionid")),
							String.valueOf(user_info_map.get("unionid")),
							null,
							String.valueOf(user_info_map.get("nickname")),
							String.valueOf(user_info_map.get("unionid")),
							norsanor_sex,
							String.valueOf(user_info_map.get("headimgurl")),
							null, null, openid);
					HttpData.thirdLogin(thirdBean, openid, new HttpDataCallback<People>() {
						@Override
						public void onSuccess(People data) {
							UIHelper.goMainWhenLoginDone(activity, mHandler, data, true);
						}

						@Override
						public void onFailure(int code, String msg) {
							// Only a not-registered reply triggers registration. Every other
							// failure shows the server message.
							if (code == ServerConfig.NetReturnCode.NOT_REGISTED) // 重新注册
							{
								HttpData.thirdRegist(thirdBean, openid, new HttpDataCallback<People>() {
									@Override
									public void onSuccess(People data) {
										UIHelper.goMainWhenLoginDone(activity, mHandler, data, true);
									}

									@Override
									public void onFailure(int code, String msg) {
										UIHelper.toastMessage(activity, msg);
										finish();
									}

									@Override
									public void onStart() {
										WXEntryActivity.this.showLoading();
									}

									@Override
									public void onFinish() {
										WXEntryActivity.this.hideLoading();
									}
								});
							} else {
								UIHelper.toastMessage(WXEntryActivity.this, msg);
							}
							// Runs right after thirdRegist is issued, before its result comes
							// back.
							finish();
						}

						@Override
						public void onStart() {
							WXEntryActivity.this.showLoading();
						}

						@Override
						public void onFinish() {
							WXEntryActivity.this.hideLoading();
						}
					});
					break;
					
				case TYPE_BIND:
					// Sends the WeChat platform code, nickname, token and unionid. On success, the
					// nickname is posted in BindWeixinSuccessEvent.
					HttpData.setBindingThird(Constants.ThirdCode.WEIXIN, String.valueOf(user_info_map.get("nickname")), access_token,
							String.valueOf(user_info_map.get("unionid")), new HttpDataCallback<String>() {

								@Override
								public void onSuccess(String data) {
									UIHelper.toastMessage(WXEntryActivity.this, "绑定成功！");
									EventBus.getDefault().post(new BindWeixinSuccessEvent(String.valueOf(user_info_map.get("nickname"))));
								}

								@Override
								public void onFailure(int code, String msg) {
									UIHelper.toastMessage(WXEntryActivity.this, TextUtils.isEmpty(msg) ? "绑定失败！" : msg);
									finish();
								}

								@Override
								public void onStart() {
									// Any exception from showLoading or hideLoading is discarded,
									// so the bind request goes ahead regardless.
									try {
										WXEntryActivity.this.showLoading();
									} catch (Exception e) {
									}
								}

								@Override
								public void onFinish() {
									try {
										WXEntryActivity.this.hideLoading();
									} catch (Exception e) {
									}
								}
							});
					break;

				default:
					break;
				}
				
			}

			@Override
			public void onFailure(int code, String msg) {
				// No finish here, because the token callback path already called finish.
				UIHelper.toastMessage(WXEntryActivity.this, msg);
				EventBus.getDefault().post(new WXCancelAuthEvent());
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
		});
		
	}

	/**
	 * 告诉回调类操作类型、内容类型以及是否分享到朋友圈
	 */
	public static void setCallBackValues(int type, int contentType, boolean isTimeline) {
		// Must be called before launching the WeChat action that will return here. The values stay
		// set until the next call.
		WXEntryActivity.type = type;
		WXEntryActivity.contentType = contentType;
		WXEntryActivity.isTimeline = isTimeline;
	}

	/**
	 * 注册、登录成功后跳转到主页
	 * 
	 * @param peopleBean
	 */
	@SuppressWarnings("unused")
	private void goMainWhenRegistDone(People peopleBean) {
		// The storage key is the uid plus fixed suffixes; for example, uid 42 gives
		// "42_third@sampleapp".
		WriteUserToLoaclUtil.writeToLocal(peopleBean, peopleBean.getUid() + "_third" + "@sampleapp");
		UIHelper.goMain(this);
		// Finishing after DELAY_MILLIS_BEFORE_MAIN lets the main screen come up before this page
		// closes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WXEntryActivity.this.finish();
			}
		}, Constants.DELAY_MILLIS_BEFORE_MAIN);
	}
}
