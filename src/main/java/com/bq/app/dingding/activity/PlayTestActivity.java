/*
 * Lets the user pick a sex and a school level, highlighting the chosen option, then starts
 * Play_Baqiang_ImageActivity with those picks as string extras and closes itself.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 海选选择 性别 页面
 */
public class PlayTestActivity extends Activity{
	
	
	
	@ViewInject(R.id.backImageView)
	private ImageView backImageView;
	@ViewInject(R.id.playTest_meal)
	private TextView playTest_meal;
	@ViewInject(R.id.playTest_femeal)
	private TextView playTest_femeal;
	@ViewInject(R.id.daxue)
	private TextView daxue;
	@ViewInject(R.id.gaozhong)
	private TextView gaozhong;
	@ViewInject(R.id.chuzhong)
	private TextView chuzhong;
	@ViewInject(R.id.tv_start_play)
	private TextView tv_start_play;
	
	/**
	 * 1 means male and 2 female; sent as "m" or "f".
	 */
	private int sex = 1;
	/**
	 * 1 university, 2 high school, 3 middle school; sent reduced by one.
	 */
	private int xueji = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.play_test_activity);
		// Injection follows setContentView so the annotated views exist to be bound.
		ViewUtils.inject(getActivity());
		
	}
	/**
	 * 返回键
	 * @param v
	 */
	@OnClick(R.id.backImageView)
	public void back(View v) {
		finish();
	}
	
	/**
	 * 男
	 * @param v
	 */
	@OnClick(R.id.playTest_meal)
	public void playTest_meal(View v) {
		// Only the chosen option is coloured; the other goes grey.
		playTest_meal.setBackgroundResource(R.color.lanse);
		playTest_femeal.setBackgroundResource(R.color.huise);
		sex = 1;
	}
	
	/**
	 *  女
	 * @param v
	 */
	@OnClick(R.id.playTest_femeal)
	public void playTest_femeal(View v) {
		playTest_meal.setBackgroundResource(R.color.huise);
		playTest_femeal.setBackgroundResource(R.color.fenhong);
		sex = 2;
	}
	/**
	 * 大学
	 * @param v
	 */
	@OnClick(R.id.daxue)
	public void daxue(View v) {
		daxue.setBackgroundResource(R.color.gaem_one_color);
		gaozhong.setBackgroundResource(R.color.huise);
		chuzhong.setBackgroundResource(R.color.huise);
	    xueji = 1;
	}
	/**
	 * 高中
	 * @param v
	 */
	@OnClick(R.id.gaozhong)
	public void gaozhong(View v) {
		daxue.setBackgroundResource(R.color.huise);
		gaozhong.setBackgroundResource(R.color.gaem_one_color);
		chuzhong.setBackgroundResource(R.color.huise);
		xueji = 2;
	}
	/**
	 * 初中
	 * @param v
	 */
	@OnClick(R.id.chuzhong)
	public void chuzhong(View v) {
		daxue.setBackgroundResource(R.color.huise);
		gaozhong.setBackgroundResource(R.color.huise);
		chuzhong.setBackgroundResource(R.color.gaem_one_color);
		xueji = 3;
	}
	
	/**
	 * 开始比赛
	 * @param v
	 */
	@OnClick(R.id.tv_start_play)
	public void tv_start_play(View v) {
		Intent intent = new Intent(getActivity(), Play_Baqiang_ImageActivity.class); 
		intent.putExtra("gtype", "0");
		intent.putExtra("test", "1");
		// Any value other than 2 sends "m".
		intent.putExtra("sex", sex == 2 ? "f" : "m");
		// High school gives xueji 2, sent as "1"; the three choices map to "0", "1" and "2".
		intent.putExtra("xuej", String.valueOf(xueji - 1));
		startActivity(intent);
		finish();
	}
	
	
	
	
	 public Activity getActivity() {
		return PlayTestActivity.this;
	 }
}
