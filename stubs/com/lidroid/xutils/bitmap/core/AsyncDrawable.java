// Stand-in for xUtils 2.x AsyncDrawable, written from the app's callers: the placeholder BitmapUtils shows while
// a load is pending; it draws the loading drawable (if any) and remembers what it is loading.
package com.lidroid.xutils.bitmap.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AsyncDrawable extends Drawable {

	private final Drawable loading;
	private final String key;

	public AsyncDrawable(Drawable loading, String key) {
		this.loading = loading;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public void draw(Canvas canvas) {
		if (loading != null) {
			loading.draw(canvas);
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (loading != null) {
			loading.setBounds(bounds);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return loading == null ? -1 : loading.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return loading == null ? -1 : loading.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		if (loading != null) {
			loading.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (loading != null) {
			loading.setColorFilter(cf);
		}
	}

	@Override
	public int getOpacity() {
		return loading == null ? PixelFormat.TRANSPARENT : loading.getOpacity();
	}
}
