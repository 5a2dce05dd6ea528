// Stand-in for xUtils 2.x BitmapDisplayConfig, written from the app's callers: how BitmapUtils decodes and what it shows while loading.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * Holds decode and placeholder settings as plain fields; every getter returns exactly what was
 * set, so unset ones stay false or null.
 */
public class BitmapDisplayConfig {

	private boolean showOriginal;
	private Bitmap.Config bitmapConfig;
	private Drawable loadingDrawable;
	private BitmapSize bitmapMaxSize;

	public void setShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public boolean isShowOriginal() {
		return showOriginal;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}
}
