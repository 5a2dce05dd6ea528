/*
 * Wraps View.postOnAnimation, which runs a Runnable on the next animation frame and exists only
 * from API 16.
 */
package com.bq.app.dingding.photo.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 只在API 16及以上调用的方法
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
