/*
 * Supplies the HTTP header helper and turns server response headers into app state. Cookies are
 * stored through CookieUtil, and message, date-reminder and hotfix numbers are posted as events on
 * the default EventBus. The upload services call getHttpHelper when no helper is passed, and the
 * array form of parseResponseHeader receives the raw headers of a finished upload response.
 */
package com.norsanor.sdk.service.network;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.event.GetApatchEvent;
import com.valvira.m.matchu.event.RemindCountEvent;
import com.valvira.m.matchu.event.YueRemindEvent;
import com.valvira.m.matchu.http.CookieUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.norsanor.sdk.invoke.network.IHttpHelper;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.http.Header;

public class CommonHttpUtils {
	
	/**
	 * Builds a new helper by reflection on every call. The name is empty, so DefaultHttpHelper is
	 * always loaded, and any reflective failure is rethrown as a RuntimeException.
	 */
	public static IHttpHelper getHttpHelper(){
		String className = "";
		if(TextUtils.isEmpty(className)){
			className = "com.norsanor.sdk.service.network.DefaultHttpHelper";
		}
		try{
			return (IHttpHelper)Class.forName(className).newInstance();
		}catch(Exception e){
			throw new RuntimeException("create HttpHelper fail!");
		}
	}
	
	/**
	 * Header names are matched ignoring case, and each Set-Cookie header is stored separately.
	 */
	public static void parseResponseHeader(Header[] headers) {
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase("Set-Cookie")) {
				CookieUtil.storeSetCookie(header.getValue());
			}else if(header.getName().equalsIgnoreCase("user_message_num")){
				EventBus.getDefault().post(new RemindCountEvent(NumberUtil.parseInt(header.getValue())));
			}else if(header.getName().equalsIgnoreCase("date_remind_count")){
				EventBus.getDefault().post(new YueRemindEvent(NumberUtil.parseInt(header.getValue())));
			}
		}
	}
	
	/**
	 * Keys are looked up exactly as written, and cookies are not handled here.
	 */
	public static void parseResponseHeader(Map<String, String> headers) {
		String messageNum = headers.get("user_message_num");
		String date_remind_count = headers.get("date_remind_count");
		if(!TextUtils.isEmpty(messageNum)){
			EventBus.getDefault().post(new RemindCountEvent(NumberUtil.parseInt(messageNum)));
		}
		if(!TextUtils.isEmpty(date_remind_count)){
			EventBus.getDefault().post(new YueRemindEvent(NumberUtil.parseInt(date_remind_count)));
		}
		
		String server_apatch_count = headers.get("hotfix_version");
		if(!TextUtils.isEmpty(server_apatch_count)){
			// An event is posted only when the server hotfix number is positive and above the
			// client's count. With a client count of 2, a header of "3" posts GetApatchEvent(3),
			// while "2" or "0" posts nothing.
			if(NumberUtil.parseInt(server_apatch_count)>0){
				if(IApplication.getInstance().clientPatachCount<NumberUtil.parseInt(server_apatch_count)){
					EventBus.getDefault().post(new GetApatchEvent(NumberUtil.parseInt(server_apatch_count)));
				}
			}
		}
	}
}
