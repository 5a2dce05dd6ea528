/*
 * Pager whose intercept check turns an IllegalArgumentException from the superclass into "don't
 * intercept", so that event goes on to the child instead of crashing.
 */
package com.bq.app.dingding.photo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager：双指缩放时父类可能抛 IllegalArgumentException（pointerIndex out of range），吞掉它
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
