package com.bq.app.dingding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉（或点击列表尾）加载下一页的 ListView
 */
public class MyListView extends PullListView {
	private final RefreshHeader footer;
	private IXListViewListener mListener;
	private boolean mEnablePullLoad, mPullLoading;
	private float mDownY;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs, "下拉刷新", "松开后刷新", "正在刷新...");
		LinearLayout container = new LinearLayout(context);
		footer = new RefreshHeader(context, container, true, "上拉加载更多", "松开后加载", "正在加载...");
		container.addView(footer.view);
		footer.view.setVisibility(View.GONE);
		footer.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(container, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		footer.view.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 显示正在刷新的头部，不回调 onRefresh */
	public void startHeaderLoad() {
		showRefreshing();
	}

	public void stopHeaderLoad() {
		hideRefreshing();
	}

	public void stopRefresh() {
		hideRefreshing();
	}

	public void stopLoadMore() {
		mPullLoading = false;
		footer.setState(RefreshHeader.NORMAL);
	}

	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	@Override
	void onPullRefresh() {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			footer.setState(RefreshHeader.REFRESHING);
			mListener.onLoadMore();
		}
	}

	/** 按下可能落在行上（行自己处理点击），在这里记下起点 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && getLastVisiblePosition() == getCount() - 1
				&& mDownY - ev.getRawY() > footer.height) {
			startLoadMore();
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
