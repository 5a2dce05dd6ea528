package com.bq.app.dingding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView（MyListView、ChatListView 的共同部分）：
 * 列表头是一个高度可变的容器，提示条贴在它的底部，下拉时容器变高。
 */
abstract class PullListView extends ListView {
	final RefreshHeader header;
	boolean refreshing;
	private final LinearLayout container;
	private float lastY = -1;

	PullListView(Context context, AttributeSet attrs, String... texts) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setGravity(Gravity.BOTTOM);
		header = new RefreshHeader(context, container, false, texts);
		container.addView(header.view);
		container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(container, null, false);
	}

	/** 下拉松开后开始刷新 */
	abstract void onPullRefresh();

	private int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) container.getLayoutParams();
		lp.height = Math.max(height, 0);
		container.setLayoutParams(lp);
	}

	/** 显示正在刷新的头部（不回调） */
	void showRefreshing() {
		refreshing = true;
		header.setState(RefreshHeader.REFRESHING);
		setVisibleHeight(header.height);
	}

	void hideRefreshing() {
		refreshing = false;
		header.setState(RefreshHeader.NORMAL);
		setVisibleHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || dy > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (dy / 1.8f));
				header.setState(getVisibleHeight() > header.height ? RefreshHeader.READY : RefreshHeader.NORMAL);
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				if (getVisibleHeight() > header.height) {
					showRefreshing();
					onPullRefresh();
				} else {
					setVisibleHeight(0);
				}
			}
		}
		return super.onTouchEvent(ev);
	}
}
