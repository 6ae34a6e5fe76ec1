/*
 * Static helpers for the app's screens. They format distances with localized unit strings and
 * convert between the "年月日时分" calendar text and "yyyy-MM-dd HH:mm:ss". They compare such times
 * with each other or with the current clock, check mobile numbers and hide the soft keyboard. They
 * also append crash traces to per-minute files, deep-copy lists by serialization and test the
 * login state held by IApplication. Each method builds its own SimpleDateFormat, so no formatter
 * state is shared between calls.
 */
package com.valvira.m.matchu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Util {

	/**
	 * 
	 *  距离格式化
	 */
	public static String distanceFormat(double distance){
		// Zero, negative and NaN distances match no branch, so an empty string is returned.
		StringBuilder result=new StringBuilder();
		if(distance>0&&distance<1000){
			// Below 1000 the value is floored to whole meters, e.g. 850.7 becomes "850" plus the
			// meter string.
			result=result.append(Double.valueOf(Math.floor(distance)).longValue()).append(IApplication.getInstance().getString(R.string.default_meter));
		}else if(distance>=1000&&distance<100000){
			// Exact thousands print without a decimal, e.g. 2000 gives "2"; other values such as
			// 2500 give "2.5" through the one-decimal format below, whose separator follows the
			// default locale.
			if(distance%1000==0){
				result=result.append(Double.valueOf(Math.floor(distance/1000.0)).longValue()).append(IApplication.getInstance().getString(R.string.default_kilometer));
			}else{
				result=result.append(String.format("%.1f", distance/1000.0)).append(IApplication.getInstance().getString(R.string.default_kilometer));
			}
		}else if(distance>=100000){
			// From 100000 upward the kilometers are floored with no decimal, e.g. 150000 gives
			// "150".
			result=result.append(Double.valueOf(Math.floor(distance/1000.0)).longValue()).append(IApplication.getInstance().getString(R.string.default_kilometer)); 
		}
		return result.toString();
	}
	
	/**
	 * 将日历时间"yyyy年M月d日H时m分"转换为自定义通用字符串时间"yyyy-MM-dd HH:mm:ss"
	 */
	@SuppressLint("SimpleDateFormat")
    public static String getCalendar2FirsthandTime(String timeName) {
		// Empty input or a parse failure both return this empty string, so callers cannot tell
		// them apart.
		String time="";
		if(!TextUtils.isEmpty(timeName)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日H时m分");
			try {
				Date date = format.parse(timeName);
				// The same formatter is reused: after parsing, its pattern is swapped so
				// formatting writes the target layout, e.g. "9时7分" becomes "09:07:00".
				format.applyPattern("yyyy-MM-dd HH:mm:ss");
				time=format.format(date);
			}catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}
	
	/**
	 * 将自定义通用字符串时间"yyyy-MM-dd HH:mm:ss"转换成日历时间"yyyy年M月d日H时m分"
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFirsthand2CalendarTime(String timeName) {
		// Empty input or text that fails to parse yields an empty string.
		String time="";
		if(!TextUtils.isEmpty(timeName)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = format.parse(timeName);
				format.applyPattern("yyyy年M月d日H时m分");
				time=format.format(date);
			}catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}
	
	/**
	 * 	比较两个时间的大小，如果timerName2在timeName之后则返回true，否则返回false
	 * (类型是：yyyy年M月d日H时m分)
	 * @param timeName
	 * @param timerName2
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean getTimeCompareState(String timeName,String timerName2) {
		// Returns false for empty input, for a parse failure, and when both times are equal.
		boolean isState=false;
		if(!TextUtils.isEmpty(timeName)&&!TextUtils.isEmpty(timerName2)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日H时m分");
			int i=0;
			int []x=new int[6];
			int []y=new int[6];
			try {
				Date date = format.parse(timeName);
				Date date2 = format.parse(timerName2);
				// Seconds are always zero here because the input pattern has none, which is why
				// the cascade below stops at x[4], the minutes.
				format.applyPattern("yyyy:MM:dd:HH:mm:ss");
				String[] split = format.format(date).split(":");
				String[] split2 = format.format(date2).split(":");
				for(String key:split) {
					x[i]= NumberUtil.parseInt(key);
					i++;
				}
				i=0;
				for(String key:split2) {
					y[i]=NumberUtil.parseInt(key);
					i++;
				}
				// Compares field by field from year to minute with getCompareState. 0 (first
				// later) gives false, 2 (second later) gives true, and 1 (equal) descends to the
				// next field.
				switch (getCompareState(x[0], y[0])) {
				case 0:
					isState=false;
					break;
				case 1:
					switch (getCompareState(x[1], y[1])) {
					case 0:
						isState=false;
						break;
					case 1:
						switch (getCompareState(x[2], y[2])) {
						case 0:
							isState=false;
							break;
						case 1:
							switch (getCompareState(x[3], y[3])) {
							case 0:
								isState=false;
								break;
							case 1:
								switch (getCompareState(x[4], y[4])) {
								case 0:
									isState=false;
									break;
								case 1:
									// All five fields are equal, so the second time is not after
									// the first.
									isState=false;
									break;
								case 2:
									isState=true;
									break;
								default:
									break;
								}
									break;
							case 2:
								isState=true;
								break;
							default:
								break;
							}
							break;
						case 2:
							isState=true;
							break;
						default:
							break;
						}
						break;
					case 2:
						isState=true;
						break;
					default:
						break;
					}
					break;
				case 2:
					isState=true;
					break;
				default:
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isState;
	}
	
	/**
	 * 比较时间timeName是否在参照时间：现在之后。已经过期：false;
	 * @param timeName 
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean getCompareStateNew(String timeName) {
		// Empty input or a parse failure leaves this false, so such times count as expired.
		boolean isState=false;
		if(!TextUtils.isEmpty(timeName)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日H时m分");
			int i=0;
			int []iii=new int[6];
			try {
				Date date = format.parse(timeName);
				format.applyPattern("yyyy:MM:dd:HH:mm");
				String[] split = format.format(date).split(":");
				for(String key:split) {
					iii[i]= NumberUtil.parseInt(key);
					i++;
				}
				i=0;
				format = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
				String[] split2 = format.format(new Date()).split(":");
				// Starts as true so a time equal to the current minute counts as not yet expired.
				isState=true;
				for(String key:split2) {
					int now=NumberUtil.parseInt(key);
					// The first differing field decides the result, year down to minute; later
					// fields are skipped.
					if(iii[i]!=now) {
						isState=iii[i]>now;
						break;
					}
					i++;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isState;
	}
	
	/**
	 * Returns 0 when first is greater, 1 when the values are equal and 2 when second is greater;
	 * getTimeCompareState relies on these three codes.
	 */
	public static int getCompareState(int first,int second) {
		int iii=0;
		if(first>second) {
			iii=0;
		}else if(first==second) {
			iii=1;
		}else {
			iii=2;
		}
		return iii;
	}
	 /**
     * 匹配手机号码
     * @return
     */
    public static boolean isMobileNum(String mobiles) {
    	// Accepts exactly 11 digits starting with 13, 15, 17, 18 or 19. After 15 the character
    	// class excludes 4, the comma and any non-digit.
    	Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }
	
    /**
     * 获取当前时间yyyy-MM-dd HH:mm:ss
     * 
     * @return
     */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(String format) {
		// A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
		if(TextUtils.isEmpty(format))format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(new Date());
		
	}
	

    /**
	 * 
	 * 隐藏键盘
	 * 
	 * @param content
	 *            上下文
	 * @param editText
	 *            输入框
	 * @param isVisibil
	 *            是否隐藏(true:隐藏,false:不处理)
	 */
	public static void toggleSoftInput(Context content, View editText, boolean isVisibil) {
		InputMethodManager inputMgr = (InputMethodManager) content.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only hides; passing false does nothing and never shows the keyboard.
		if (isVisibil) {
			inputMgr.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 
	 * 隐藏虚拟键盘
	 * 
	 * @param activity
	 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when no view has focus, because a window token is needed to hide the
		// keyboard.
		if (activity.getCurrentFocus() != null) {
			inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}
    
    
	/**
	 * 
	 * 将崩溃日志写到日志文件中
	 * 
	 * @param content
	 * @param tr
	 */
	public static void writeCrashLog(Context content, Throwable tr) {
		String crashPath = content.getExternalFilesDir(null).getAbsolutePath() + File.separator + "crash" + File.separator;
		File crashDir = new File(crashPath);
		if (!crashDir.exists()) {
			crashDir.mkdirs();
		}
		// The file name has minute precision and the stream below opens in append mode, so crashes
		// within the same minute share one file.
		String errorLogPath = crashPath + DateUtil.getNowTimeStr("yyyy-MM-dd HH:mm") + ".txt";

		try {
			FileOutputStream fos = new FileOutputStream(errorLogPath, true);
			PrintStream pos = new PrintStream(fos);
			tr.printStackTrace(pos);
			pos.flush();
			pos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
 
	/**  
	 * 实现列表的深拷贝方法  
	 * @param srcList 源对象
	 */  
	public static  <T> ArrayList<T> deepCopy(List<T> srcList) throws IOException, ClassNotFoundException{  
	    // Copies by serializing the whole list to memory and reading it back, so every element
	    // must be Serializable.
	    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();  
	    ObjectOutputStream out = new ObjectOutputStream(byteOut);  
	    out.writeObject(srcList);  
	    ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());  
	    ObjectInputStream in = new ObjectInputStream(byteIn);  
	    @SuppressWarnings("unchecked")
		ArrayList<T> destList = (ArrayList<T>)in.readObject();  
	    return destList;  
	  }
	
	
	 /**
     * 判定当前用户是否有效（已登录且有手机号）
     * @return 是则返回true,否则false
     */
    public static boolean isValidUser(){
    	// A user counts as valid only when a login user exists and its phone is non-empty.
    	if(IApplication.getInstance().getLoginUser() != null && !TextUtils.isEmpty(IApplication.getInstance().getLoginUser().getPhone()))
    		return  true;
    	else 
    		return false;
    }
}
