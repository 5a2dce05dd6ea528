/*
 * Shows the eight players of a round as round images, then hands off to PlayActivity once all
 * eight have loaded. Player data comes either from the "RESULTS" extra when "ZDK" is "1" or from a
 * POST to the game controller. SetPic then either shows the not-enough-players dialog or starts
 * the handler's message-1 loop. That loop loads one image every 200 ms, copies the eight bitmaps
 * into GamePicList and forwards the raw JSON. A one-second Timer and the handler share isPause:
 * while it is false the timer counts toward a timeout and images keep loading, and the back-key
 * dialog flips it to halt both.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.view.dialog.EscPlayDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.core.AsyncDrawable;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Play_Baqiang_ImageActivity extends MyActivity {
	private SharePreferenceUtil util = null;
	private String gtype;
	private String test;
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
	private BitmapUtils bitmapUtils;
	private AlertDialog playerAbsenceDialog;
	/**
	 * Seconds counted by the timer task while loading is not paused; once it passes 15, each tick
	 * posts a timeout message.
	 */
	private int time;
	private List<User> list;
	private boolean isPause = false;
	private boolean destroyed = false;
	private Timer timer;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Player JSON from the server or the "RESULTS" extra; it is compared with
	 * Constants.USER_NOT_ENOUGH, parsed into list, and passed as-is to PlayActivity.
	 */
	private String RESULT;
	private String RESULTS_ZDK;
	private String ZDK;
	/**
	 * The eight image views in display order; view i shows list entry i, so list must hold at
	 * least eight users for the loop to reach the hand-off.
	 */
	private RoundAngleImageView[] imgLodingFlag;
	private int ImgLodingIndex = 0;// 图片加载完成的个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_baqiang);
		MyApplication.getInstance().addActivity(this);
		this.util = new SharePreferenceUtil(getActivity(),
				Constants.SAVE_USER);
		 GamePicList.getGamePic();
		init();
		// getExtras() is read without a null check, so the starting intent must carry extras;
		// "ZDK" equal to "1" means the player JSON already came in "RESULTS" and no request is
		// made.
		ZDK = getIntent().getExtras().getString("ZDK");
		RESULTS_ZDK = getIntent().getExtras().getString("RESULTS");
		LogUtils.i("********"+ZDK+"******"+RESULTS_ZDK);
		if (Utils.isNetworkAvailable(getActivity())) {
			if ("1".equals(ZDK)) {
				RESULT = RESULTS_ZDK;
				SetPic();
			} else {
				GetPlayers();
			}
			// A daemon timer firing every second after a one-second delay; it starts in both
			// branches, so the timeout also covers the network request. Without network no timer
			// starts.
			this.timer = new Timer(true);
			timer.schedule(task, 1000, 1000);
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns this so anonymous callbacks, dialogs and intents can use the activity as their
	 * context.
	 */
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isPause stops the timer task from counting; the timer is cancelled, and handler message 1
		// stops reposting once the activity is finishing or destroyed (also without finishing).
		this.isPause = true;
		this.destroyed = true;
		if (timer != null) {
			timer.cancel();
		}
	}

	public void init() {
		ViewUtils.inject(getActivity());
		imgLodingFlag = new RoundAngleImageView[] {
			iv_ba_one,
			iv_ba_two,
			iv_ba_three,
			iv_ba_four,
			iv_ba_five,
			iv_ba_six,
			iv_ba_seven,
			iv_ba_eight
			};
		gtype = getIntent().getExtras().getString("gtype");
		test = getIntent().getExtras().getString("test");
		LogUtils.i("gtype   " + gtype);
	}

	/**
	 * Fetches the players for gtype; on failure it stops the count and closes the screen, and on
	 * success it stores the body in RESULT and continues in SetPic.
	 */
	private void GetPlayers() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// uid is sent only when test is not "1"; the trial game sends its sex and school-level choices.
		if (!"1".equals(test)) {
			params.addBodyParameter("uid", util.getId());
		} else {
			params.addBodyParameter("sex", getIntent().getStringExtra("sex"));
			params.addBodyParameter("xuej", getIntent().getStringExtra("xuej"));
		}
		params.addBodyParameter("gtype", gtype);
		http.send(HttpRequest.HttpMethod.POST,
				Constants.GAMECONTROLLER,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("获取资料失败  " + msg);
						Toast.makeText(Play_Baqiang_ImageActivity.this,
								"获取选手资料失败，请检查网络", Toast.LENGTH_SHORT).show();
						isPause = true;
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("八位选手的资料   " + responseInfo.result);
						RESULT = responseInfo.result;
						SetPic();
					}
				});
	}

	/**
	 * Message 1 is sent with a 100 ms delay and bitmapUtils is created later in the same call, so
	 * when this runs on the main thread the loop's first pass already finds bitmapUtils set.
	 */
	protected void SetPic() {
		// RESULT must be non-null here; a body equal to USER_NOT_ENOUGH goes to the dialog through
		// message 2 instead of being parsed.
		if (RESULT.equals(Constants.USER_NOT_ENOUGH)) {
			Message message = handler.obtainMessage(2);
			handler.sendMessageDelayed(message, 100);
		} else {
			ParsingJson parsingJson = new ParsingJson();
			list = parsingJson.setGameControllerJson(RESULT);
			if(list==null){
				Toast.makeText(this,"获取选手资料失败，请检查网络", Toast.LENGTH_SHORT).show();
				this.isPause = true;
				finish();
			}else {
				Message message = handler.obtainMessage(1);
				handler.sendMessageDelayed(message, 100);
			}
			bitmapUtils = new BitmapUtils(getActivity());
		}

	}

	/**
	 * Worked timing: time starts at 0 and reaches 16 on the 16th unpaused tick, so the 17th is the
	 * first to post message 3; each later unpaused tick posts it again until the activity
	 * finishes.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			if (!isPause) {
				if (time > 15) {
					Message message = handler.obtainMessage(3);
					handler.sendMessageDelayed(message, 100);
				} else {
					time = time + 1;
				}
			}
		}
	};

	/**
	 * Left empty, so TestMessage callbacks have no effect on this screen.
	 */
	@Override
	public void getMessage(TestMessage testMessage) {

	}

	/**
	 * Created on the main thread, so its cases run there: 1 is the image loop, 2 the
	 * not-enough-players dialog, 3 the timeout.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!isPause) {
					// An index of 8 means all eight views hold finished images; raising it to 9
					// and pausing sends later passes to the >8 return, so the hand-off runs only
					// once.
					if(8==ImgLodingIndex){
						ImgLodingIndex++;
						isPause = true;
						
						Intent intent = new Intent(getActivity(),
								PlayActivity.class);
						intent.putExtra("type", "8");
						intent.putExtra("RESULT", RESULT);//八强选手资料
						intent.putExtra("gtype", gtype);
						intent.putExtra("test", test);
						//只获取8张图片，保存起来
								for (int i = 0; i < imgLodingFlag.length; i++) {
									
									// Each drawable is cast to BitmapDrawable, and the bitmaps go
									// into GamePicList in view order for the next screen.
									BitmapDrawable bd = (BitmapDrawable) imgLodingFlag[i].getDrawable();
									Bitmap bm = bd.getBitmap();
									GamePicList.getGamePic().add(bm);
								}
						startActivity(intent);
						finish();
						
					}
					else if (ImgLodingIndex > 8) {
						return;
					} else if (imgLodingFlag[ImgLodingIndex] != null) {
						if (list == null) {
							return;
						}

						LogUtils.i("ImgLodingIndex" + ImgLodingIndex + "=="
								+ imgLodingFlag.length);
						// display is called again on every 200 ms pass for the same view until its
						// drawable is no longer the AsyncDrawable placeholder; for example, an
						// image that finishes during the third pass on view 2 moves the index to 3
						// only on that pass.
						bitmapUtils.display(
								imgLodingFlag[ImgLodingIndex],
								list.get(ImgLodingIndex).getUser_usingPicUrl());

						// 图片已加载完成（不再是占位的AsyncDrawable）时才进入下一张
						if (imgLodingFlag[ImgLodingIndex].getDrawable() != null
								&& imgLodingFlag[ImgLodingIndex]
										.getDrawable().getClass() != AsyncDrawable.class) {
							ImgLodingIndex++;
						}
					}
				}

				// Message 1 re-posts itself every 200 ms whether or not loading is paused; the
				// loop only stops when the >8 branch returns or the activity finishes or is destroyed.
				if (!isFinishing() && !destroyed) {
				Message message = handler.obtainMessage(1);
				this.sendMessageDelayed(message, 200);
				}
				break;
			case 2:
				showUserNotEnoughDialog();
				break;
			case 3:// 时间到了
				Toast.makeText(getActivity(), R.string.game_loding_timeout,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Any dialog still showing is dismissed before a new one is built; the new one is not
	 * cancelable, so the only way out is the button that finishes the activity.
	 */
	private void showUserNotEnoughDialog() {
		if (playerAbsenceDialog != null && playerAbsenceDialog.isShowing()) {
			playerAbsenceDialog.dismiss();
		}
		// 人数不足：停止加载计时，告知用户后退出
		isPause = true;
		dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setMessage("当前分类人数不足，换个分类试试吧").setCancelable(false);
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		playerAbsenceDialog = dialogBuilder.show();
	}

	/**
	 * function:退出游戏对话框
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// isPause is toggled rather than set, so opening the dialog pauses a running load, and
		// either button toggles it back before the dialog closes or the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isPause=!isPause;
			// 退出游戏对话框
			EscPlayDialog.Builder builder = new EscPlayDialog.Builder(this);
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isPause=!isPause;
				}
			});
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isPause=!isPause;
					Toast.makeText(getActivity(), "退出比赛", Toast.LENGTH_SHORT)
					.show();
					// Clearing the shared picture list drops any bitmaps stored for a following
					// screen, since the player is leaving.
					GamePicList.getGamePic().clear();
					finish();
				}
			});
			builder.create().show();
			return true;
		}
		// Every key event, not only back, is consumed here and never reaches the default handling.
		return true;
	}

}
