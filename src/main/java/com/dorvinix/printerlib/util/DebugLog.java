package com.dorvinix.printerlib.util;

import android.util.Log;

/**
 * 打印库的调试日志，写到 Android 日志。
 **/
public class DebugLog {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
