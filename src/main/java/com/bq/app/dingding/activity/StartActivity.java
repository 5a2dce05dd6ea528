/*
 * Splash screen shown full-screen with no title bar, which marks reconnection as wanted in the
 * saved user preferences, stretches the tree image to the screen width and routes onward after
 * half a second. onCreate registers the activity with the application, loads the layout and the
 * preference helper, then calls init to inject views and size the tree. onResume posts the routing
 * step: a stored user id opens MainActivity, otherwise the guide appears on first launch or the
 * login screen after that, and this screen finishes in every branch.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bq.app.dingding.R;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class StartActivity extends Activity {

	private ImageView iv_kaiji;
	private SharePreferenceUtil util;
	private Handler handler;
	@ViewInject(R.id.iv_start_tree)
	private ImageView iv_start_tree;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		MyApplication.getInstance().addActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
		iv_kaiji = (ImageView) findViewById(R.id.kaiji);
		util = new SharePreferenceUtil(this, Constants.SAVE_USER);
		util.setReconnection(true);
		init();
	}

	public void init() {
		// Fills iv_start_tree; it must run before setLayoutParams below, which would otherwise hit
		// a null view.
		ViewUtils.inject(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Keeps the tree at a 640:682 width-to-height ratio; multiplying first avoids integer
		// truncation, e.g. 720 wide gives 720*682/640 = 767.
		int treeHeight = screenWidth * 682 / 640;
		int heightPixels = dm.heightPixels;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
		lp.height = treeHeight;
		lp.width = screenWidth;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		iv_start_tree.setLayoutParams(lp);
 	}

	@Override
	protected void onResume() {
		// 实例化handler
		handler = new Handler();
		// The Handler is created on the main thread, so the runnable runs there 500 ms later; each
		// resume posts a new one.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// An id that is neither empty nor null counts as logged in and opens MainActivity
				// on tab page 2.
				if(!"".equals(util.getId()) && util.getId()!=null){
				Intent intent = new Intent(StartActivity.this,
						MainActivity.class);
					intent.putExtra("tabPage", 2);
					startActivity(intent);
					finish();
				
				} else {
					finish();
					if(util.getisFirst()){
						Intent intent = new Intent(StartActivity.this,
								GuideActivity.class);
						intent.putExtra("BZ", "0");
						startActivity(intent);
						finish();
					}
					else{
						Intent intent = new Intent(StartActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}, 500);
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
