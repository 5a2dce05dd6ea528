// Stand-in for xUtils 2.x BitmapSize, written from the app's callers: a maximum width and height for decoding.
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {

	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public BitmapSize scaleDown(int sampleSize) {
		return new BitmapSize(width / sampleSize, height / sampleSize);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
