/*
 * Lenient number parsing for values that may arrive as a Number or as text. Numbers convert
 * directly; text is trimmed and parsed. Null, blank or unparseable input yields zero instead of an
 * exception. formatLocation rounds coordinates to six decimals.
 */
package com.valvira.m.matchu.util;

import java.math.BigDecimal;

/**
 * 数字解析：接收字符串或数字对象，null、空串或无法解析时返回0
 */
public class NumberUtil {

	public static int parseInt(Object value) {
		if (value instanceof Number) {
			// Conversion narrows the way Java does: a Double 3.9 becomes 3, and a Long above
			// Integer.MAX_VALUE wraps around.
			return ((Number) value).intValue();
		}
		String s = text(value);
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				// The fallback accepts decimal text: "12.7" fails Integer.parseInt, then parses as
				// 12.7 and truncates to 12. Out-of-range values saturate at Integer.MAX_VALUE or
				// MIN_VALUE through the double cast.
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	public static long parseLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String s = text(value);
		if (s == null) {
			return 0L;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			// Same decimal fallback as parseInt: "9.99" becomes 9, and huge values saturate at the
			// long limits.
			try {
				return (long) Double.parseDouble(s);
			} catch (NumberFormatException e1) {
				return 0L;
			}
		}
	}

	public static double parseDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		String s = text(value);
		if (s == null) {
			return 0d;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	public static float parseFloat(Object value) {
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		String s = text(value);
		if (s == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * 坐标保留6位小数(四舍五入)
	 */
	public static double formatLocation(double value) {
		// NaN and infinity have no BigDecimal form and would throw, so they are returned
		// unchanged.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// new BigDecimal(double) uses the exact binary value. A coordinate that prints with a
		// trailing 5 may be stored slightly below it and round down.
		return new BigDecimal(value).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private static String text(Object value) {
		if (value == null) {
			return null;
		}
		String s = value.toString().trim();
		// Text that is blank after trimming is treated like null.
		return s.length() == 0 ? null : s;
	}
}
