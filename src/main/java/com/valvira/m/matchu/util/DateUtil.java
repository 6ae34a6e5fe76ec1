/*
 * Formats and compares date-time strings and Date values for display, and opens a date-time
 * picker. Most String methods parse with wholeFormat, the "yyyy-MM-dd HH:mm:ss" pattern, then hand
 * the Date to a Date overload that chooses an output pattern. The list and month-day formatters
 * pick that pattern by comparing the date's year, month and day with the current clock. The
 * relative-age formatters reduce a count of seconds to one unit. Every formatter shares the static
 * SimpleDateFormat fields, which use the device's default locale and time zone.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norsanor.component.thirdplat.pickerview.DateTimePickerDialog;
import com.norsanor.component.thirdplat.pickerview.TimePopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	public static SimpleDateFormat wholeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat noSecondWithWeekFormat = new SimpleDateFormat("yyyy-MM-dd(E) HH:mm");

	public static SimpleDateFormat noSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat ymdhmwFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm，EEEE");
	private static SimpleDateFormat detailFormat = new SimpleDateFormat("yyyy.MM.dd(EEEE)HH:mm");
	private static SimpleDateFormat mdhmwFormat = new SimpleDateFormat("M月d日 HH:mm，EEEE");
	private static SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy年M月d日");
	private static SimpleDateFormat mdFormat = new SimpleDateFormat("M月d日");
	private static SimpleDateFormat mdWhsFormat = new SimpleDateFormat("M月d日(E)HH:mm");
	private static SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm");
	private static SimpleDateFormat pointFormat = new SimpleDateFormat("yyyy.MM.dd");
	
	
	public static String getNowPointDate(){
		Date date = new Date(System.currentTimeMillis());
		return pointFormat.format(date);
	}
	
	/**
	 * 格式化Time，目前以yyyy-MM-dd HH:mm:ss格式为转换，不成功返回原字符串
	 * @param time
	 * @return
	 */
	public static String formatTime4ListPage(String time){
		// A time that fails to parse is returned unchanged, so callers always get a displayable
		// string.
		try {
			Date date = wholeFormat.parse(time);
			time = formatTime4ListPage(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public static String formatTime4PublicActionListPage(String time){
		try {
			Date date = wholeFormat.parse(time);
			time = ymdFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * 格式化yyyy-MM-dd HH:mm:ss格式为M月d日（非今年时为yyyy年M月d日）
	 * @param time
	 * @return
	 */
	public static String formatTime4MMDD(String time){
		try {
			Date date = wholeFormat.parse(time);
			time = formatTime4MMDD(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * 格式化yyyy-MM-dd HH:mm:ss格式为M月d日(E)HH:mm
	 * @param time
	 * @return
	 */
	public static String formatTime4MMDDEEHHSS(String time){
		try {
			Date date = wholeFormat.parse(time);
			time = mdWhsFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	
	/**
	 * 格式化消息列表时间戳
	 * @param time
	 * @return
	 */
	public static String formatTime4ChatList(long time){	
		
		// The argument is taken as epoch milliseconds.
		Date date = new Date(time);
		
		return formatTime4ListPage(date);
	}
	
	/**
	 * 格式化时间,聊天列表，以及各种列表界面的时间选择
	 * 1.	往年时，显示年月日  如2014年2月20日
	 * 2.	今年的前几个月，显示月日  如2月20日
	 * 3.	本月内：今天显示时分（如22:30）、昨天显示“昨天”、前天显示“前天”，其余显示月日
	 * 4.	其他（未来时间）显示yyyy年M月d日 HH:mm
	 * @param date
	 * @return
	 */
	public static String formatTime4ListPage(Date date){
		String formatDate = "";
		if(date == null)
			return formatDate;
		// The current year, month and day are read before setTime reuses the same Calendar for the
		// target date.
		Calendar calendar = Calendar.getInstance();
		int nowyear = calendar.get(Calendar.YEAR);
		int nowmonth = calendar.get(Calendar.MONTH);
		int nowday = calendar.get(Calendar.DAY_OF_MONTH);
		
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		date = calendar.getTime();
		
		if(nowyear > year){
			formatDate = ymdFormat.format(date);
		}else{
			if(nowyear == year){
				if(nowmonth > month){
					formatDate = mdFormat.format(date);
				}else{
					if(nowmonth == month){
						// The day difference is only used when year and month match. For example,
						// today the 15th and the date the 13th gives 2 and the
						// day-before-yesterday label. A date in a later part of this month gives a
						// negative value and falls to the month-day form. Yesterday in the
						// previous month takes the nowmonth > month branch instead and is shown as
						// month-day.
						switch(nowday - day){
							case 0:
								formatDate = hmFormat.format(date);
								break;
							case 1:
								formatDate = "昨天";
								break;
							case 2:
								formatDate = "前天";
								break;
							default:
								formatDate = mdFormat.format(date);
						}
					}else{
						// A later month in the current year also uses the full year-month-day-time
						// form.
						formatDate = defaultFormat.format(date);
					}
				}
			}else{
				formatDate = defaultFormat.format(date);
			}
		}
		return formatDate;
	}
	
	/**
	 * 格式化时间：今年内显示月日（如2月20日），否则显示年月日（如2014年2月20日）
	 * @param date
	 * @return
	 */
	public static String formatTime4MMDD(Date date){
		String formatDate = "";
		if(date == null)
			return formatDate;
		Calendar calendar = Calendar.getInstance();
		int nowyear = calendar.get(Calendar.YEAR);
		
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		date = calendar.getTime();
		
		if(nowyear == year){
			formatDate = mdFormat.format(date);
		}else{
			formatDate = ymdFormat.format(date);
		}
		return formatDate;
	}
	
	
	/**
	 * 格式化为yyyy年M月d日，date为空时返回空字符串
	 * @param date
	 * @return
	 */
	public static String formatDate2YMD(Date date ){
		// A null Date gives an empty string rather than an exception.
		return date==null?"":ymdFormat.format(date);
	}
	
	public static Date formatYMD2Date(String ds){
		Date d = null;
		try {
			// Returns null when ds does not match the year-month-day pattern.
			d= ymdFormat.parse(ds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * 格式化活动详情time
	 * yyyy年M月d日 HH:mm，EEEE（星期显示为周）
	 * @param time
	 * @return
	 */
	public static String formatTime4Detail(String time){
		try {
			Date date = wholeFormat.parse(time);
			time = formatTime4Detail(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 格式化活动详情time
	 * yyyy年M月d日 HH:mm，EEEE（星期显示为周）
	 * @param date
	 * @return
	 */
	public static String formatTime4Detail(Date date){
		String formatDate = "";
		if(date == null)
			return formatDate;
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		date = calendar.getTime();
		
		// Under a Chinese default locale EEEE prints the full weekday with the 星期 prefix, and the
		// replace turns it into the shorter 周 form.
		formatDate = ymdhmwFormat.format(date).replace("星期","周");
		
		return formatDate;
	}
	
	
	public static String formatActionDetail(String time){
		
		// Empty or null input returns "" before parsing. An unparseable string also ends as "",
		// not the input.
		if(TextUtils.isEmpty(time)) {
			return "";
		}
		String formatDate = "";
		try {
			Date date = noSecondFormat.parse(time);
			Calendar calendar = Calendar.getInstance();
			
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			date = calendar.getTime();
			
			formatDate = detailFormat.format(date).replace("星期","周");
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDate;
	}
	
	
	/**
	 * 返回距triggerTime（毫秒时间戳）过去了多久，如：xx秒前、xx分钟前、xx小时前、xx天前、xx月前、xx年前；
	 * 不到一秒或在未来时显示“刚刚”
	 * @param triggerTime
	 * @return
	 */
	public static String formatPastTime(long triggerTime){
		// The millisecond difference is divided by 1000 so the overload receives seconds. A
		// trigger time in the future gives a non-positive value and the 刚刚 label.
		return formatPastTime((System.currentTimeMillis() - triggerTime) / 1000, "刚刚");
	}
	
	/**
	 * 格式化离线时间成为多少小时前，不大于0时显示“在线”
	 * @param triggerTime
	 * @return
	 */
	public static String formatOfflineTime(long triggerTime){
		// triggerTime is passed straight through, so it must already be a count of seconds.
		return formatPastTime(triggerTime, "在线");
	}
	
	 /**
	 * 根据秒数返回多少秒、分钟、小时、天、月、年前；不大于0时返回nullString
	 * @param pastTime
	 * @return
	 */
	public static String formatPastTime(long pastTime, String nullString){
		// Each unit is the floor of the smaller one. For 7200 seconds, minutes are 120, hours 2
		// and days 0, so the result is "2小时前".
		if(pastTime > 0){
			Date nowDate = new Date(System.currentTimeMillis());
			long past = pastTime;
			long seconds = past;
			long minuts = seconds / 60;
			long hours = minuts / 60;
			long days = hours / 24;
			// A "month" is the day count of the current calendar month, so 45 days against a
			// 30-day month counts as 1 month. getMonth is zero-based, which is why 1 is added to
			// reach the 1–12 range the switch expects.
			long months = days / calculationDaysOfMonth(nowDate.getYear(), nowDate.getMonth() + 1);
			long years = months / 12;
			if(years > 0){
				nullString = years + "年前";
			}else{
				if(months > 0){
					nullString = months + "月前";
				}else{
					if(days > 0){
						nullString = days + "天前";
					}else{
						if(hours > 0){
							nullString = hours + "小时前";
						}else{
							if(minuts > 0){
								nullString = minuts + "分钟前";
							}else{
								nullString = seconds + "秒前";
							}
						}
					}
				}
			}
		}
		return nullString;
	}
	 
	/**
	 * 给出年月，计算该月的天数
	 * @param year
	 * @param month
	 * @return
	 */
	private static int calculationDaysOfMonth(int year, int month){
		int days = 0;
		switch(month){
		case 2:
			// Gregorian leap rule: a year divisible by 100 is a leap year only when it is also
			// divisible by 400, and other years only when divisible by 4.
			if(year % 100 == 0){
				if(year % 400 == 0){
					days = 29;
				}else{
					days = 28;
				}
			}else{
				if(year % 4 == 0){
					days = 29; 
				}else{
					days = 28;
				}
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		}
		// A month outside 1–12 matches no case and returns 0.
		return days;
	}
	
	public static String getNowTimeStr(String datetype){
		// datetype is any SimpleDateFormat pattern, and a new formatter is built on each call.
		SimpleDateFormat dateFormat = new SimpleDateFormat(datetype);
        Calendar calendarLocal = Calendar.getInstance();  
        return dateFormat.format(calendarLocal.getTime());  
	}
	
	public static long getNowTimeToSecends(){
		Calendar now = Calendar.getInstance();
		int h = now.get(Calendar.HOUR_OF_DAY);
		int m = now.get(Calendar.MINUTE);
		int sec = now.get(Calendar.SECOND);
		// Seconds elapsed since local midnight, for example 01:02:03 gives 3 + 120 + 3600 = 3723.
		return sec + m * 60 + h * 60 * 60;
	}
	

	/**
	 * 格式化yyyy-MM-dd HH:mm时间
	 * 是否在当前时间之后
	 * @param date
	 * @return
	 */
	public static boolean afterNow(String date){
		boolean isafter = false;
		Date nd = null;
		try {
			// Expects "yyyy-MM-dd HH:mm". A parse failure or null input is caught and reported as
			// false.
			nd = noSecondFormat.parse(date);
			Date sd = new Date(System.currentTimeMillis());
			if(nd.after(sd))
				isafter = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isafter;
	}
	


	/**
	 * 格式化yyyy-MM-dd(E) HH:mm时间
	 * 是否在当前时间之后
	 * @param date
	 * @return
	 */
	public static boolean afterNowWithWeek(String date){
		boolean isAfter = false;
		Date nd = null;
		try {
			// The (E) weekday token must match the default locale's short weekday name, or parsing
			// fails and false is returned.
			nd = noSecondWithWeekFormat.parse(date);
			Date sd = new Date(System.currentTimeMillis());
			if(nd.after(sd))
				isAfter = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAfter;
	}
	
	
	public static boolean compare(String date1, String date2){
		boolean du1afterdu2 = false;
		try {
			Date d1 = wholeFormat.parse(date1);
			Date d2 = wholeFormat.parse(date2);
			// True only when date1 is strictly later. Equal times or either string failing to
			// parse give false.
			if(d1.after(d2))
				du1afterdu2 =  true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return du1afterdu2;
	}
	
	
	/**
	 * 将yyyy-MM-dd ...格式化为yyyy年MM月dd日，失败时返回原字符串
	 * @param date
	 * @return
	 */
	public static String format(String date){
		try{
			// Only the part before the first space is kept, then it is split on dashes. Because
			// date is reassigned as it goes, a failure returns whatever date held last. For
			// example, "2014/3/1 10:00" comes back as "2014/3/1".
			String[] re = date.split(" ");
			date = re[0];
			re = date.split("-");
			date = re[0] +"年"+re[1]+"月"+re[2]+"日";
		}catch(Exception e){}
		return date;
	}
	
	
	/**
	 * 将2014 3 1 6 1 格式化为2014-03-01 06:01
	 * @param y
	 * @param m
	 * @param d
	 * @return
	 */
	public static String format(int y,int m,int d,int h,int min){
		String mstr = m+"";
		String dstr = d+"";
		String hstr = h+"";
		String minstr = min+"";
		// Values below 10 get one leading zero. For example, m=3 and min=1 give "03" and "01", and
		// the year is not padded.
		if(m<10){
			mstr = "0"+m;
		}
		if(d<10){
			dstr = "0"+d;
		}
		if(h<10){
			hstr = "0"+h;
		}
		if(min<10){
			minstr = "0"+min;
		}
		return y+"-"+mstr+"-"+dstr+" "+hstr+":"+minstr;
	}
	
	
	public static void showDateTimePicker(Context context,View v,String defaultDate,final TimePopupWindow.OnTimeSelectListener onTimeSelectListener){
		Calendar cad = Calendar.getInstance();
		if(!TextUtils.isEmpty(defaultDate)){
			try {
				// A default that fails to parse falls back to the same now-plus-30-minutes start
				// as an empty default.
				cad.setTime(noSecondFormat.parse(defaultDate));
			} catch (ParseException e) {
				e.printStackTrace();
				long nowLong = System.currentTimeMillis();
				// 1000 * 60 * 30 = 1,800,000 ms, so the picker opens half an hour ahead of the
				// current time.
				nowLong = nowLong + 1000 * 60 * 30;
				cad.setTimeInMillis(nowLong);
			}
		}else{
			long nowLong = System.currentTimeMillis();
			nowLong = nowLong + 1000 * 60 * 30;
			cad.setTimeInMillis(nowLong);
		}
		
		DateTimePickerDialog ddtpw = new DateTimePickerDialog(context, onTimeSelectListener, cad.getTime(), TimePopupWindow.Type.ALL);
		ddtpw.show(v);
	}

	
}
