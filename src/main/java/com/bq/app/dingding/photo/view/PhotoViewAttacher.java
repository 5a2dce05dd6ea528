/*
 * Zoomable image behaviour built on two matrices: a base matrix that fits and centres the drawable
 * in the view, and a user matrix that holds pinch, drag and double-tap changes. Each gesture edits
 * the user matrix and calls apply, which combines the two, clamps the translation and pushes the
 * result to the ImageView. update resets both matrices when the drawable or view size changes.
 * Touches go to the scale detector first and reach the gesture detector only while no pinch is in
 * progress, and parent interception is switched so an outer pager can still turn pages.
 */
package com.bq.app.dingding.photo.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、拖动、双击放大和单击回调。
 * 显示矩阵 = 基础矩阵（适应视图居中）× 用户矩阵（缩放、平移）。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	/**
	 * Scales are relative to the fitted size: 1 is fit, MID_SCALE is the double-tap zoom and
	 * MAX_SCALE is the pinch ceiling.
	 */
	private static final float MID_SCALE = 2f, MAX_SCALE = 3f;

	private final ImageView mImageView;
	/**
	 * mDrawMatrix is scratch space, rebuilt from the other two matrices in each apply call.
	 */
	private final Matrix mBaseMatrix = new Matrix(), mSuppMatrix = new Matrix(), mDrawMatrix = new Matrix();
	/**
	 * Holds the drawable's on-screen bounds after the last apply; onScroll reads it for the edge
	 * check.
	 */
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Clamps the step so the resulting scale stays between 1 and MAX_SCALE; at
						// scale 2.5, a factor of 1.5 is cut to 3 / 2.5 = 1.2 and lands on 3.
						float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						apply();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are the previous position minus the current one, so they are
				// negated to move the image with the finger.
				mSuppMatrix.postTranslate(-dx, -dy);
				apply();
				// 图片已拖到边上时让外面的 ViewPager 翻页
				if (dx > 0 && mRect.right <= mImageView.getWidth() + 1 || dx < 0 && mRect.left >= -1) {
					mImageView.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: below MID_SCALE it zooms to MID_SCALE, otherwise it returns to
				// fit; from 2.5 the factor is 1 / 2.5 = 0.4, applied around the tap point.
				float factor = (getScale() < MID_SCALE ? MID_SCALE : 1f) / getScale();
				mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/** 图片或视图大小变了：重算基础矩阵，取消缩放 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// With no drawable, or a zero intrinsic size, the base matrix stays identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads only the user matrix, so the value is the zoom relative to the fitted size, not to
		// the drawable's pixels.
		return mValues[Matrix.MSCALE_X];
	}

	/** 修正平移（比视图小就居中，比视图大不留白边）后设给 ImageView */
	private void apply() {
		Drawable d = mImageView.getDrawable();
		if (d != null) {
			// The first pass computes where the drawable would land, so the correction can be
			// measured before it is added.
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
			float dx = fix(mRect.left, mRect.right, mImageView.getWidth());
			float dy = fix(mRect.top, mRect.bottom, mImageView.getHeight());
			mSuppMatrix.postTranslate(dx, dy);
			// Keeps mRect equal to the corrected bounds without mapping the rect again.
			mRect.offset(dx, dy);
		}
		// Rebuilt after the correction; with no drawable this step just combines the two matrices.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private static float fix(float start, float end, int size) {
		if (end - start <= size) {
			// Content that fits is centred: start 10 and end 60 in size 100 give (100 - 60 - 10) /
			// 2 = 15, which moves it to 25..75.
			return (size - end - start) / 2;
		}
		// Larger content is pulled so no gap shows: a positive start is shifted back to 0, an end
		// short of size is pushed out to size, and otherwise nothing moves.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture: when zoomed beyond fit, the parent is barred from
			// intercepting so drags pan the image, and onScroll may lift that bar at an edge.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		}
		mScaleDetector.onTouchEvent(event);
		// While a pinch runs, the gesture detector gets nothing, so two-finger motion doesn't also
		// pan or count as a tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a size change refits the image; a pure move keeps the current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
