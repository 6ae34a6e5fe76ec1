/*
 * Completes a Weibo login. After a valid authorization it saves the token, fetches the user
 * profile and maps the gender. It then tries a third-party login on the server, and if the server
 * answers NOT_REGISTED it registers with the same data. A People from either path goes to the
 * SinaLoginCallback. Each authorization outcome hides the loading indicator, and each server
 * request shows and hides it. An invalid session, a cancel or an exception ends with a toast.
 */
package com.norsanor.business.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.ThirdRegist;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

/**
 * 微博授权回调：授权成功后获取用户信息并进行第三方登录或注册。
 */
public class SinaLoginAuthListener implements WeiboAuthListener {

	private BaseActivity mContext;
	private SinaLoginCallback mCallback;
	/**
	 * Static, so every instance shares it and each onComplete overwrites it.
	 */
	private static Oauth2AccessToken mAccessToken;

	public SinaLoginAuthListener(BaseActivity context, SinaLoginCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	@Override
	public void onComplete(final Bundle values) {

		// Authorization has ended whatever the result, so the indicator is cleared before
		// branching.
		mContext.hideLoading();

		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
			UsersAPI mUsersAPI = new UsersAPI(IApplication.getInstance(), "YOUR_WEIBO_APP_KEY", mAccessToken);
			mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {

				@Override
				public void onWeiboException(WeiboException e) {

					Logger.sLog().d(e.getMessage());
					// The exception message is parsed so the toast shows only its error field.
					ErrorInfo info = ErrorInfo.parse(e.getMessage());
					UIHelper.toastMessage(mContext, info.error);
				}

				@Override
				public void onComplete(String response) {
					// An empty profile response produces no toast and no login.
					if (!TextUtils.isEmpty(response)) {
						Logger.sLog().d(response);
						User user = User.parse(response);
						if (user != null) {
							// Gender "m" gives 0, "f" gives 1, and "n" or any other value stays
							// -1.
							int sex = -1;
							// A null gender throws inside this try and ends in the catch below.
							try {
								if (user.gender.equals("m")) {
									sex = 0;
								} else if (user.gender.equals("f")) {
									sex = 1;
								} else if (user.gender.equals("n")) {
									sex = -1;
								}

								// Final so that the login failure handler can reuse the same data
								// for registration. expires_in and remind_in come from the
								// original authorization bundle, not the profile.
								final ThirdRegist thirdBean = new ThirdRegist(mAccessToken.getToken(), "sina", user.screen_name, values.getString("expires_in"),
										values.getString("remind_in"), null, user.screen_name, mAccessToken.getUid(), sex, user.avatar_hd, null, null, null);
								HttpData.thirdLogin(thirdBean, null, new HttpDataCallback<People>() {

									@Override
									public void onSuccess(People data) {
										mCallback.onSuccess(data);
									}

									@Override
									public void onFailure(int code, String msg) {
										// Only the not-registered code leads to registration; any
										// other failure shows the server message.
										if (code == ServerConfig.NetReturnCode.NOT_REGISTED) {
											HttpData.thirdRegist(thirdBean, null, new HttpDataCallback<People>() {

												@Override
												public void onSuccess(People data) {
													mCallback.onSuccess(data);
												}

												@Override
												public void onFailure(int code, String msg) {
													UIHelper.toastMessage(mContext, msg);
												}

												@Override
												public void onStart() {
													mContext.showLoading();
												}

												@Override
												public void onFinish() {
													mContext.hideLoading();
												}

											});
										} else
											UIHelper.toastMessage(mContext, msg);
									}

									@Override
									public void onStart() {
										mContext.showLoading();
									}

									@Override
									public void onFinish() {
										mContext.hideLoading();
									}
								});
							} catch (Exception e) {
								// Any exception while mapping or sending shows the raw profile
								// response as a long toast.
								UIHelper.toastMessage(mContext, response, Toast.LENGTH_LONG);
							}

						} else {
							UIHelper.toastMessage(mContext, response);
						}
					}
				}

			});
		}

		else {
			// For an invalid session, the bundle's "code" value, if present, is appended to the
			// failure message.
			String code = values.getString("code");
			String message = mContext.getString(R.string.weibosdk_demo_toast_auth_failed);
			if (!TextUtils.isEmpty(code)) {
				message = message + "\nObtained the code: " + code;
			}
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCancel() {
		mContext.hideLoading();
		Toast.makeText(mContext, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		mContext.hideLoading();
		Toast.makeText(mContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

}
