/*
 * An ImageView that animates its own press feedback. On touch down it plays button_down, and 200
 * ms later a Timer thread sends a message to the handler, which plays button_down2 if the press is
 * still held. Release, or a move that leaves the view's screen bounds, plays button_up once.
 * isRecover and actionEvent are shared between onTouch and the handler to track whether a press is
 * active. Only the two-argument constructor, the one used for layout inflation, sets context and
 * view and registers the listener.
 */
package com.bq.app.dingding.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bq.app.dingding.R;

import java.util.Timer;
import java.util.TimerTask;

public class AniImageView extends ImageView implements View.OnTouchListener {

	private long durationMillis2;
	private boolean isRecover = true;
	/**
	 * Created on the thread that builds the view, so the Timer's background message is handled
	 * back on that thread, where startAnimation is called.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only continues the press if no ACTION_UP has arrived since; an up event, or the
			// finger leaving the view, changes actionEvent and cancels this step.
			if(actionEvent == MotionEvent.ACTION_DOWN){
				 Animation scaleAnimation2 = AnimationUtils.loadAnimation(context, R.anim.button_down2);
				 scaleAnimation2.setFillAfter(true);
				 view.startAnimation(scaleAnimation2);
				 System.out.println("handler");
			}
		};
	};
	private float fromX = 1.0f, minX = 0.8f, toX = 0.9f;
	private float fromY = 1.0f, minY = 0.8f, toY = 0.9f;
	private float pivotX = 80f, pivotY = 80f;
	private long durationMillis1 = 200;
	private AniImageView view;
	private int actionEvent;
	private Context context;

	public AniImageView(Context context) {
		super(context);
	}

	public AniImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = this;
		setOnTouchListener(this);
	}

	public AniImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isRecover = false;
			actionEvent = event.getAction();
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.button_down);
			animation.setFillAfter(true);
			v.startAnimation(animation);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, durationMillis1);
			System.out.println("action_down");
		} else if (event.getAction() == MotionEvent.ACTION_UP && !isRecover) {
			isRecover = true;
			actionEvent = event.getAction();
			Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.button_up);
			scaleAnimation.setFillAfter(true);
			v.startAnimation(scaleAnimation);
			System.out.println("action_up");
		}
		System.out.println("ontouch" + actionEvent);
		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			if (!isInside(v, event) && !isRecover) {

				Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.button_up);
				scaleAnimation.setFillAfter(true);
				v.startAnimation(scaleAnimation);
				System.out.println("action_outside");
				isRecover = true;
				// Moving actionEvent away from ACTION_DOWN makes a still pending handler message
				// skip button_down2.
				actionEvent = event.getAction();
			}
			System.out.println("action_move");
		}
		return false;
	}

	/**
	 * Compares raw screen coordinates with the view's on-screen rectangle, edges excluded. A view
	 * at (100, 200) sized 80 by 40 accepts x between 100 and 180 and y between 200 and 240.
	 */
	private boolean isInside(View v, MotionEvent event) {
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		int x1 = location[0];
		int y1 = location[1];
		int x2 = x1 + v.getWidth();
		int y2 = y1 + v.getHeight();
		float x = event.getRawX();
		float y = event.getRawY();
		System.out.println(" x1 " + x1 + " x2 " + x2 + " x " + x + "    y1 "
				+ y1 + " y2 " + y2 + " y " + y);
		return x > x1 && x < x2 && y > y1 && y < y2;
	}
}
