/*
 * Image view that hands its touches and matrix to a PhotoViewAttacher created in the constructor.
 * Every new drawable re-runs the attacher's update, which refits the image and drops any zoom.
 */
package com.bq.app.dingding.photo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放查看的图片，手势由 PhotoViewAttacher 处理
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
		// Fits a drawable already set from layout attributes, because that earlier
		// setImageDrawable call skipped the attacher.
		mAttacher.update();
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调到这里，那时还没有 attacher
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
