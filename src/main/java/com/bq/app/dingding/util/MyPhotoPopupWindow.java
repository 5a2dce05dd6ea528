/*
 * Inflates a two-item photo menu into a full-width popup whose height wraps its content. Both
 * items report clicks to a single caller-supplied listener. Touches that no item consumes dismiss
 * the popup when the finger lifts.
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
public class MyPhotoPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView btn_delete ,btn_shezhi;
	/**程序上下文*/
	private Context context;

	public MyPhotoPopupWindow(Context context, View.OnClickListener itemsOnClick) {

		super();
		this.context = context;
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Sets a permit-all StrictMode policy on the calling thread, and it stays in force after
		// the popup closes.
		StrictMode.setThreadPolicy(policy);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.main_tab_me_photo_pop, null);
		
		btn_delete = (TextView) mMenuView.findViewById(R.id.delete);
		btn_shezhi = (TextView) mMenuView.findViewById(R.id.shezhi);

		// Both items share one listener, so the caller distinguishes delete from the other action
		// by the clicked view.
		btn_delete.setOnClickListener(itemsOnClick);
		btn_shezhi.setOnClickListener(itemsOnClick);

		//设置弹出窗体的View 
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可获取焦点
		this.setFocusable(true);
		
		//mMenuView添加OnTouchListener监听，触摸抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_UP){
					dismiss();
				}				
				// Consuming ACTION_DOWN here is required for this listener to receive the matching
				// ACTION_UP that triggers dismiss.
				return true;
			}
		});

	}

}
