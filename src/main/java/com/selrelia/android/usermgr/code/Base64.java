/*
 * Thin wrappers over java.util.Base64. Encoding adds no line breaks; decoding uses the MIME
 * decoder, which skips line breaks.
 */
package com.selrelia.android.usermgr.code;

/**
 * Base64 编解码：标准字母表，编码不换行，解码宽松（忽略换行等非字母表字符）
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
