/*
 * Shows a short preview of eight game pictures plus four picked by the indices in the SI_PLAYER
 * extra, then moves on to Play_SiActivity. A background Timer posts what=1 messages to the
 * main-thread handler. Each accepted message counts recLen down, and at zero the handler passes
 * the same four extras on and finishes. The back key flips the shared isPause flag and opens an
 * exit dialog: while it is set, the handler drops ticks and the timer thread waits, until a dialog
 * button flips it back.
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

public class Play_Siqiang_ImageActivity  extends MyActivity {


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
	
	
	
    private ParsingJson parsingJson ;
	private List<User> list; 
	private List<Bitmap> gamePicList; 
	
	
	private Timer timer;
    /**
     * Written on the main thread by the back key and the dialog buttons, and read both by the
     * timer thread's loop and by the handler.
     */
    private boolean isPause = false;
    /**
     * Counts the ticks left before the jump. Starting at 1, the first tick that is not dropped
     * takes it to 0 and starts Play_SiActivity.
     */
    private int recLen =1;
    /**
     * Each run posts a what=1 message; one that arrives while paused is dropped, and the next run
     * after the pause posts a new one. The loop sleeps at least once and keeps the timer
     * thread busy while isPause is true.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
        	
            Message message = handler.obtainMessage(1);
            handler.sendMessageDelayed(message,1000);
            // 暂停期间一直等待
            do {
				try {
                 Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
            } while (isPause);
        }
    }; 
	
	 protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.play_siqiang_image);
		    MyApplication.getInstance().addActivity(this);
		  	init();
	 }
	 
	  protected void onResume() {
	  		super.onResume();
	  		//开始倒计时
	          // The task instance is a field, and a TimerTask can be scheduled only once, so only
	          // the first onResume starts the timer; it runs on until onDestroy.
	  		if (timer == null) {
	  		timer = new Timer(true);
	          timer.schedule(task, 1000, 1000);
	  		}
	  	}

	   protected void onDestroy() {
	       super.onDestroy();
	       if(timer!=null){
	           timer.cancel();
	       }
	       if(task!=null){
	           task.cancel();
	       }
	   }

	 public  Activity getActivity(){
		 return this ;
	 }
	 
	 

	 
	 private String player  ;
	 private String RESULT   ;
	 private String gtype ;
	 private String test ;
	 
	/**
	 * Views must be injected first, because the setImageBitmap calls below need the fields filled.
	 * The starting intent must carry extras, since getExtras returns null when there are none.
	 */
	public void init() {

		ViewUtils.inject(getActivity());
		
		// SI_PLAYER must hold at least four comma-separated integer indices into gamePicList. It
		// is forwarded unchanged.
		player = getIntent().getExtras().getString("SI_PLAYER");
		RESULT = getIntent().getExtras().getString("RESULT");
		gtype = getIntent().getExtras().getString("gtype");
		test = getIntent().getExtras().getString("test");
		
		
		
	    parsingJson= new ParsingJson();
		list= parsingJson.setGameControllerJson(getIntent().getExtras().getString("RESULT"));
		gamePicList = GamePicList.getGamePic();
		
		
		
		// The picture list must hold at least eight bitmaps, and each one is rounded before
		// display.
		iv_ba_one.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(0)));
		iv_ba_two.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(1)));
		iv_ba_three.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(2)));
		iv_ba_four.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(3)));
		iv_ba_five.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(4)));
		iv_ba_six.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(5)));
		iv_ba_seven.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(6)));
		iv_ba_eight.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(7)));
		// Example: SI_PLAYER "3,0,5,7" shows picture 3 here and pictures 0, 5 and 7 in the next
		// three views. A non-numeric part throws NumberFormatException, and an index past the end
		// of the list throws IndexOutOfBoundsException.
		iv_si_o.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(player.split(",")[0]))));
		
		iv_si_t.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(player.split(",")[1]))));
		
		iv_si_th.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(player.split(",")[2]))));
		
		iv_si_f.setImageBitmap(GetYuanBitMap.getRoundedCornerBitmap(gamePicList.get(Integer.valueOf(player.split(",")[3]))));
     
    }
	
	
	/**
	 * Created without a looper, so it binds to the thread that builds the activity. The jump and
	 * finish therefore run on the main thread, even though the timer posts from its own thread.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) { // handle message
			switch (msg.what) {
			case 1:
				// 暂停（退出对话框打开）或已离开时，排队的计时消息作废
				if (isPause || isFinishing()) {
					break;
				}
				recLen--;
				// When recLen is still above zero, the else branch queues the next tick itself, in
				// addition to the ticks the timer posts.
				if (recLen == 0) {
					LogUtils.i("开始跳转吧  "+recLen);
					
					Intent intent = new Intent(getActivity(),Play_SiActivity.class);
					intent.putExtra("SI_PLAYER", player);
					intent.putExtra("RESULT", RESULT);
					intent.putExtra("gtype", gtype);
					intent.putExtra("test",test);
					startActivity(intent);
					finish();
				}else{
					Message message = handler.obtainMessage(1);
		            handler.sendMessageDelayed(message,1000);
				}
				break;

			}
			super.handleMessage(msg);
		}
	};
	
	public void getMessage(TestMessage message){
		processTheMessage(message, null, true);
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	// Toggled rather than set, so each dialog button must toggle it once to restore
	        	// the value it had before the key press.
	        	isPause = !isPause ;
	            final EscPlayDialog.Builder builder = new EscPlayDialog.Builder(this);

	            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    LogUtils.e("取消");
	                    isPause = !isPause ;
	                }

	            });
	            // Leaving the match this way clears the picture list taken in init and finishes
	            // without starting Play_SiActivity.
	            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    isPause = !isPause ;
	                    Toast.makeText(getActivity(), "退出比赛", Toast.LENGTH_SHORT).show();
	                    
	                    gamePicList.clear();
	                    finish();
	                }
	            });

	            builder.create().show();
	        }
	        // Returns true for every key, so the system's default handling never runs here,
	        // including back finishing the activity.
	        return true;

	    }
	 
	 
}
