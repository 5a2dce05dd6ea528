/*
 * Shows the signed-in user's charm card, lets the user save it as a JPEG or share it, and reports
 * the result. onCreate binds the views and reads the saved preferences. initData then fills in the
 * nickname, invite code, tag image and blurb, and loads the face picture. Saving draws rl_card
 * into a bitmap and writes it to Constants.SD. Sharing reuses that file through the shared
 * ImageUrl field, opens the OnekeyShare dialog and posts the user id to the server. ShareSDK
 * callbacks are turned into messages for handleMessage, which posts a notification that removes
 * itself two seconds later.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 魅力卡片
 */
public class MeiLi_CardActivity extends MyActivity implements PlatformActionListener, Handler.Callback{
	
	 /**
	  * These are the what codes that handleMessage switches on. MSG_CANCEL_NOTIFY (3) is also used
	  * as the arg1 of a cancelled share, which matches case 3 of the inner switch.
	  */
	 private static final int MSG_TOAST = 1;
	    private static final int MSG_ACTION_CCALLBACK = 2;
	    private static final int MSG_CANCEL_NOTIFY = 3;
	    
	/**
	 * These views are filled by ViewUtils.inject in onCreate and stay null until then.
	 */
	@ViewInject(R.id.tv_fenxiang)private TextView tv_fenxiang;
	@ViewInject(R.id.tv_ka_nicname)private TextView tv_ka_nicname;
	@ViewInject(R.id.iv_ka_faceimage)private RoundAngleImageView iv_ka_faceimage;
	@ViewInject(R.id.iv_biao)private ImageView iv_biao;
	@ViewInject(R.id.tv_ka_meili)private TextView tv_ka_meili;
	@ViewInject(R.id.iv_mei_back)private ImageView iv_mei_back;
	@ViewInject(R.id.tv_YQ)private TextView tv_YQ;
	@ViewInject(R.id.rl_card)private RelativeLayout rl_card;
	@ViewInject(R.id.tv_save)private TextView tv_save;

	private SharePreferenceUtil preferenceUtil;//从里面取数据
	private BitmapUtils bitmapUtils;//网络图片加载
	/**
	 * Holds the full path of the last card written by saveBitmapToSDCard, and is given to the
	 * share dialog as the local image path.
	 */
	private String ImageUrl;
	private int screenHeight;
	private int screenWidth;
	/**
	 * The stored percentage shown in the blurb, which also picks one of the four image levels.
	 */
	int percent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meilika_02);
		MyApplication.getInstance().addActivity(this);
		// Injection must come before initData, because initData writes straight into the injected
		// views.
		ViewUtils.inject(this);
		preferenceUtil = new SharePreferenceUtil(MeiLi_CardActivity.this, Constants.SAVE_USER);
		initData();
		// ShareSDK is set up here, so it is ready before any share button click.
		ShareSDK.initSDK(this);

		DisplayMetrics dm = new DisplayMetrics();
			 this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			 screenWidth = dm.widthPixels;
			 screenHeight = dm.heightPixels;
			 
	}
	
	
	/**
	 * Picks the image and text from three stored values: sex picks the set, the tag "0" to "3"
	 * picks the style, and percent picks the level.
	 */
	private void initData() {
		tv_YQ.setText(preferenceUtil.getCode());	
		tv_ka_nicname.setText(preferenceUtil.getName());
		LogUtils.i(preferenceUtil.getSex()+preferenceUtil.getBQ()+"    "+preferenceUtil.getBFB());
		// An empty stored value falls back to 25, the lowest level. Text that is not a number
		// makes Integer.valueOf throw NumberFormatException.
		if("".equals(preferenceUtil.getBFB())){
			percent=25;
		}else{
		 percent=Integer.valueOf(preferenceUtil.getBFB());}
		// An empty tag is written back as "0", so this read and later ones get the first style.
		if("".equals(preferenceUtil.getBQ())){
			preferenceUtil.setBQ("0");
		}
		// Any sex value other than "f", empty included, takes the male branch.
		if("f".equals(preferenceUtil.getSex())){//女生
			 if("0".equals(preferenceUtil.getBQ())){//呆萌
				 // Levels are [25,30), [30,50), [50,80) and 80 and above. For example, female, tag
				 // "2" and percent 65 give pl03 and a blurb with "65%". Values below 25 match no
				 // level and leave the background unchanged. A tag outside "0" to "3" leaves both
				 // the image and the text unchanged.
				 if(percent>=25 && percent <30){
					 iv_biao.setBackgroundResource(R.drawable.dm01);
				 }else if(percent>=30 && percent <50){
					 iv_biao.setBackgroundResource(R.drawable.dm02); 
				 }else if(percent>=50 && percent <80){
					 iv_biao.setBackgroundResource(R.drawable.dm03);
				 }else if(percent>=80){
					 iv_biao.setBackgroundResource(R.drawable.dm04);
				 }
				tv_ka_meili.setText("叮叮交友里"+percent+"%的人都觉得我是一个呆萌的人，宅若久时天然呆，呆到深处自然萌，哈哈！");
				 }else if("1".equals(preferenceUtil.getBQ())){//清纯
					 if(percent>=25 && percent <30){
						 iv_biao.setBackgroundResource(R.drawable.qc01);
					 }else if(percent>=30 && percent <50){
						 iv_biao.setBackgroundResource(R.drawable.qc02); 
					 }else if(percent>=50 && percent <80){
						 iv_biao.setBackgroundResource(R.drawable.qc03);
					 }else if(percent>=80){
						 iv_biao.setBackgroundResource(R.drawable.qc04);
					 }
					 tv_ka_meili.setText("叮叮交友里"+percent+"%的人都觉得我是一个清纯的人，有如邻家女孩般的甜美，你们觉得呢？");
				 }else if("2".equals(preferenceUtil.getBQ())){//漂亮
					 if(percent>=25 && percent <30){
						 iv_biao.setBackgroundResource(R.drawable.pl01);
					 }else if(percent>=30 && percent <50){
						 iv_biao.setBackgroundResource(R.drawable.pl02); 
					 }else if(percent>=50 && percent <80){
						 iv_biao.setBackgroundResource(R.drawable.pl03);
					 }else if(percent>=80){
						 iv_biao.setBackgroundResource(R.drawable.pl04);
					 }
					 tv_ka_meili.setText("叮叮交友里"+percent+"%的人都觉得我是一个漂亮的人，人见人爱花见花看，这也是我的错么？");
				 }else if("3".equals(preferenceUtil.getBQ())){//性感
					 if(percent>=25 && percent <30){
						 iv_biao.setBackgroundResource(R.drawable.xg01);
					 }else if(percent>=30 && percent <50){
						 iv_biao.setBackgroundResource(R.drawable.xg02); 
					 }else if(percent>=50 && percent <80){
						 iv_biao.setBackgroundResource(R.drawable.xg03);
					 }else if(percent>=80){
						 iv_biao.setBackgroundResource(R.drawable.xg04);
					 }
					 tv_ka_meili.setText("叮叮交友里"+percent+"%的人都觉得我是一个性感的人，本宫天生丽质，不服你也加入来跑个分啊！");
				 }
				 
			 }else{//男生
				 if("0".equals(preferenceUtil.getBQ())){//可爱
					 if(percent>=25 && percent <30){
						 iv_biao.setBackgroundResource(R.drawable.keai_01);
					 }else if(percent>=30 && percent <50){
						 iv_biao.setBackgroundResource(R.drawable.keai_02); 
					 }else if(percent>=50 && percent <80){
						 iv_biao.setBackgroundResource(R.drawable.keai_03);
					 }else if(percent>=80){
						 iv_biao.setBackgroundResource(R.drawable.keai_04);
					 }
					 tv_ka_meili.setText("叮叮交友里"+percent+"%的人都觉得我是一个可爱的男生，搞怪逗趣是我的专长，来交朋友吧！");
				 }else if("1".equals(preferenceUtil.getBQ())){//阳光
					 if(percent>=25 && percent <30){
						 iv_biao.setBackgroundResource(R.drawable.yangguang_01);
					 }else if(percent>=30 && percent <50){
						 iv_biao.setBackgroundResource(R.drawable.yangguang_02); 
					 }else if(percent>=50 && percent <80){
						 iv_biao.setBackgroundResource(R.drawable.yangguang_03);
					 }else if(percent>=80){
						 iv_biao.setBackgroundResource(R.drawable.yangguang_04);
					 }
					 tv_ka_meili.setText("叮叮交友里"+percent+"%的人都觉得我是一个阳光大男孩，笑起来有没有感觉很温暖呢。");
				 }else if("2".equals(preferenceUtil.getBQ())){//帅气
					 if(percent>=25 && percent <30){
						 iv_biao.setBackgroundResource(R.drawable.shuaiqi_01);
					 }else if(percent>=30 && percent <50){
						 iv_biao.setBackgroundResource(R.drawable.shuaiqi_02); 
					 }else if(percent>=50 && percent <80){
						 iv_biao.setBackgroundResource(R.drawable.shuaiqi_03);
					 }else if(percent>=80){
						 iv_biao.setBackgroundResource(R.drawable.shuaiqi_04);
					 }
					 tv_ka_meili.setText("叮叮交友里"+percent+"%的人都觉得我是一个大帅哥，很帅么？其实还好啦，哇哈哈哈哈！");
				 }else if("3".equals(preferenceUtil.getBQ())){//酷男
					 if(percent>=25 && percent <30){
						 iv_biao.setBackgroundResource(R.drawable.kunan_01);
					 }else if(percent>=30 && percent <50){
						 iv_biao.setBackgroundResource(R.drawable.kunan_02); 
					 }else if(percent>=50 && percent <80){
						 iv_biao.setBackgroundResource(R.drawable.kunan_03);
					 }else if(percent>=80){
						 iv_biao.setBackgroundResource(R.drawable.kunan_04);
					 }
					 tv_ka_meili.setText("叮叮交友里"+percent+"%的人都觉得我是一个酷男，酷只是我的外表，我的内心热情似火哟。");
				 }
				 
			 }
		// The loader is created once and kept in the field.
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		}
		LogUtils.i("参赛头像：   "+preferenceUtil.getFaceImg());
		// Starts loading the stored face URL into the round image view.
		bitmapUtils.display(iv_ka_faceimage, preferenceUtil.getFaceImg());
	}

	/**
	 * Gives BitmapHelp this activity as its Activity.
	 */
	public Activity getActivity() {
		return this;
	}

	@OnClick(R.id.iv_mei_back)
	public void iv_mei_back(View view){
		finish();
	}
	
	@OnClick(R.id.tv_save)
	public void tv_save(View view){
	      SaveBitmap();
	      // On success the toast shows ImageUrl, the path just written. On failure the result is
	      // only logged.
	      if(SaveBitmap()){
				  Toast.makeText(MeiLi_CardActivity.this, "保存成功，您可以到"+ImageUrl+"中查看您保存的卡片", Toast.LENGTH_SHORT).show();
				  LogUtils.i("****保存成功*****"+ImageUrl);
			  }else{
				  LogUtils.i("**保存失败*******");
			  }
	      
			}

	/**
	 * Captures rl_card at its current laid-out size into an RGB_565 bitmap. Bitmap.createBitmap
	 * throws if the width or height is zero, so this only works after layout. Every save writes to
	 * the same name, card.JPG, replacing the earlier file.
	 */
	private boolean SaveBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(rl_card.getWidth(),rl_card.getHeight(),Bitmap.Config.RGB_565); 			
        Canvas canvas = new Canvas(bitmap); 			
        rl_card.draw(canvas); 	
		return saveBitmapToSDCard(bitmap, "card.JPG");
	}
	
	
	/*
 * 点击分享魅力卡  判断是否保存成功
 */
@OnClick(R.id.tv_fenxiang)
public void fenxiang(View view) {
	// Shares only when the file was written, because ShareMeil passes ImageUrl as the image to
	// share.
	if(SaveBitmap()){
		ShareMeil();
	}else{
		 LogUtils.i("**保存失败*******");
		 Toast.makeText(MeiLi_CardActivity.this, "请重试", Toast.LENGTH_SHORT).show();
	 }
}
/*
 * 分享魅力卡
 */
private void ShareMeil() {
	// Builds the share dialog with its title, text and the saved card image. setSilent(false)
	// shows the platform chooser.
	OnekeyShare oks = new OnekeyShare();

	// 分享时Notification的图标和文字
	oks.setNotification(R.drawable.icon,"叮叮");
	// title标题
	oks.setTitle("我的“叮叮”魅力卡");
// text是分享文本
	oks.setText("叮叮交友，学生自己的交友社区，兴趣匹配快速交友，长相PK评选校花校草。你也快来加入吧！");
// imagePath是本地的图片路径
	oks.setImagePath(ImageUrl);

// 是否直接分享（true则直接分享; false则选择分享平台）
	oks.setSilent(false);//弹出九宫格
	// 启动分享GUI
	oks.show(MeiLi_CardActivity.this);
	// The server is told right after the dialog opens, whether or not the user goes on to share.
	ShareMeilToNet();
}

/*
 * 取消分享
 */
@Override
public void onCancel(Platform platform, int action) {
	 // Sends the callback to handleMessage through UIHandler instead of showing the result here.
	 Message msg = new Message();
     msg.what = MSG_ACTION_CCALLBACK;
     // arg1 3 is read by handleMessage as a cancel.
     msg.arg1 = MSG_CANCEL_NOTIFY;
     msg.arg2 = action;
     msg.obj = platform;
     LogUtils.i("----------------onCancel");
     UIHandler.sendMessage(msg, this);
}

/*
 * 分享成功
 */
@Override
public void onComplete(Platform platform, int action,
		HashMap<String, Object> res) {
	 Message msg = new Message();
     msg.what = MSG_ACTION_CCALLBACK;
     // arg1 1 means success in handleMessage's inner switch.
     msg.arg1 = 1; // 成功
     msg.arg2 = action;
     msg.obj = platform;
     LogUtils.i("----------------onComplete");
     UIHandler.sendMessage(msg, this);

}

/*
 * 分享失败
 */
@Override
public void onError(Platform platform, int action, Throwable t) {
	 t.printStackTrace();
	 
	  Message msg = new Message();
      msg.what = MSG_ACTION_CCALLBACK;
      msg.arg1 = 2; // 失败
      msg.arg2 = action;
      // Unlike the other two callbacks, obj holds the throwable, not the platform. handleMessage
      // does not read obj for this message.
      msg.obj = t;
      LogUtils.i("----------------onError");
      UIHandler.sendMessage(msg, this);

}

/*
 * 显示分享结果通知
 */
private void showNotification(long cancelTime, String text) {
	LogUtils.i("----------------showNotification");
    // Removes any notification left from an earlier share, posts the new one, and can schedule its
    // removal. Any exception here is only printed.
    try {
        Context app = getApplicationContext();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // One fixed id ties together the cancel, the post and the delayed removal, so at most one
        // result notification is shown at a time.
        final int NOTIFY_ID = 165191050;
        nm.cancel(NOTIFY_ID);

        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.ic_launcher, text, when);
        // The PendingIntent wraps an empty Intent.
        PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
  
        notification.setLatestEventInfo(app, "sharesdk test", text, pi);
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        nm.notify(NOTIFY_ID, notification);
        // For example, cancelTime 2000 sends MSG_CANCEL_NOTIFY about 2 s later, carrying the
        // manager in obj and the id in arg1.
        if(cancelTime > 0) {
            Message msg = new Message();
            msg.what = MSG_CANCEL_NOTIFY;
            msg.obj = nm;
            msg.arg1 = NOTIFY_ID;
            UIHandler.sendMessageDelayed(msg, cancelTime, this);
        }
    } catch(Exception e) {
        e.printStackTrace();
    }
}

//弹toast 判断
protected void Getresult(String result) {
	// Only these two server replies show a toast. Any other reply does nothing visible.
	if(result.equals(Constants.RECEIVE_THE_SUCCESS)){
		LogUtils.i("分享成功");
		Toast.makeText(MeiLi_CardActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
	}else if(result.equals(Constants.IS_SHARED)){
		LogUtils.i("已经分享过了");
		Toast.makeText(MeiLi_CardActivity.this, "已经分享过了", Toast.LENGTH_SHORT).show();
	}
}

/*
 * 通知服务器已分享魅力卡
 */

private void ShareMeilToNet() {
	//得到网址
	final String url =Constants.SHAREMEIL;
	//新建一个类用于提交一些信息
	HttpUtils http = new HttpUtils();
	//新建一个Params （参数） 属性
	RequestParams params = new RequestParams();
	///得到用户的id
	String id = preferenceUtil.getId();
	// The request body carries only the stored user id under "uid".
	params.addBodyParameter("uid", id);
	//发送请求
	http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LogUtils.d("分享魅力卡返回的是： "+ responseInfo.result);
			// The raw response string decides which toast, if any, is shown.
			Getresult(responseInfo.result);
			}

		// A network failure is ignored, with no log and no toast.
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	});
}
public boolean saveBitmapToSDCard(Bitmap bmp, String imgName) {
	OutputStream os = null;
	// mkdir makes only the last level of the folder and its return value is ignored. If the parent
	// folder is missing, FileOutputStream throws FileNotFoundException and the method returns
	// false.
	File file = new File(Constants.SD);
	file.mkdir();
	String filename = imgName;
	File file1 = new File(Constants.SD , filename);
	// ImageUrl is set before writing, so it holds this path even when the write fails.
	ImageUrl = Constants.SD +filename;
	try {
		os = new FileOutputStream(file1);
		
		// Writes the bitmap as a JPEG at quality 100.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return false;
	} finally {
		// The stream is closed on every path. A failure to close is only printed, and the method
		// still returns true.
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	return true;
}
@Override
public boolean handleMessage(Message msg) {
	// Handles the messages sent by the share callbacks and by showNotification's delayed removal.
	// Each result message gets a notification that removes itself after 2000 ms.
	switch (msg.what) {
    case MSG_TOAST: { // Toast
         String text = String.valueOf(msg.obj);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    } break;
    case MSG_ACTION_CCALLBACK: {
        //msg.arg1：1：成功（complete） 2：失败（error） 3：取消（cancel）
        switch (msg.arg1) {
        case 1: { // 成功
            LogUtils.i("分享完成");
            showNotification(2000, "分享完成");
        } break;
        case 2: { // 失败
        	showNotification(2000, "分享失败");
        } break;
        case 3: { // 取消
        	showNotification(2000, "取消分享");
        } break;
        }
    } break;
    case MSG_CANCEL_NOTIFY: {
        NotificationManager nm = (NotificationManager) msg.obj;
        if(nm != null) {
            // Cancels the notification whose id came in arg1.
            nm.cancel(msg.arg1);
        }
    }
    break;
	}
    // Returns false for every message, so UIHandler gets no report that the message was handled.
    return false;
}

	@Override
public void getMessage(TestMessage testMessage){
		// Only logs the message and does nothing else with it.
		LogUtils.i("---getMessage");
	}
}
