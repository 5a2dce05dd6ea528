/*
 * Runs the four-player round of a pick-one-of-two game. SI_PLAYER is a comma-separated list of
 * indices into both the parsed user list and the shared picture list, and the round shows them in
 * pairs (positions 0/1, then 2/3). A Handler loop fills a clip drawable over about five seconds. A
 * click on a photo picks that player; when time runs out, the top player is picked. Picks are
 * appended to ER_PLAYER, and after the second pick everything is forwarded to
 * Play_Erqiang_ImageActivity. The pause popup, report dialog and exit dialog all stop the loop by
 * flipping `isPause` and restart it by posting to `mHandler`.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.GamePicList;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.Play_JubaoPopupWindow;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.view.AniImageView;
import com.bq.app.dingding.view.dialog.EscPlayDialog;
import com.bq.app.dingding.view.dialog.PlayJubaoDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/*
 * 描述：四强 选手展现的界面
 */
public class Play_SiActivity extends MyActivity {

	// 上半部分 进度 动画
	@ViewInject(R.id.game_timer)
	private TextView mTextViewTimer;
	@ViewInject(R.id.iv_timer_animation)
	private ImageView mImageViewAnimation;
	@ViewInject(R.id.iv_timer_past)
	private ImageView mImageViewPast;
	@ViewInject(R.id.tv_qiang)
	private TextView tv_qiang;

	@ViewInject(R.id.ll_topphoto)
	private LinearLayout ll_topphoto;// 上部选手图片
	@ViewInject(R.id.topphoto1)
	private AniImageView topphoto1;
	@ViewInject(R.id.topnicnameTextView)
	private TextView topnicnameTextView;// 昵称
	@ViewInject(R.id.toppersonlnoteTextView)
	private TextView toppersonlnoteTextView;// 个性签名 简介

	@ViewInject(R.id.ll_buttomphoto)
	private LinearLayout ll_buttomphoto;// 下部选手图片

	@ViewInject(R.id.buttomphoto1)
	private AniImageView buttomphoto1;
	@ViewInject(R.id.buttomnicnameTextView)
	private TextView buttomnicnameTextView;// 昵称
	@ViewInject(R.id.buttompersonlnoteTextView)
	private TextView buttompersonlnoteTextView;// 个性签名 简介

	/**
	 * Seconds left for the current pair, derived from the clip level. It is 0 only when the timer
	 * has expired.
	 */
	private int recLen = 5;// 题目答题 的时间判定

	// 图片动画 效果
	private Animation animation_left, animation_right;

	private SharePreferenceUtil sharePreferenceUtil;

	/**
	 * User ids of the two players on screen, used as the target of a report.
	 */
	private String jubao_top, jubao_bottom;
	// 上播放次数 循环依据
	int index = 0;
	int ba_one, ba_two, ba_three, ba_four;
	/**
	 * While true, `mHandler` stops rescheduling itself, so the timer loop ends until something
	 * posts to it again.
	 */
	private boolean isPause = false;
	// 冠亚选手ID
	private String ER_PLAYER = "";
	private String RESULT, gtype, test;

	// 应传给下一个游戏的 图片id
	private String SI_PLAYER = "";

	private List<User> list;
	private ParsingJson parsingJson;

	private List<Bitmap> gamePicList;

	private ClipDrawable cd;

	PlayJubaoDialog.Builder builderJB;
	private Play_JubaoPopupWindow menuWindow; // 弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.play);
		// This is the picture list returned by GamePicList.getGamePic(). It is indexed by the same
		// numbers as `list`, and `closeGame` clears it.
		gamePicList = GamePicList.getGamePic();
		init();
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		animation_left = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_left);
		animation_right = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_right);
		// `init` must run first, because `showPic` reads SI_PLAYER, `list` and `gamePicList`.
		initData();
		builderJB = new PlayJubaoDialog.Builder(this);
	};

	// 显示图片 方法
	public void showPic() {
		// Fills both halves from SI_PLAYER positions `index` and `index + 1`, so SI_PLAYER needs
		// at least `index + 2` entries. Each ImageClick records the position it was created with,
		// not the player's list index.
		topphoto1
				.setImageBitmap(gamePicList.get(Integer.valueOf(SI_PLAYER
						.split(",")[index])));
		topphoto1.setOnClickListener(new ImageClick(index));

		topnicnameTextView.setText((list.get(Integer.valueOf(SI_PLAYER
				.split(",")[index])).getUser_nickName()));
		toppersonlnoteTextView.setText(list.get(
				Integer.valueOf(SI_PLAYER.split(",")[index]))
				.getUser_introduction());
		jubao_top = list
				.get(Integer.valueOf(SI_PLAYER.split(",")[index]))
				.getUser_id();
		LogUtils.i("   要展示第几个       "
				+ Integer.valueOf(SI_PLAYER.split(",")[index]) + "  "
				+ SI_PLAYER.split(",")[2]);
		ll_topphoto.startAnimation(animation_left);

		buttomphoto1.setImageBitmap(gamePicList.get(Integer.valueOf(SI_PLAYER
				.split(",")[index + 1])));
		buttomphoto1.setOnClickListener(new ImageClick(index + 1));

		buttomnicnameTextView.setText((list.get(Integer.valueOf(SI_PLAYER
				.split(",")[index + 1])).getUser_nickName()));
		buttompersonlnoteTextView.setText(list.get(
				Integer.valueOf(SI_PLAYER.split(",")[index + 1]))
				.getUser_introduction());
		jubao_bottom = list
				.get(Integer.valueOf(SI_PLAYER.split(",")[index + 1]))
				.getUser_id();
		LogUtils.i("   要展示第几个       "
				+ Integer.valueOf(SI_PLAYER.split(",")[index + 1]) + "  "
				+ SI_PLAYER.split(",")[index + 1]);
		ll_buttomphoto.startAnimation(animation_right);
	}

	public Activity getActivity() {
		return this;
	}

	public void init() {
		ViewUtils.inject(getActivity());
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) mImageViewAnimation
				.getBackground();
		// Starts the looping frame animation next to the timer.
		mAnimationDrawable.start();
		mImageViewPast.setBackgroundResource(R.drawable.clip_game_past);
		cd = (ClipDrawable) mImageViewPast.getBackground();
		// The clip level runs from 0 to 10000. It starts at 1 so the first tick computes a
		// 5-second display.
		cd.setLevel(1);
		// The first tick is queued rather than run now, so it executes after `onCreate` has parsed
		// the data and shown the first pair.
		mHandler.sendEmptyMessageDelayed(1, 0);
		tv_qiang.setText("四强");

		RESULT = getIntent().getExtras().getString("RESULT");
		SI_PLAYER = getIntent().getExtras().getString("SI_PLAYER");
		gtype = getIntent().getExtras().getString("gtype");
		test = getIntent().getExtras().getString("test");
		LogUtils.i("" + gtype);
		parsingJson = new ParsingJson();
		list = parsingJson.setGameControllerJson(getIntent().getExtras()
				.getString("RESULT"));

	}

	// 停止按钮
	@OnClick(R.id.iv_start)
	public void iv_stop_one(View v) {
		initPopuptWindow();
		LogUtils.i("   " + recLen);
		LogUtils.i("" + isPause);
		// Opening the popup pauses the timer. The popup's own start button flips the flag back and
		// restarts the loop.
		isPause = !isPause;
		LogUtils.i("" + isPause);
	}

	// 弹出举报界面按钮 监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ju_top:
				ShowDialog(jubao_top);
				break;
			case R.id.iv_start:
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
					menuWindow = null;
				}
				LogUtils.i("   " + recLen);
				LogUtils.i("" + isPause);
				isPause = !isPause;
				// The loop stopped rescheduling while paused, so one message is posted to restart
				// it.
				mHandler.sendEmptyMessage(1);
				LogUtils.i("" + isPause);
				break;
			case R.id.ju_bottom:
				ShowDialog(jubao_bottom);
				break;
			default:
				break;
			}
		}

	};

	@OnClick(R.id.tv_play_back)
	public void tv_play_back(View v) {
		closeGame();
	}

	// 初始化弹出框方法
	public void initPopuptWindow() {

		menuWindow = new Play_JubaoPopupWindow(getActivity(), itemsOnClick);
		menuWindow.setFocusable(true);
		menuWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_play),
				Gravity.FILL, 0, 0);

	}

	// 征对举报选手 弹出框
	private void ShowDialog(final String uid) {

		// The same builder is reused for each report; buttons are set again on every call, and the
		// edit text is read at confirm time.
		builderJB.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LogUtils.e("取消");
			}
		});

		builderJB.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Blank or whitespace-only text keeps the dialog open and shows a prompt
						// instead of sending.
						if (builderJB.editText.getText().toString().trim()
								.equals("")) {
							Toast.makeText(Play_SiActivity.this, "请输入要举报的内容",
									Toast.LENGTH_SHORT).show();
						} else {
							dialog.dismiss();
							LogUtils.e("确定");
							LogUtils.e("确定" + builderJB.editText.getText().toString());
							report(uid);
						}

					}
				});
		builderJB.create().show();
	}

	// 上传举报方法
	private void report(String touid) {
		LogUtils.i("举报");
		LogUtils.i("举报内容      " + builderJB.editText.getText().toString());

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		// The report is a POST with the current user's id, the reported user's id and the typed
		// text.
		params.addBodyParameter("uid", sharePreferenceUtil.getId());// 举报用户
		params.addBodyParameter("touid", touid);// 被举报用户的
		params.addBodyParameter("content", builderJB.editText.getText()
				.toString());// 举报内容

		http.send(
				HttpRequest.HttpMethod.POST,
				Constants.REPORT,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String s) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("举报用户返回的是： " + responseInfo.result);
						GetDateFromJson(responseInfo.result);
					}

				});
	}

	/**
	 * 功能：处理服务器返回的举报结果
	 * 
	 * @param result
	 */
	private void GetDateFromJson(String result) {
		// Only a response exactly equal to Constants.RECEIVE_THE_SUCCESS produces the success
		// toast; any other reply shows nothing.
		if (result.equals(Constants.RECEIVE_THE_SUCCESS)) {
			Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
		}
	}

	public void initData() {
		LogUtils.i(SI_PLAYER + "  " + SI_PLAYER.split(",")[0] + "  "
				+ SI_PLAYER.split(",")[1]);
		showPic();
	}

	/**
	 * 计时器 刷新 动画距离
	 */
	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			// Each tick adds 100 to the level every 50 ms. Starting from 1, it takes 100 ticks
			// (about 5 s) to reach 10001.
			if (mImageViewPast != null && !isPause) {
				// On expiry, `recLen` is set to 0 before notifying `handler`, which uses that 0 to
				// treat the message as a timeout. The level is then reset for the next pair.
				if (cd.getLevel() >= 10000) {
					recLen = 0;
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);

					cd.setLevel(1);
				} else {
					// Converts the remaining level into a countdown. Level 1 gives 9999/2000+1 =
					// 5; level 8001 gives 1999/2000+1 = 1.
					recLen = (10000 - cd.getLevel()) / 2000 + 1;
					cd.setLevel(cd.getLevel() + 100);
				}
				mTextViewTimer.setText(recLen + "");

				// Rescheduling happens only inside the `!isPause` branch, so pausing ends the
				// loop.
				sendEmptyMessageDelayed(1, 50);
			}
		}
	};

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.i("recLen    " + recLen);
				// A timeout picks the top player of the current pair, at position `index`.
				ER_PLAYER = ER_PLAYER + SI_PLAYER.split(",")[index] + ",";
				index = index + 2;
				// `index` goes 0 → 2 → 4, so the second pick reaches 4 and moves on to the next
				// round with the picks and the original extras.
				if (recLen == 0 && index >= 3) {

					LogUtils.i("展示完成");
					LogUtils.i("ER_PLAYER   " + ER_PLAYER);
					Intent intent = new Intent(getActivity(),
							Play_Erqiang_ImageActivity.class);
					intent.putExtra("ER_PLAYER", ER_PLAYER);
					intent.putExtra("SI_PLAYER", SI_PLAYER);
					intent.putExtra("RESULT", RESULT);
					intent.putExtra("gtype", gtype);
					intent.putExtra("test", test);
					LogUtils.i("gtype   " + gtype);
					startActivity(intent);
					finish();
				} else if (recLen == 0) {
					showPic();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}

	/**
	 * 选手信息图片的 监听类
	 */
	class ImageClick implements View.OnClickListener {
		int position;

		public ImageClick(int index) {
			position = index;
		}// 接收第几个图片被点击

		@Override
		public void onClick(View v) {

			// A click records the clicked side's position, then advances in the same way as a
			// timeout.
			ER_PLAYER = ER_PLAYER + SI_PLAYER.split(",")[position] + ",";
			index = index + 2;
			if (index >= 3) {
				LogUtils.i("展示完成");
				LogUtils.i("ER_PLAYER   " + ER_PLAYER);
				Intent intent = new Intent(getActivity(),
						Play_Erqiang_ImageActivity.class);
				intent.putExtra("ER_PLAYER", ER_PLAYER);
				intent.putExtra("SI_PLAYER", SI_PLAYER);
				intent.putExtra("RESULT", RESULT);
				intent.putExtra("gtype", gtype);
				intent.putExtra("test", test);
				LogUtils.i("gtype   " + gtype);
				startActivity(intent);
				finish();
			} else {
				// Resets the countdown and clip level so the next pair gets a full five seconds.
				// The running tick loop continues from level 1.
				recLen = 5;
				cd.setLevel(1);
				showPic();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ER_PLAYER = "";
		// Setting `isPause` stops the timer loop at its next tick after the activity is gone.
		isPause = true;
	}

	/**
	 * 监听手机返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeGame();

			break;

		}
		// Returns true for every key code, so all key events are consumed here, not only Back.
		return true;
	}

	private void closeGame() {
		// Pauses the timer while the exit dialog is shown. Cancel flips the flag back and restarts
		// the loop; the posted message runs after the flag is flipped, because both happen on the
		// main thread.
		isPause = !isPause;
		EscPlayDialog.Builder builder = new EscPlayDialog.Builder(this);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LogUtils.e("取消");
				mHandler.sendEmptyMessage(1);
				isPause = !isPause;

			}
		});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isPause = !isPause;
						Toast.makeText(Play_SiActivity.this.getActivity(),
								"退出比赛", Toast.LENGTH_SHORT).show();
						// Clears the shared picture list before leaving the game.
						gamePicList.clear();
						finish();
					}
				});
		builder.create().show();
	}

	public class CustomBitmapLoadCallBack_TopID extends
			SimpleBitmapLoadCallBack<ImageView> {

		private int BitmapID;

		/**
		 * Keeps the id so the click listener set after loading can log which top image was chosen.
		 */
		public CustomBitmapLoadCallBack_TopID(int BitmapID) {
			this.BitmapID = BitmapID;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {

			container.setImageBitmap(bitmap);
			container
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							LogUtils.i("选择的list 的 topID是:    " + BitmapID);
						}
					});

		}
	}

	public class CustomBitmapLoadCallBack_BottomID extends
			SimpleBitmapLoadCallBack<ImageView> {

		private int BitmapID;

		/**
		 * Keeps the id so the click listener set after loading can log which bottom image was
		 * chosen.
		 */
		public CustomBitmapLoadCallBack_BottomID(int BitmapID) {
			this.BitmapID = BitmapID;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
			container
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							LogUtils.i("选择的list 的 bottomID是:    " + BitmapID);
						}
					});

		}
	}
}
