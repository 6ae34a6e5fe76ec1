/*
 * Converts bytes to lowercase hex, two characters per byte, high nibble first.
 */
package com.valvira.m.matchu.util;

/**
 * 十六进制转换
 */
public class HexUtil {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/** 字节数组转小写十六进制字符串，每字节两位 */
	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask after the shift drops sign-extended bits. Byte -1 (0xff) shifts to -1, and
			// masking gives 15, so it prints "ff".
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
