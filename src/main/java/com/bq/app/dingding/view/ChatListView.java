package com.bq.app.dingding.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天记录列表：下拉加载更早的消息
 */
public class ChatListView extends PullListView {
	private IXListViewListener mListener;

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs, "下拉查看更多消息", "松开查看更多消息", "正在加载...");
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		hideRefreshing();
	}

	@Override
	void onPullRefresh() {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public interface IXListViewListener {
		void onRefresh();
	}
}
