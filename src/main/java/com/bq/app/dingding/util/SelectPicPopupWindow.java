/*
 * Full-screen popup holding a bottom button panel: the two picture buttons report to the caller's
 * listener, while cancel and any release above the panel close the window.
 */
package com.bq.app.dingding.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.bq.app.dingding.R;

/**
 * 底部弹出的“拍照 / 从相册选择 / 取消”，前两个按钮的点击交给调用者
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.choose_picture_dialog, null);
		// This class doesn't dismiss on these two clicks; the caller's listener tells the buttons
		// apart by view id.
		mMenuView.findViewById(R.id.btn_taking_pictures).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_photo_album).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//设置弹出窗体的View、宽高、可获取焦点、动画和半透明背景
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// Both sizes match the parent, so the dim background covers the whole screen and catches
		// taps outside the panel.
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Being focusable lets the window take key input, so the back key can close it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		//点在按钮区域（pop_layout）以外时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is relative to pop_layout's parent, so this comparison holds when that
				// parent is the root view, whose coordinates the event's y uses.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				// Consumes every touch on the root, so taps don't fall through to views beneath
				// the popup.
				return true;
			}
		});
	}
}
