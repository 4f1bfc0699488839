/*
 * Thin static wrappers over android.util.Log, grouped by level. log, logMessage and log with a
 * Throwable go to info; debug, d and logDebug go to debug; warn goes to warn; error, e and
 * logException go to error. Each Throwable overload logs an empty message with the throwable, so
 * Log appends its stack trace.
 */
package com.zenlalio.log;

import android.util.Log;

/** The app's log: static, tag first, written to android.util.Log. */
public class Logger {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(String tag, Throwable tr) {
		Log.i(tag, "", tr);
	}

	public static void logMessage(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, Throwable tr) {
		Log.d(tag, "", tr);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, Throwable tr) {
		Log.e(tag, "", tr);
	}

	public static void logException(String tag, Throwable tr) {
		Log.e(tag, "", tr);
	}
}
