// Stand-in for xUtils 2.x BitmapLoadFrom, written from the app's callers: where a displayed bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * xUtils also defines DISK_CACHE; this stub has no such value.
	 */
	MEMORY_CACHE, URI
}
