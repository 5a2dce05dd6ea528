/*
 * Builds a popup menu from main_top_right_dialog whose action items all report to one
 * caller-supplied click listener. The layout holds three option groups, and myMessage, myRequest
 * and friendRequest each make one group visible and hide the other two, so a caller picks the
 * group by calling one of them before showing the window. A touch lifted anywhere else on the
 * content dismisses the window.
 */
package com.bq.app.dingding.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bq.app.dingding.R;

/**
 * 我的消息右上角的button集合
 *
 */
@SuppressLint("NewApi")
public class EditorPopupWindow extends PopupWindow {
	private View mMenuView;
	private TextView tv_ignore_all_unread;
	private TextView tv_agree_to_the_request;
	private TextView tv_clear_message;
	private TextView tv_cancel;
	private TextView tv_to_empty_my_request;
	private TextView tv_empty_the_friend_request;
	private LinearLayout ll_my_message;
	private LinearLayout ll_my_request;
	private LinearLayout ll_friend_request;

	private Context context;

	public EditorPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super();
		this.context = context;
		// This replaces the current thread's StrictMode policy with one that permits everything,
		// and the change lasts for the whole thread, beyond this window.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.main_top_right_dialog, null);
		tv_ignore_all_unread = (TextView) mMenuView
				.findViewById(R.id.tv_ignore_all_unread);
		tv_agree_to_the_request = (TextView) mMenuView
				.findViewById(R.id.tv_agree_to_the_request);
		tv_clear_message = (TextView) mMenuView
				.findViewById(R.id.tv_clear_message);
		tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		tv_to_empty_my_request = (TextView) mMenuView
				.findViewById(R.id.tv_to_empty_my_request);
		tv_empty_the_friend_request = (TextView) mMenuView
				.findViewById(R.id.tv_empty_the_friend_request);
		ll_my_message = (LinearLayout) mMenuView
				.findViewById(R.id.ll_my_message);
		ll_my_request = (LinearLayout) mMenuView
				.findViewById(R.id.ll_my_request);
		ll_friend_request = (LinearLayout) mMenuView
				.findViewById(R.id.ll_friend_request);
		// The later setOnClickListener on tv_cancel replaces this one, so cancel clicks reach
		// itemsOnClick and not this dismiss call.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// One listener serves all six items, so it receives the clicked TextView and must tell the
		// items apart itself; the group layouts get no listener.
		tv_ignore_all_unread.setOnClickListener(itemsOnClick);
		tv_agree_to_the_request.setOnClickListener(itemsOnClick);
		tv_clear_message.setOnClickListener(itemsOnClick);
		tv_cancel.setOnClickListener(itemsOnClick);
		tv_to_empty_my_request.setOnClickListener(itemsOnClick);
		tv_empty_the_friend_request.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Touches that the clickable items consume never reach this listener; any other touch
		// inside the menu is consumed here by returning true, and lifting the finger dismisses the
		// window.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

	}

	/**
	 * Calling another of these three methods later switches the visible group, since each sets all
	 * three visibilities.
	 */
	public void myMessage() {
		ll_my_message.setVisibility(View.VISIBLE);
		ll_my_request.setVisibility(View.GONE);
		ll_friend_request.setVisibility(View.GONE);
	}

	public void myRequest() {
		ll_my_request.setVisibility(View.VISIBLE);
		ll_my_message.setVisibility(View.GONE);
		ll_friend_request.setVisibility(View.GONE);
	}

	public void friendRequest() {
		ll_friend_request.setVisibility(View.VISIBLE);
		ll_my_request.setVisibility(View.GONE);
		ll_my_message.setVisibility(View.GONE);
	}
}
