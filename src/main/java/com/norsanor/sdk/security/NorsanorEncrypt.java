/*
 * Builds a short signature for login requests. The timestamp, a fixed key and the data are joined
 * with underscores and hashed with SHA-1. The hex form of that digest is hashed again with MD5,
 * and the hex result is cut down to its first and last three characters. If hashing fails, the
 * result is null, and subEncryptString passes that null on.
 */
package com.norsanor.sdk.security;

import android.text.TextUtils;

import com.norsanor.sdk.utils.StringUtils;

import java.security.MessageDigest;

/**
 * 
 * @ClassName: NorsanorEncrypt 
 * @Description: 加密工具
 */
public class NorsanorEncrypt {
	public final static String KEY_SHA = "SHA";
	public final static String KEY_MD5 = "MD5";
	public final static String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

	/**
	 * The input bytes use the platform default charset. Any exception is swallowed, so this method
	 * returns null instead of throwing.
	 */
	private static String encryptString(String data) {
		String dataEncryted= null;
		try {
			byte[] srcData=data.getBytes();
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(srcData);
			
			byte[] encryptedData = messageDigest.digest();
			String middleEncryted= StringUtils.bytesToHexString(encryptedData);
			
			messageDigest = MessageDigest.getInstance(KEY_MD5);
			messageDigest.update(middleEncryted.getBytes());
			encryptedData = messageDigest.digest();
			dataEncryted=StringUtils.bytesToHexString(encryptedData);
		} catch (Exception exception) {
		}
		return dataEncryted;
	}

	/**
	 * 
	 * @Method: encryptForLogin 
	 * @Description: 
	 * @param data	encryptData
	 * @param _timestamp	付的当时时间戳
	 * @return
	 */
	public static String encryptForLogin(String data,String _timestamp) {
		StringBuffer sb = new StringBuffer();
		sb.append(_timestamp);
		sb.append("_");
		sb.append(PRIVATE_KEY);
		sb.append("_");
		sb.append(data);
		return subEncryptString(encryptString(sb.toString()));
	}
	

	/**
	 * 
	 * @Method: subEncryptString 
	 * @Description: 截取 3位 加密字符串
	 * @param encryptString
	 * @return
	 */
	public static String subEncryptString(String encryptString) {
		if(TextUtils.isEmpty(encryptString)) {//为空
			encryptString = null;
		} else {
			// Strings of six characters or fewer come back unchanged, and an empty input becomes
			// null. Longer strings keep three characters from each end, so "abcdefghij" becomes
			// "abchij".
			if(encryptString.length() > 6) {
				StringBuffer sb = new StringBuffer();
				sb.append(encryptString.substring(0, 3));
				sb.append(encryptString.substring(encryptString.length()-3, encryptString.length()));
				encryptString =sb.toString();
			}
		}
		return encryptString;
	}
	
}
