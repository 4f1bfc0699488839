/*
 * Holds only the SystemLanguage enum, which declares no constants.
 */
package com.selrelia.android.usermgr.utils;

public class ConstantUtils {
	/** 系统语言 */
	public enum SystemLanguage {
	}
}
