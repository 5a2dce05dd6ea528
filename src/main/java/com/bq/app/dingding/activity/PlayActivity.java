/*
 * Runs one round of a photo contest over eight contestants passed in the "RESULT" extra. Pairs are
 * shown top and bottom (indices 0/1, 2/3, 4/5, 6/7), and the user taps one photo per pair or a
 * five-second countdown picks the top one. mHandler drives the countdown by raising a ClipDrawable
 * level every 50 ms; when the level is full it posts to handler, which moves to the next pair
 * through imageOnClick. Chosen indices build up in the comma-separated player string, which goes
 * with the original extras to Play_Siqiang_ImageActivity after the last pair. The shared isPause
 * flag halts the countdown loop, and a popup plus dialog let the user report either shown
 * contestant through an HTTP POST.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
 * 比赛页面 两两对比照片
 *
 */
@SuppressLint("HandlerLeak")
public class PlayActivity extends MyActivity {
	
	@ViewInject(R.id.buttomphoto1)
	private AniImageView buttomphoto1;

	@ViewInject(R.id.ll_topphoto)
	private LinearLayout ll_topphoto;
	@ViewInject(R.id.topnicnameTextView)
	private TextView topnicnameTextView;
	@ViewInject(R.id.toppersonlnoteTextView)
	private TextView toppersonlnoteTextView;
	
	@ViewInject(R.id.ll_buttomphoto)
	private LinearLayout ll_buttomphoto;
	@ViewInject(R.id.topphoto1)
	private AniImageView topphoto1;
	@ViewInject(R.id.buttomnicnameTextView)
	private TextView  buttomnicnameTextView;
	@ViewInject(R.id.buttompersonlnoteTextView)
	private  TextView buttompersonlnoteTextView;
	@ViewInject(R.id.iv_timer_animation)
    private ImageView iv_timer_animation;
	@ViewInject(R.id.iv_timer_past)
    private ImageView iv_timer_past;
	@ViewInject(R.id.game_timer)
    private TextView  mTextViewTimer;
	
	/**
	 * Timer bar whose level runs from 0 to 10000; mHandler adds 100 per tick, and reaching 10000
	 * means the current pair timed out.
	 */
	private ClipDrawable cd;
	
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Contestants parsed from RESULT; entry n matches picture n in GamePicList, and initData only
	 * starts the round when there are exactly eight.
	 */
	private List<User> list;
	private Animation animation_left;
	private Animation animation_right;
	private ParsingJson parsingJson;
	/**
	 * RESULT, gtype and test are kept only to be forwarded unchanged to the next screen.
	 */
	private String RESULT;
	private String gtype;
	private String test;
	/**
	 * Whole seconds left, shown in the timer text; mHandler recomputes it on every tick and sets 0
	 * on timeout, which is the value handler acts on.
	 */
	private int recLen = 5;
	/**
	 * Index of the top photo of the pair on screen, set by imageOnClick and used by handler to
	 * record the timeout winner and step to the next pair.
	 */
	int j = 0;
	  int ba_one;
	  int ba_two;
	  int ba_three;
	  int ba_four;
	  /**
	   * While true, mHandler stops rescheduling itself, so resuming needs a fresh message as
	   * iv_start and the exit dialog's cancel send.
	   */
	  private boolean isPause = false;
	  /**
	   * Winner indices joined with commas, e.g. "0,3," after the top of the first pair and the
	   * bottom of the second were chosen.
	   */
	  private String player="";
	  private String jubao_bottom;
	  private String jubao_top;
	    private Play_JubaoPopupWindow menuWindow;
	//举报dialog
	PlayJubaoDialog.Builder builderJB;

	
	/**
	 *  声明个flag 用于控制图片是否允许点击
	 */
	private boolean topImgFlag = false;
	/**
	 * Both flags are cleared when a new pair is shown; either one being true blocks further taps,
	 * and ImageClick sets bottomImgFlag whichever photo was tapped.
	 */
	private boolean bottomImgFlag = false;

	/**
	 * 用于控制 开始和 暂停  的 计时
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case 1:
				LogUtils.i("recLen    " + recLen);
				// On timeout the top photo j wins: with j = 0 player becomes "0,", j becomes 2 and
				// imageOnClick(1, 1) shows pair 2/3 because the next top is 1 + 1.
				if (recLen == 0) {

					player=player+j+",";
					j=j+2;
					LogUtils.i("   要展示第几个       j+2   "  +j );
					imageOnClick(1,j-1);

				}
				
				break;

			}
			super.handleMessage(msg);

		}
	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			

			// When paused (or the view is gone) nothing is rescheduled, so the tick loop ends
			// here.
			if (iv_timer_past != null && !isPause) {
				// Starting from 1 in steps of 100, the level passes 10000 after 100 ticks, about 5
				// s at 50 ms each.
				if (cd.getLevel() >= 10000) {
					recLen=0;

					 Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					// Restarts the bar for the next pair; imageOnClick resets it as well.
					cd.setLevel(1);
				} else {

					// Maps the level to a 5..1 display: level 1 gives 9999/2000 + 1 = 5, level
					// 6001 gives 3999/2000 + 1 = 2, level 8001 gives 1999/2000 + 1 = 1.
					recLen=(10000-cd.getLevel())/2000+1;
					
					cd.setLevel(cd.getLevel() + 100);

				}
				mTextViewTimer.setText(recLen+"");


				// Self-rescheduling keeps the countdown going; the message code is not read by
				// this handler.
				sendEmptyMessageDelayed(1, 50);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.play);
	
		 // Must run first: it injects the view fields and reads the extras that list and the timer
		 // depend on.
		 init();		
		sharePreferenceUtil = new SharePreferenceUtil(PlayActivity.this, Constants.SAVE_USER);
		animation_left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
		animation_right = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
		
		// Comes after the animations are loaded because imageOnClick starts them on the photo
		// rows.
		initData();
		
		
		builderJB = new PlayJubaoDialog.Builder(PlayActivity.this);
		 
		
	}
	public Activity getActivity() {
		return this;
	}

	public void init() {
		// Binds every @ViewInject field; until this runs they are null, so it precedes all view
		// access below.
		ViewUtils.inject(getActivity());

		AnimationDrawable animation = (AnimationDrawable) iv_timer_animation
				.getBackground();
		animation.start();
		iv_timer_past.setBackgroundResource(R.drawable.clip_game_past);
		cd = (ClipDrawable) iv_timer_past.getBackground();
		cd.setLevel(1);
		
		// Starts the countdown loop right away.
		mHandler.sendEmptyMessageDelayed(1, 0);
		
		
		 RESULT = getIntent().getExtras().getString("RESULT");
		 gtype = getIntent().getExtras().getString("gtype");
		 test = getIntent().getExtras().getString("test");
		parsingJson = new ParsingJson();
		list = parsingJson.setGameControllerJson(getIntent().getExtras().getString("RESULT"));
	
	}
	/**
	 * 暂停
	 * @param v
	 */
	@SuppressLint("NewApi")
	@OnClick(R.id.iv_stop_one)
	public void iv_stop_one(View v) {
		 initPopuptWindow();
        LogUtils.i("   "+recLen);
        LogUtils.i("----"+isPause);
        // Pausing just flips the flag; the popup's start button flips it back and restarts the
        // loop.
        isPause = !isPause;
        LogUtils.i(""+isPause);
	}
	
	
	 // 举报和开始
    public void initPopuptWindow() {

        // A new popup is built on every pause, replacing any earlier menuWindow.
        menuWindow = new Play_JubaoPopupWindow(getActivity(),
                itemsOnClick);
        menuWindow.setFocusable(true);
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_play),
                Gravity.FILL, 0, 0);

    }

    // 为按钮绑定事件监听器
    private OnClickListener itemsOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ju_top:

             

                ShowDialog(jubao_top);
              
                break;
            // Dismisses the popup, flips isPause back and posts a message, since mHandler stopped
            // rescheduling while paused.
            case R.id.iv_start: 
            	if (menuWindow != null && menuWindow.isShowing()) {
            		menuWindow.dismiss();
                    menuWindow = null;  
                }  
                LogUtils.i("   "+recLen);
                LogUtils.i(""+isPause);
                isPause = !isPause;
                mHandler.sendEmptyMessage(1);
                LogUtils.i(""+isPause);
                break;
            case R.id.ju_bottom:

                ShowDialog(jubao_bottom);
                break;
            

            default:
                break;
            }
        }
    };
    
    /**
	 * 举报请求
	 * @param uid
	 */
	private void report(String uid) {
		LogUtils.i("举报");
		LogUtils.i("举报内容      "+builderJB.editText.getText().toString());
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The sender id comes from saved preferences, touid is the reported contestant and content
		// is the dialog text.
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", uid);
		params.addBodyParameter("content", builderJB.editText.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, Constants.REPORT, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			// 服务器端返回的数据
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("举报用户返回的是： " + responseInfo.result);
				// A failed request is ignored; a response is checked by GetDateFromJson.
				GetDateFromJson(responseInfo.result);
			}
		});
	}

	
	/**
	 * 举报 的dialog
	 * @param uid
	 */
	private void ShowDialog(final String uid) {
		// Listeners are set again on each call so the confirm action captures the uid of the side
		// being reported; the positive button is labelled cancel and the negative one confirm.
		builderJB.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtils.e("取消");
								}
				});
		        builderJB.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					// Empty or whitespace-only text only shows a toast; the dialog is not
					// dismissed and nothing is sent.
					if(builderJB.editText.getText().toString().trim().equals("")){
	 						Toast.makeText(PlayActivity.this, "请输入要举报的内容", Toast.LENGTH_SHORT).show();
						}else{
							dialog.dismiss();
							LogUtils.e("确定");
							LogUtils.e("确定"+builderJB.editText.getText().toString());
							report(uid);
						
						}				
					}
				});
		builderJB.create().show();	
	}
	
	
	 /**
	 * 解析返回的json
	 * @param result
	 */
	private void GetDateFromJson(String result) {
		    
			// Exact string match against the success constant; any other body shows nothing.
			if(result.equals(Constants.RECEIVE_THE_SUCCESS)){
				Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
							}		 
		
	}

	public void initData() {
		// Only exactly eight contestants put the first pair (0 and 1) on screen.
		if (list.size() == 8) {
				imageOnClick(0, 0);
		} 
		
	}

	/*
	 * 显示下一组对比照片，全部展示完后进入四强页面
	 */
	@SuppressLint({ "NewApi", "ParserError" })
	@SuppressWarnings("unused")
	private void imageOnClick(int i,int   bitmapId) {

		LogUtils.i("选择的list 的 bottomID是:    " + bitmapId);
		// i is an offset and bitmapId the index just decided; the next top is bitmapId + i (0 at
		// start, 1 after a bottom pick or timeout, 2 after a top pick). Example: top 2 tapped
		// gives imageOnClick(2, 2), showing 4/5; 6 or more means the last pair 6/7 was decided.
		if (bitmapId >= 6) {


            // Flips isPause so the countdown stops while handing off to the next screen.
            isPause = !isPause;
            LogUtils.i("展示完成");
			
			LogUtils.i("没有照片可显示了   " + bitmapId);
			player =player+String.valueOf(bitmapId)+",";
			LogUtils.i("player   " + player);
			Intent intent = new Intent(getActivity(), Play_Siqiang_ImageActivity.class);
			intent.putExtra("SI_PLAYER",player);
			intent.putExtra("RESULT",RESULT);
			intent.putExtra("gtype", gtype);
			intent.putExtra("test", test);
			LogUtils.i("gtype   "+gtype);
			startActivity(intent);
			finish();
		
		} else {
			// Gives the new pair a full five-second countdown.
			cd.setLevel(1);
			// 超时默认选当前这组的上方选手
			j = bitmapId+i;
			// Pictures and list entries share indices, so both need at least bitmapId + i + 2
			// items for the bottom photo.
			topphoto1.setImageBitmap(GamePicList.getGamePic().get(bitmapId+i));
			topphoto1.setOnClickListener(new ImageClick(bitmapId+i));
			
			topnicnameTextView.setText(list.get(bitmapId+i).getUser_nickName());
			toppersonlnoteTextView.setText(list.get(bitmapId+i).getUser_introduction());
			// Remembers the shown user's id so a report from the popup targets the current top
			// contestant.
			jubao_top = list.get(bitmapId+i).getUser_id();
			LogUtils.i("   要展示第几个       " +(bitmapId + i)+"   "+jubao_top);
			LogUtils.i("player   " + player);
			ll_topphoto.startAnimation(animation_left);

			buttomphoto1.setImageBitmap(GamePicList.getGamePic().get(bitmapId+i+1));
			buttomphoto1.setOnClickListener(new ImageClick(bitmapId+i+1));
			
			buttomnicnameTextView.setText(list.get(bitmapId+i+1).getUser_nickName());
			buttompersonlnoteTextView.setText(list.get(bitmapId+i+1).getUser_introduction());
			jubao_bottom = list.get(bitmapId+i+1).getUser_id();
			LogUtils.i("   要展示第几个       " +(bitmapId + i+1)+"   "+jubao_bottom);
			ll_buttomphoto.startAnimation(animation_right);
			
			// Reopens both photos for a single tap.
			topImgFlag = false;
			bottomImgFlag = false;
		}

	}

	@OnClick(R.id.tv_play_back)
	public void tv_play_back(View v) {
		closeGame();
	}
	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Makes any pending mHandler message end the loop instead of rescheduling.
		isPause = true;
	}
	
	
	/**
	 * 分别显示从第二个开始的启动图，监听进去
	 *
	 */
	public class CustomBitmapLoadCallBack_BottomID extends SimpleBitmapLoadCallBack<ImageView> {
		/**
		 * 是从第几个 开始显示的
		 */
		private int BitmapID;
		public CustomBitmapLoadCallBack_BottomID(int BitmapID) {
			this.BitmapID = BitmapID;
		}
		/**
		 * Shows the loaded bitmap and installs a tap handler that records BitmapID and advances
		 * with offset 1, guarded by the same flags.
		 */
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			
			container.setImageBitmap(bitmap);
			recLen = 5;
			container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!topImgFlag && !bottomImgFlag){
						bottomImgFlag = true;
						player =player+String.valueOf(BitmapID)+",";
						imageOnClick(1, BitmapID);
					}
				}
			});
		};
	}
   public class CustomBitmapLoadCallBack_TopID extends SimpleBitmapLoadCallBack<ImageView> {
		/**
		 * 是从第几个 开始显示的
		 */
		private int BitmapID;
		public CustomBitmapLoadCallBack_TopID(int BitmapID) {
			this.BitmapID = BitmapID;
		}
		/**
		 * Same as the bottom callback but sets topImgFlag and advances with offset 2.
		 */
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			
			container.setImageBitmap(bitmap);
			recLen = 5;
			container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!topImgFlag && !bottomImgFlag){
						topImgFlag = true;
						player =player+String.valueOf(BitmapID)+",";
						imageOnClick(2, BitmapID);
					}
				}
			});
		};
	}
   /**
    * 图片点击事件
    *
    */
   class ImageClick implements OnClickListener{
	   int index;
	   
	public ImageClick(int index) {
		super();
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Parity gives the side: even is top. Bottom 3 calls imageOnClick(1, 3) showing 4/5; top 4
		// calls imageOnClick(2, 4) showing 6/7.
		if(!topImgFlag && !bottomImgFlag){
			bottomImgFlag = true;
			player =player+String.valueOf(index)+",";
			if (index%2==0) {
				imageOnClick( 2,index);
				 
			}else{
			imageOnClick( 1,index);	
			}
			 
		}
	}
	   
   }
   
   
   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog; every key returns true, so none reaches default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeGame();
		}
		return true;
	}
   /**
    * 退出游戏
    */
   private void closeGame(){
	    // Pauses while the dialog is open; cancel flips back and restarts the loop, confirm flips
	    // again and leaves.
	    isPause = !isPause;
		final EscPlayDialog.Builder builder = new EscPlayDialog.Builder(PlayActivity.this);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isPause = !isPause;
				mHandler.sendEmptyMessage(1);
				LogUtils.e("取消");
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isPause = !isPause;
				Toast.makeText(getActivity(), "退出比赛", Toast.LENGTH_SHORT).show();
				// Empties the shared picture list before finishing.
				GamePicList.getGamePic().clear();
				finish();			 
			}
		});
		builder.create().show();
   }
}
