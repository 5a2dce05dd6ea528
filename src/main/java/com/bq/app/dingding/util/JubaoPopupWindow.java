/*
 * Inflates a three-item report menu into a popup that fills the width and wraps its content
 * height. Each item's clicks go to one listener that the caller supplies. The popup dismisses
 * itself when a touch that no item consumes ends on its content. Positioning and showing it are
 * left to the caller.
 */
package com.bq.app.dingding.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bq.app.dingding.R;

@SuppressLint("NewApi")
public class JubaoPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView tv_daoyong, tv_seqing,tv_heimd;
	/** 程序上下文 */
	private Context context;

	public JubaoPopupWindow(Context context, View.OnClickListener itemsOnClick) {

		super();
		this.context = context;
		// Replaces the calling thread's StrictMode policy with one that permits everything; the
		// change outlives this popup for that whole thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.peopel_jubao_pop, null);

		tv_daoyong = (TextView) mMenuView.findViewById(R.id.tv_daoyong);
		tv_seqing = (TextView) mMenuView.findViewById(R.id.tv_seqing);
		tv_heimd = (TextView) mMenuView.findViewById(R.id.tv_heimd);

		// All three items share the caller's listener, so that listener must tell them apart by
		// the clicked view, for example by its id.
		tv_heimd.setOnClickListener(itemsOnClick);
		tv_daoyong.setOnClickListener(itemsOnClick);
		tv_seqing.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);

		// mMenuView添加OnTouchListener监听，触摸抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				// Returning true for every event, including ACTION_DOWN, is what keeps the later
				// ACTION_UP coming to this listener so it can dismiss.
				return true;
			}
		});

	}

}
