/*
 * Builds the fixed request headers sent with uploads: four that identify the device and app, and a
 * second set that adds the stored cookie.
 */
package com.norsanor.sdk.service.network;

import android.content.Context;

import com.valvira.m.matchu.http.CookieUtil;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.DeviceInfo;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.norsanor.sdk.invoke.network.IHttpHelper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import com.valvira.m.matchu.util.Constants;

public class DefaultHttpHelper implements IHttpHelper {

	
	@Override
	public Header[] getBasicHttpHeader(Context context) {
		Header[] headers  = new Header[4];
		headers[0] = new BasicHeader("deviceId", DeviceUuidFactory.getDeviceUuid(context).toString()); // 手机唯一标识
		headers[1] = new BasicHeader("deviceType", String.valueOf(Constants.Config.DEVICE_TYPE)); // 手机类型(Android=2)
		headers[2] = new BasicHeader("version", AppInfo.getVersionName()); // 版本号
		// Spaces in the model become hyphens, so version "9" and model "Pixel 3" give
		// "Android-9;Pixel-3".
		headers[3] = new BasicHeader("User-Agent", "Android-".concat(DeviceInfo.getVersion()).concat(";").concat(DeviceInfo.getModel().replaceAll(" ", "-")));
		return headers;
	}

	@Override
	public Header[] getHttpHeader(Context context) {
		// The five slots hold the four base headers at indexes 0 to 3 and Cookie at index 4, so
		// the base array must stay at four entries.
		Header[] headers  = new Header[5];
		Header[] bHeaders = getBasicHttpHeader(context);
		for(int i=0,len=bHeaders.length;i<len;i++){
			headers[i] = bHeaders[i];
		}
		String str = CookieUtil.getAhdCookies();
		headers[4] = new BasicHeader("Cookie", str);
		return headers;
	}

}
