/*
 * Keeps the app's cookies as one semicolon-joined name=value string in preferences, and moves
 * cookies left in an older persistent cookie store into that string. storeSetCookie merges new
 * cookies into the stored string, and a new value wins when the names match.
 * isRevertLastVersionCookie2NewVersion runs the move only when nothing is stored yet and the
 * version check passes, then reports whether the string is still empty.
 */
package com.valvira.m.matchu.http;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.util.AppVersionUtil;
import com.valvira.m.matchu.util.SPUtil;
import com.loopj.android.http.PersistentCookieStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.cookie.Cookie;

public class CookieUtil {
    /**
     * Created when the class loads, so the application instance has to exist by then.
     */
    private static PersistentCookieStore myCookieStore_v2 = new PersistentCookieStore(IApplication.getInstance());
	


	public static String getAhdCookies(){
		return (String)SPUtil.getParam("chsieifies","");
	}

	public static boolean isRevertLastVersionCookie2NewVersion(){
		String c = getAhdCookies();
		if(TextUtils.isEmpty(c) && AppVersionUtil.isLastVersion2()){
			c = revertV2CookieToNowVersionCookie();
		}
		// True when no cookie string is stored, even after the move was attempted.
		return TextUtils.isEmpty(c);
	}
	
	public static List<Cookie> getV2Cookies(){
		return myCookieStore_v2.getCookies();
	}
	
	public static void clearV2Cookies(){
		myCookieStore_v2.clear();
	}
	
	/**
	 * Writes each old cookie as name=value followed by the separator token that storeSetCookie
	 * splits on, then clears the old store; with no old cookies the empty string stores nothing
	 * and the current value is returned unchanged.
	 */
	public static String revertV2CookieToNowVersionCookie(){
		StringBuffer sb = new StringBuffer();
		List<Cookie> myCookieLists = getV2Cookies();
		for (Cookie cookie : myCookieLists) {
			sb.append(cookie.getName());
			sb.append("=");
			sb.append(cookie.getValue());
			sb.append("_norsanor_cookie_4_volley_");
		}
		storeSetCookie(sb.toString());
		clearV2Cookies();
		return (String)SPUtil.getParam("chsieifies","");
	}
	
	public static void storeSetCookie(String rawSetCookieStr){
		if(!TextUtils.isEmpty(rawSetCookieStr)){
			String localCookie = CookieUtil.getAhdCookies();
			HashMap<String, String> oldMap = new HashMap<String, String>();
			HashMap<String, String> newMap = new HashMap<String, String>();
			if(!TextUtils.isEmpty(localCookie)){
				String[] localCookies = localCookie.split(";");
				if(localCookies != null && localCookies.length>0){
					for(int i =0;i<localCookies.length;i++){
						// A limit of 2 keeps any '=' that appears inside a value.
						String[] temp = localCookies[i].split("=", 2);
						oldMap.put(temp[0], temp[1]);
					}
				}
			}
			String[] newCookies = rawSetCookieStr.split("_norsanor_cookie_4_volley_");
			if(newCookies != null && newCookies.length>0){
				for(int i =0;i<newCookies.length;i++){
					String[] temp = newCookies[i].split("=", 2);
					// Only the part before the first ';' is kept, so "sid=abc; Path=/" stores
					// "abc".
					String[] _temp = temp[1].split(";");
					newMap.put(temp[0], _temp[0]);
				}
			}
			oldMap.putAll(newMap);
			//重组cookies
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : oldMap.entrySet()) {
				   sb.append(entry.getKey()+"="+entry.getValue()+";");
			 } 
			// Cuts the trailing ';' the loop leaves; {a=1, b=2} becomes "a=1;b=2", in HashMap
			// iteration order.
			localCookie = sb.toString().substring(0, sb.toString().length()-1);
			SPUtil.setParam("chsieifies",localCookie);
		}
	}
}
