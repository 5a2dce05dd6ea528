/*
 * Inflates a four-item menu into a full-width popup whose height wraps its content. Every item
 * sends clicks to one listener from the caller. Any touch that no item consumes dismisses the
 * popup on ACTION_UP. The caller picks where to show it and must identify the chosen item from the
 * view passed to the listener.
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
public class SquareRightPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView changchumodi,xingqu,fujin,tongxiao;
	/**程序上下文*/
	private Context context;
	public SquareRightPopupWindow(Context context, View.OnClickListener itemsOnClick) {

		super();
		this.context = context;
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Gives the calling thread a StrictMode policy that permits everything; the popup never
		// restores the previous policy.
		StrictMode.setThreadPolicy(policy);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.square_right_pop, null);
		
		fujin = (TextView) mMenuView.findViewById(R.id.fujin);
		tongxiao = (TextView) mMenuView.findViewById(R.id.tongxiao);
		changchumodi = (TextView) mMenuView.findViewById(R.id.changchumodi);
		xingqu = (TextView) mMenuView.findViewById(R.id.xingqu);
		
		// Four items share one listener, so adding an item means adding a branch for its view in
		// the caller's listener.
		changchumodi.setOnClickListener(itemsOnClick);
		xingqu.setOnClickListener(itemsOnClick);
		fujin.setOnClickListener(itemsOnClick);
		tongxiao.setOnClickListener(itemsOnClick);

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
				// Returning true on ACTION_DOWN makes this view the touch target, so the ACTION_UP
				// that dismisses the popup is delivered here.
				return true;
			}
		});

	}

}
