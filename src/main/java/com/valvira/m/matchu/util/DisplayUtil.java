/*
 * Converts between dp, sp and px and reads the screen size. It uses the display metrics of the
 * application-wide resources, so results follow the current density and not any single Activity.
 * getStatusHeight prefers the measured top of the window's visible frame. It falls back to the
 * platform dimension when no frame height is available.
 */
package com.valvira.m.matchu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.valvira.m.matchu.IApplication;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

	private static DisplayMetrics metrics() {
		return IApplication.getInstance().getResources().getDisplayMetrics();
	}

	/** dp转px，四舍五入 */
	public static int dip2px(float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// at density 2.75, 10dp gives 27.5 + 0.5 = 28px.
		return (int) (dpValue * metrics().density + 0.5f);
	}

	/** px转sp */
	public static int px2sp(float pxValue) {
		return (int) (pxValue / metrics().scaledDensity + 0.5f);
	}

	/** sp转px */
	public static int sp2px(float spValue) {
		return (int) (spValue * metrics().scaledDensity + 0.5f);
	}

	/** 屏幕宽度(px) */
	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	/**
	 * 状态栏高度：窗口已布局时取可见区域的顶部，否则取系统的status_bar_height
	 */
	public static int getStatusHeight(Activity activity) {
		int height = 0;
		if (activity != null) {
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			height = frame.top;
		}
		// The frame top is 0 before the window is laid out or when activity is null, so the system
		// dimen resource is tried next. If that resource is also missing, the result stays 0.
		if (height <= 0) {
			int id = IApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0) {
				height = IApplication.getInstance().getResources().getDimensionPixelSize(id);
			}
		}
		return height;
	}

	/**
	 * 给定字号(px)下一个汉字的宽度
	 */
	public static float getWidthFontSize(Context context, int fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		// The width comes from measuring one CJK character with a fresh Paint at the given pixel
		// size, so it reflects the default typeface only.
		return paint.measureText("字");
	}
}
