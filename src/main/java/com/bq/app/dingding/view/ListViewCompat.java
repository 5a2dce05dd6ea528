package com.bq.app.dingding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.bq.app.dingding.entity.User;

/**
 * 好友列表：把触摸事件转给按下的那一行的 SlideView，实现滑动显示删除按钮
 */
public class ListViewCompat extends ListView {
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			mFocusedItemView = position == INVALID_POSITION ? null
					: ((User) getItemAtPosition(position)).slideView;
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
			// 滑动过的行松手时不算点击
			if (event.getAction() == MotionEvent.ACTION_UP && mFocusedItemView.getScrollX() != 0) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}
}
