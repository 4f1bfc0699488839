/*
 * Adds one static field to the protocol package's StringUtils and inherits its statics.
 */
package com.selrelia.android.usermgr.utils;

public class StringUtils extends com.selrelia.android.usermgr.protocol.StringUtils {
	/** SIM卡序列号缓存 */
	public static String messageSim;
}
