// Stand-in for xUtils 2.x SimpleBitmapLoadCallBack, written from the app's callers: what BitmapUtils calls on the
// main thread; by default it shows the bitmap, or the failed drawable.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class SimpleBitmapLoadCallBack<T extends View> {

	/** total 总是大于 0 */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	/**
	 * Non-ImageView containers stay unchanged in both methods; xUtils sets their background.
	 */
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		}
	}

	public void onLoadFailed(T container, String uri, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		}
	}
}
