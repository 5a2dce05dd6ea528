/*
 * Lazily creates one BitmapUtils on the first call and returns that same instance to every later
 * caller, so all image loads share one loader.
 */
package com.bq.app.dingding.xutils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全局共用一个 BitmapUtils（建在 application context 上）
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// The application context outlives any activity passed in. The caller's context is
			// used only when it has no application context.
			Context appContext = context.getApplicationContext();
			bitmapUtils = new BitmapUtils(appContext != null ? appContext : context);
		}
		return bitmapUtils;
	}
}
