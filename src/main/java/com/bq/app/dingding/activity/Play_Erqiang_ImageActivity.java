/*
 * Shows a picture board of eight, four and two slots, then after a short countdown passes the
 * received extras on to Play_ErActivity. onCreate calls init, which reads the intent extras and
 * fills the eight fixed slots, plus four and two slots chosen by the comma-separated indices in
 * SI_PLAYER and ER_PLAYER. It then starts a daemon Timer whose runs post tick messages to the
 * main-thread handler, which counts recLen down and navigates at zero. The back key flips the
 * shared isPause flag and opens an exit dialog; while paused, ticks are dropped and the timer
 * thread is held in its sleep loop.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.GamePicList;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.yuanBitmap.GetYuanBitMap;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.view.dialog.EscPlayDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 二强 倒计时
 * 
 */
public class Play_Erqiang_ImageActivity extends MyActivity {

	@ViewInject(R.id.iv_ba_one)
	private RoundAngleImageView iv_ba_one;
	@ViewInject(R.id.iv_ba_two)
	private RoundAngleImageView iv_ba_two;
	@ViewInject(R.id.iv_ba_three)
	private RoundAngleImageView iv_ba_three;
	@ViewInject(R.id.iv_ba_four)
	private RoundAngleImageView iv_ba_four;
	@ViewInject(R.id.iv_ba_five)
	private RoundAngleImageView iv_ba_five;
	@ViewInject(R.id.iv_ba_six)
	private RoundAngleImageView iv_ba_six;
	@ViewInject(R.id.iv_ba_seven)
	private RoundAngleImageView iv_ba_seven;
	@ViewInject(R.id.iv_ba_eight)
	private RoundAngleImageView iv_ba_eight;
	@ViewInject(R.id.iv_si_o)
	private RoundAngleImageView iv_si_o;
	@ViewInject(R.id.iv_si_t)
	private RoundAngleImageView iv_si_t;
	@ViewInject(R.id.iv_si_th)
	private RoundAngleImageView iv_si_th;
	@ViewInject(R.id.iv_si_f)
	private RoundAngleImageView iv_si_f;
	@ViewInject(R.id.iv_er_o)
	private RoundAngleImageView iv_er_o;
	@ViewInject(R.id.iv_er_t)
	private RoundAngleImageView iv_er_t;
	private String ER_PLAYER = "";
	private String SI_PLAYER = "";
	private String RESULT;
	private List<Bitmap> gamePicList;
	private String gtype;
	private ParsingJson parsingJson;
	private List<User> list;
	private String test;

	private Timer timer;
	private int recLen = 1;// 跳转前倒计时秒数
	private boolean isPause = false;

	/**
	 * Runs on the Timer thread. Each run posts a tick due one second later, then sleeps at least
	 * one second and keeps sleeping while isPause is set. Timer uses one thread, so this holds it:
	 * no further run, and so no further tick, starts during a pause.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = handler.obtainMessage(1);
			handler.sendMessageDelayed(message, 1000);

			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			} while (isPause);

		}
	};

	/**
	 * Handles ticks on the main thread. With recLen starting at 1, the first timer run at about 1
	 * s posts a tick due at about 2 s; the decrement gives 0 and the activity navigates. A nonzero
	 * result schedules its own next tick, alongside the ticks the timer keeps posting.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 暂停（退出对话框打开）或已离开时，排队的计时消息作废
				if (isPause || isFinishing()) {
					break;
				}
				recLen--;
				if (recLen == 0) {
					LogUtils.i("开始跳转吧  " + recLen);
					// Forwards the same five extras unchanged; finish then removes this countdown
					// screen from the back stack.
					Intent intent = new Intent(Play_Erqiang_ImageActivity.this.getActivity(), Play_ErActivity.class);
					intent.putExtra("ER_PLAYER", ER_PLAYER);
					intent.putExtra("SI_PLAYER", SI_PLAYER);
					intent.putExtra("RESULT", RESULT);
					intent.putExtra("gtype", gtype);
					intent.putExtra("test", test);
					LogUtils.i("gtype   " + gtype);
					Play_Erqiang_ImageActivity.this.startActivity(intent);

					Play_Erqiang_ImageActivity.this.finish();
				} else {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				}
				break;

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_erqiang_image);
		MyApplication.getInstance().addActivity(this);
		init();
		// true makes the timer thread a daemon. The first run comes after 1 s, and later runs
		// follow with a 1 s delay, but the timer waits for each run to return, so they come no
		// faster than the task's own sleep.
		timer = new Timer(true);
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both stops further runs and ticks from the timer; a tick already queued on the
		// handler is dropped there, as the activity is finishing.
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
	}

	public Activity getActivity() {
		return this;
	}

	public void init() {
		ViewUtils.inject(this.getActivity()); // 注入view和事件
		// getExtras() must be non-null; RESULT is read again below and parsed into list.
		ER_PLAYER = getIntent().getExtras().getString("ER_PLAYER");
		SI_PLAYER = getIntent().getExtras().getString("SI_PLAYER");
		RESULT = getIntent().getExtras().getString("RESULT");
		gtype = getIntent().getExtras().getString("gtype");
		test = getIntent().getExtras().getString("test");
		LogUtils.i("gtype   " + gtype);
		parsingJson = new ParsingJson();
		list = parsingJson.setGameControllerJson(getIntent().getExtras().getString("RESULT"));

		// gamePicList must hold at least eight bitmaps, since slots 0 to 7 are read directly.
		gamePicList = GamePicList.getGamePic();

		iv_ba_one.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(0)));
		iv_ba_two.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(1)));
		iv_ba_three.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(2)));
		iv_ba_four.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(3)));
		iv_ba_five.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(4)));
		iv_ba_six.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(5)));
		iv_ba_seven.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(6)));
		iv_ba_eight.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(7)));

		// SI_PLAYER must hold at least four comma-separated integers, each a valid index into
		// gamePicList; for example "1,3,4,6" shows pictures 1, 3, 4 and 6. A non-number throws
		// NumberFormatException, too few parts throw ArrayIndexOutOfBoundsException, and an index
		// outside gamePicList throws IndexOutOfBoundsException.
		iv_si_o.setImageBitmap(
				GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(SI_PLAYER.split(",")[0]))));
		iv_si_t.setImageBitmap(
				GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(SI_PLAYER.split(",")[1]))));
		iv_si_th.setImageBitmap(
				GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(SI_PLAYER.split(",")[2]))));
		iv_si_f.setImageBitmap(
				GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(SI_PLAYER.split(",")[3]))));

		// ER_PLAYER works the same way with two indices; for example "3,6" shows pictures 3 and 6.
		iv_er_o.setImageBitmap(
				GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(ER_PLAYER.split(",")[0]))));
		iv_er_t.setImageBitmap(
				GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(ER_PLAYER.split(",")[1]))));
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		// Hands each incoming message to the inherited processTheMessage, with null and true as
		// the other arguments.
		processTheMessage(testMessage, null, true);
	}

	/**
	 * Listen for keyboard events
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按下键盘返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Flipped here and flipped back by whichever dialog button is clicked, so Cancel lets
			// the countdown continue.
			isPause = !isPause;

			EscPlayDialog.Builder builder = new EscPlayDialog.Builder(this); // 先得到构造器
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LogUtils.e("取消");
					isPause = !isPause;
				}
			});

			// Confirm clears isPause before finishing so a timer run stuck in its sleep loop can
			// return. onDestroy then cancels the timer, and any tick already queued is dropped
			// because the activity is finishing.
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isPause = !isPause;
					Toast.makeText(getActivity(), "退出比赛", Toast.LENGTH_SHORT).show();
					gamePicList.clear();
					Play_Erqiang_ImageActivity.this.finish();
				}
			});
			builder.create().show();
		}
		// Returns true for every key, so all key events are consumed here and back never closes
		// the activity directly.
		return true;
	}

}
