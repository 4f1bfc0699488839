/*
 * Timestamps log messages and passes them to LogUtils.i. No file is written here.
 */
package com.selrelia.android.usermgr.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志记录
 */
public class FileLogAdapter {

	/**
	 * 追加一条日志
	 */
	public static void writeFileIncreament(String tag, String msg) {
		LogUtils.i(tag, getCurrentDateAndTimeEX() + " " + msg);
	}

	/**
	 * 当前日期时间, 如 20140101120000
	 */
	public static String getCurrentDateAndTimeEX() {
		// A new SimpleDateFormat is built on each call because the class is not thread-safe.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
