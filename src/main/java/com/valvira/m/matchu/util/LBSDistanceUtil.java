/*
 * Turns a distance into a short localized string, in meters below 1000 and in kilometers above,
 * with one decimal only between 1000 and 100000.
 */
package com.valvira.m.matchu.util;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;

public class LBSDistanceUtil {
	
	/**
	 * Examples: 850.7 gives "850" with the meter string, 2000 gives "2" and 2345 gives "2.3" with
	 * the kilometer string, and 0 or a negative value gives "".
	 */
	public static String distanceFormat(double distance){
		StringBuilder sb = new StringBuilder();
		if(distance > 0 && distance < 1000){
			sb.append(Double.valueOf(Math.floor(distance)).longValue()).append(IApplication.getInstance().getString(R.string.default_meter));
		} else if(distance >= 1000 && distance < 100000){
			// String.format uses the default locale, so the decimal separator follows the device.
			sb.append(distance % 1000 == 0 ? Double.valueOf(Math.floor(distance/1000)).longValue() : String.format("%.1f", distance/1000.0)).append(IApplication.getInstance().getString(R.string.default_kilometer));
		} else if(distance >= 100000){
			double floordis = Math.floor(distance/1000.0);
			sb.append(Double.valueOf(floordis).longValue()).append(IApplication.getInstance().getString(R.string.default_kilometer));
		}
		return sb.toString();
	}
}
