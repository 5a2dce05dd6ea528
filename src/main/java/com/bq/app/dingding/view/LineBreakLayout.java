package com.bq.app.dingding.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签的流式布局：子控件从左到右排列，一行放不下就换行
 */
public class LineBreakLayout extends ViewGroup {
	/** 标签之间的间距（px） */
	private final int mSpacing;

	public LineBreakLayout(Context context) {
		super(context);
		mSpacing = (int) (5 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = arrange(width - getPaddingLeft() - getPaddingRight(), false);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** 按宽度 maxWidth 排列子控件，返回总高度 */
	private int arrange(int maxWidth, boolean layout) {
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w,
						getPaddingTop() + y + h);
			}
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
		return y + lineHeight;
	}
}
