/*
 * Runs the two-player final round of a picture game. It reads the round data from the launching
 * intent and shows the two players named in ER_PLAYER with their pictures and profiles, while
 * mHandler runs a countdown of about five seconds on a clip bar. A tap on either picture stores
 * that player in PLAYER, and running out of time stores the top player. Either way, all round data
 * then passes to a result screen. The isPause flag is shared by the timer, the pause popup, the
 * exit dialog and imageOnClick: toggling it stops or restarts the timer, and setting it in
 * imageOnClick makes the move to the result screen happen once. The pause popup can also open a
 * report dialog that posts a complaint about either player.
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

/**
 * 比赛页面（冠亚），展示两名选手
 */
public class Play_ErActivity extends MyActivity {

	@ViewInject(R.id.game_timer)
	private TextView mTextViewTimer;
	@ViewInject(R.id.iv_timer_past)
	private ImageView mImageViewPast;
	@ViewInject(R.id.iv_timer_animation)
	private ImageView mImageViewAnimation;
	
	@ViewInject(R.id.topphoto1)
	private AniImageView topphoto1;
	@ViewInject(R.id.topnicnameTextView)
	private TextView topnicnameTextView;
	@ViewInject(R.id.toppersonlnoteTextView)
	private TextView toppersonlnoteTextView;
	
	@ViewInject(R.id.buttomphoto1)
	private AniImageView buttomphoto1;
	@ViewInject(R.id.buttomnicnameTextView)
	private TextView buttomnicnameTextView;
	@ViewInject(R.id.buttompersonlnoteTextView)
	private TextView buttompersonlnoteTextView;
	
	@ViewInject(R.id.tv_qiang)
	private TextView tv_qiang;
	
	private Play_JubaoPopupWindow menuWindow;	
	private SharePreferenceUtil sharePreferenceUtil;
	
	@ViewInject(R.id.ll_topphoto)
	private LinearLayout ll_topphoto;
	@ViewInject(R.id.ll_buttomphoto)
	private LinearLayout ll_buttomphoto;
	
	private Animation animation_left, animation_right;
	
	/**
	 * Raw round JSON from the intent; it is parsed into list and passed on unchanged to the result
	 * screen.
	 */
	private String RESULT;
	private String gtype;
	private String test;
	private List<Bitmap> gamePicList;
	/**
	 * Countdown bar; its level climbs from 1 by 100 per tick, and its value sets the seconds
	 * shown.
	 */
	private ClipDrawable cd;
	private List<User> list;
	private ParsingJson parsingJson;
	private int recLen = 5;// 秒
	/**
	 * While true, handleMessage does nothing and posts nothing, so the 50 ms chain stops;
	 * restarting needs isPause false plus a new message 1.
	 */
	private boolean isPause = false;

	private String SI_PLAYER = "";
	/**
	 * Two comma-separated indices, for example "2,0"; part 0 is the top player and part 1 the
	 * bottom, each indexing both list and gamePicList.
	 */
	private String ER_PLAYER = "";
	private String PLAYER = "";// 当前用户选择的哪一个, 0,1,2,3
								// 代表图片1,2,3,4的位置
	
	private String jubao_top;
	private String jubao_bottom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.play);
		init();
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		
		animation_left = AnimationUtils.loadAnimation(Play_ErActivity.this,R.anim.slide_in_from_left);
		animation_right = AnimationUtils.loadAnimation(Play_ErActivity.this,R.anim.slide_in_from_right);
		
		// Must follow init and the animation loading, since it reads ER_PLAYER and list and starts
		// animation_left and animation_right.
		initData();
		
		// Created once and reused by every ShowDialog call; report reads the complaint text from
		// its editText.
		builderJB = new PlayJubaoDialog.Builder(this);

	}
	
	
	public Activity getActivity() {
		return this;
	}


	public void init() {
		ViewUtils.inject(getActivity());

		// The view's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animation = (AnimationDrawable) mImageViewAnimation
				.getBackground();
		animation.start();

		/* 倒计时 */
		mImageViewPast.setBackgroundResource(R.drawable.clip_game_past);
		cd = ((ClipDrawable) mImageViewPast.getBackground());
		cd.setLevel(1);
		// Even with zero delay the message is queued, so the first tick runs after onCreate
		// returns and initData has filled the views.
		mHandler.sendEmptyMessageDelayed(1, 0);
		tv_qiang.setText("冠亚");
		
		// The launching intent must carry extras, or getExtras() returns null and these reads
		// throw.
		RESULT = this.getIntent().getExtras().getString("RESULT");
		SI_PLAYER = this.getIntent().getExtras().getString("SI_PLAYER");
		ER_PLAYER = this.getIntent().getExtras().getString("ER_PLAYER");
		gtype = this.getIntent().getExtras().getString("gtype");
		test = this.getIntent().getExtras().getString("test");
		
		LogUtils.i("gtype   " + gtype);

		parsingJson = new ParsingJson();
		// The parsed users are indexed by the same numbers as ER_PLAYER, so their order must match
		// the picture list.
		list = parsingJson.setGameControllerJson(this.getIntent().getExtras()
				.getString("RESULT"));
		
	}

	@OnClick({ R.id.iv_stop_one })
	public void iv_stop_one(View v) {

		initPopuptWindow();
		LogUtils.i("   " + recLen);
		LogUtils.i("" + isPause);
		// Pausing here lets the pending tick find isPause true and end the timer chain; the
		// popup's iv_start button toggles it back.
		isPause = !isPause;
		LogUtils.i("" + isPause);

	}

	/**
	 * 初始化popupwindow
	 */
	public void initPopuptWindow() {

		menuWindow = new Play_JubaoPopupWindow(getActivity(), itemsOnClick);
		menuWindow.setFocusable(true);
		menuWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_play), Gravity.FILL, 0, 0);

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ju_top:
				ShowDialog(jubao_top);
				break;
			case R.id.iv_start:
				if ((menuWindow != null) && menuWindow.isShowing()) {
					menuWindow.dismiss();
					menuWindow = null;
				}
				LogUtils.i("   " + recLen);
				LogUtils.i("" + isPause);
				isPause = !isPause;
				// The chain ended while paused, so a fresh message is needed to resume ticking
				// from the current level.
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

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isPause) {

				// Each tick adds 100 to the level every 50 ms, so 100 ticks (about 5 s) take it
				// from 1 to 10001.
				if (cd.getLevel() < 10000) {
					// Seconds left are rounded up in 2000-level steps: level 1 gives 9999/2000+1 =
					// 5, and level 8001 gives 1999/2000+1 = 1.
					recLen = (10000 - cd.getLevel()) / 2000 + 1;
					cd.setLevel(cd.getLevel() + 100);

				} else {
					recLen = 0;
					Message message = new Message();
					message.what = 1;
					// On timeout the top player, part 0 of ER_PLAYER, is taken as the choice.
					PLAYER = ER_PLAYER.split(",")[0];
					imageOnClick();
					// imageOnClick has already set isPause, so the tick posted below is dropped
					// and the countdown does not run again.
					cd.setLevel(1);
				}
				mTextViewTimer.setText(recLen + "");
				sendEmptyMessageDelayed(1, 50);
			}
		}
	};

	/**
	 * Posts the current user's id, the target's id and the typed text to Constants.REPORT; the
	 * reply goes to GetDateFromJson.
	 */
	private void report(final String touid) {
		LogUtils.i("举报");
		LogUtils.i("举报内容      " + builderJB.editText.getText().toString());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", touid);
		params.addBodyParameter("content", builderJB.editText.getText().toString());
		http.send(HttpRequest.HttpMethod.POST,
				Constants.REPORT, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("举报用户返回的是： " + responseInfo.result);
						GetDateFromJson(responseInfo.result);
					}

				});

	}
	
	PlayJubaoDialog.Builder builderJB;

	/**
	 * Resets both button listeners on the shared builder before each show, so the confirm button
	 * reports the uid passed in this call.
	 */
	private void ShowDialog(final String uid) {
		
		builderJB.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtils.e("取消");

					}

				});

		builderJB.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Blank or whitespace-only text shows a toast and skips dismiss and
						// report.
						if (builderJB.editText.getText().toString().trim().equals("")) {
							Toast.makeText(Play_ErActivity.this, "请输入要举报的内容", Toast.LENGTH_SHORT).show();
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
	
	private void GetDateFromJson(String result) {
		// Only a reply exactly equal to RECEIVE_THE_SUCCESS shows the toast; any other reply is
		// silent.
		if (result.equals(Constants.RECEIVE_THE_SUCCESS)) {
			Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 展示两张图片及用户信息
	 */
	public void initData() {
		
		gamePicList = GamePicList.getGamePic();
		
		// ER_PLAYER must have at least two numeric parts; otherwise this split or Integer.valueOf
		// throws before any view is filled.
		LogUtils.i(ER_PLAYER+"  "+ER_PLAYER.split(",")[0]+"  "+ER_PLAYER.split(",")[1]);
		
		// With ER_PLAYER "2,0", the top row gets picture 2 and user 2, and the bottom row gets
		// picture 0 and user 0.
		topphoto1.setImageBitmap(gamePicList.get((Integer.valueOf(ER_PLAYER.split(",")[0]))));
		topphoto1.setOnClickListener(new ImageClick(0));
		topnicnameTextView.setText(list.get((Integer.valueOf(ER_PLAYER.split(",")[0]))).getUser_nickName());
		toppersonlnoteTextView.setText(list.get((Integer.valueOf(ER_PLAYER.split(",")[0]))).getUser_introduction());
		jubao_top = list.get(Integer.valueOf(ER_PLAYER.split(",")[0])).getUser_id();
		LogUtils.i("   要展示第几个       "+(Integer.valueOf(ER_PLAYER.split(",")[0]))+"  "+ER_PLAYER.split(",")[0]+"    "+(Integer.valueOf(ER_PLAYER.split(",")[0])));
		
		ll_topphoto.startAnimation(animation_left);
		
		buttomphoto1.setImageBitmap(gamePicList.get((Integer.valueOf(ER_PLAYER.split(",")[1]))));
		buttomphoto1.setOnClickListener(new ImageClick(1));
		buttomnicnameTextView.setText(list.get((Integer.valueOf(ER_PLAYER.split(",")[1]))).getUser_nickName());
		buttompersonlnoteTextView.setText(list.get((Integer.valueOf(ER_PLAYER.split(",")[1]))).getUser_introduction());
		jubao_bottom = list.get(Integer.valueOf(ER_PLAYER.split(",")[1])).getUser_id();
		LogUtils.i("   要展示第几个       "+(Integer.valueOf(ER_PLAYER.split(",")[1]))+"  "+ER_PLAYER.split(",")[1]+"   "+(Integer.valueOf(ER_PLAYER.split(",")[1])));
		
		ll_buttomphoto.startAnimation(animation_right);
		
	}

	
	/**
	 * 图片点击
	 */
	class ImageClick implements View.OnClickListener {
		/**
		 * 0 for the top picture and 1 for the bottom, selecting the matching part of ER_PLAYER.
		 */
		int position;

		public ImageClick(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			PLAYER = ER_PLAYER.split(",")[position];
			LogUtils.i("PLAYER   " + PLAYER);
			imageOnClick();
		}
	}
	
	
	/**
	 * 加载底图片
	 */
	public class CustomBitmapLoadCallBack_BottomID extends
			SimpleBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

			container.setImageBitmap(bitmap);
			
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only this bottom listener checks isPause itself; the top one relies on the
					// same check inside imageOnClick.
					if (!isPause) {

						LogUtils.i("展示完成");
						PLAYER = ER_PLAYER.split(",")[1];
						imageOnClick();
					}
				}
			});
		}
	}

	/**
	 * 加载顶图片
	 */
	public class CustomBitmapLoadCallBack_TopID extends
			SimpleBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

			container.setImageBitmap(bitmap);
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LogUtils.i("展示完成");
					PLAYER = ER_PLAYER.split(",")[0];
					LogUtils.i("PLAYER   " + PLAYER);
					imageOnClick();

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the handler chain at its next tick so it does not keep posting after the activity
		// is gone.
		isPause = true;

	}

	/****************** 点击按钮后,进入下一个页面 ******************/

	private void imageOnClick() {

		LogUtils.i("---------isPause=" + isPause);

		// Setting isPause first makes this run once: later taps and the timeout see true and do
		// nothing, and the timer stops.
		if (!isPause) {
			isPause = true;

			LogUtils.i("PLAYER   " + PLAYER);
			Intent intent;
			// Test rounds go to Play_ResultTestActivity; any other value, null included, goes to
			// Play_ResultActivity, with the same extras in both cases.
			if ("1".equals(test)) {//测试
				intent = new Intent(getActivity(), Play_ResultTestActivity.class);
				intent.putExtra("ER_PLAYER", ER_PLAYER);
				intent.putExtra("SI_PLAYER", SI_PLAYER);
				intent.putExtra("PLAYER", PLAYER);
				intent.putExtra("RESULT", RESULT);
				intent.putExtra("gtype", gtype);
				intent.putExtra("test", test);
			}else{
				intent = new Intent(getActivity(), Play_ResultActivity.class);
				intent.putExtra("ER_PLAYER", ER_PLAYER);
				intent.putExtra("SI_PLAYER", SI_PLAYER);
				intent.putExtra("PLAYER", PLAYER);
				intent.putExtra("RESULT", RESULT);
				intent.putExtra("gtype", gtype);
				intent.putExtra("test", test);
			}
			

			LogUtils.i("gtype   " + gtype);
			// Clears the shared picture list before leaving, so the next round starts from an
			// empty list.
			GamePicList.getGamePic().clear();
			startActivity(intent);
			finish();
		}
	}
	
	//返回键
	@OnClick( { R.id.tv_play_back })
	public void tv_play_back(View v) {
		closeGame();
	}

	/**
	 * 消息接收回调函数
	 */
	@Override
	public void getMessage(TestMessage data) {
		// Passes each received message to the inherited processTheMessage with a null second
		// argument and true.
		processTheMessage(data, null, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeGame();
		}
		// Returns true for every key, not only Back, so no key reaches the default handling.
		return true;
	}

	
	private void closeGame(){
		// Pauses the timer while the exit dialog is open.
		isPause = !isPause;// 按返回键,提示退出比赛
		EscPlayDialog.Builder builder = new EscPlayDialog.Builder(this);
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtils.e("取消");
						// The message is handled only after this listener returns, by which point
						// the toggle below has cleared isPause, so ticking resumes.
						mHandler.sendEmptyMessage(1);
						isPause = !isPause;
					}

				});

		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isPause = !isPause;
						Toast.makeText(getActivity(), "退出比赛", Toast.LENGTH_SHORT).show();
						// Clears this activity's copy of the picture list; no tick is posted, so
						// the timer stays stopped until finish and onDestroy.
						gamePicList.clear();
						finish();
					}
				});

		builder.create().show();
	}
	
}
