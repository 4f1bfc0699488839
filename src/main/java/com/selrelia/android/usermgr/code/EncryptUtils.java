/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes. Null input or any failure gives
 * null.
 */
package com.selrelia.android.usermgr.code;

import java.security.MessageDigest;

/**
 * 密码摘要：UTF-8 字节的 MD5，32 位小写十六进制
 */
public class EncryptUtils {

	public static String getMD5String(String src) {
		if (src == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0..255, so each byte gives exactly
				// two digits; for example -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
