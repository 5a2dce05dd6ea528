// Stand-in for xUtils 2.x LogUtils, written from the app's callers: forwards to android.util.Log with the caller as tag, never throws.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void d(String msg) {
		log(Log.DEBUG, msg);
	}

	public static void i(String msg) {
		log(Log.INFO, msg);
	}

	public static void e(String msg) {
		log(Log.ERROR, msg);
	}

	private static void log(int priority, String msg) {
		try {
			StackTraceElement caller = new Throwable().getStackTrace()[2];
			String cls = caller.getClassName();
			String tag = cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
			Log.println(priority, tag, String.valueOf(msg));
		} catch (Throwable ignored) {
		}
	}
}
