/*
 * Shows a popup that fills the screen in both directions and holds two animated image views and
 * one image view. All three report clicks to one caller-supplied listener. It never takes focus
 * and has no touch-to-dismiss handler, so the caller must dismiss it.
 */
package com.bq.app.dingding.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bq.app.dingding.R;
import com.bq.app.dingding.view.AniImageView;

@SuppressLint("NewApi")
public class Play_JubaoPopupWindow extends PopupWindow {

	private View mMenuView;
	/** 程序上下文 */
	private Context context;
	private AniImageView ju_top;
	private AniImageView ju_bottom;
	private ImageView iv_start;

	public Play_JubaoPopupWindow(Context context, View.OnClickListener itemsOnClick) {

		super();
		this.context = context;
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Permits everything under StrictMode for the calling thread; this is not undone when the
		// popup goes away.
		StrictMode.setThreadPolicy(policy);
		mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_jubao, null);

		ju_top = (AniImageView) mMenuView.findViewById(R.id.ju_top);
		ju_bottom = (AniImageView) mMenuView.findViewById(R.id.ju_bottom);
		iv_start = (ImageView) mMenuView.findViewById(R.id.iv_start);

		// The two animated views and the start image share one listener, which must branch on the
		// clicked view.
		ju_top.setOnClickListener(itemsOnClick);
		ju_bottom.setOnClickListener(itemsOnClick);
		iv_start.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);

	}

}
