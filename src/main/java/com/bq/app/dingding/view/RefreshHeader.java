package com.bq.app.dingding.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bq.app.dingding.R;

/**
 * 下拉刷新/上拉加载的提示条（pull_to_refresh_view），MyPullToRefreshView、MyListView 和 ChatListView 共用
 */
class RefreshHeader {
	static final int NORMAL = 0, READY = 1, REFRESHING = 2;

	final View view;
	/** 提示条的高度（px） */
	final int height;
	int state = -1;
	private final ImageView arrow;
	private final ProgressBar progress;
	private final TextView hint, time;
	private final String[] texts;
	private final boolean up;

	/**
	 * @param texts 三种状态的文字：拉动中、松开即可、正在进行
	 * @param up 拉动中箭头朝上（上拉加载）
	 */
	RefreshHeader(Context context, ViewGroup parent, boolean up, String... texts) {
		view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_view, parent, false);
		height = view.getLayoutParams().height;
		arrow = (ImageView) view.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
		hint = (TextView) view.findViewById(R.id.pull_to_refresh_text);
		time = (TextView) view.findViewById(R.id.pull_to_refresh_updated_at);
		this.texts = texts;
		this.up = up;
		setState(NORMAL);
	}

	void setState(int s) {
		if (s == state) {
			return;
		}
		state = s;
		arrow.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		arrow.setImageResource((s == READY) != up ? android.R.drawable.arrow_up_float
				: android.R.drawable.arrow_down_float);
		hint.setText(texts[s]);
	}

	void setTime(String t) {
		time.setText(t);
		time.setVisibility(View.VISIBLE);
	}
}
