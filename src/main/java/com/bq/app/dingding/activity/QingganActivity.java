/*
 * Lets the user pick one of six relationship statuses and saves the choice to preferences when
 * they leave through the back image. The current choice lives in QGZK, seeded from the stored
 * value in init. Each option's click handler replaces it and repaints all six views so that only
 * the tapped one shows the clicked background. Nothing else in this class writes the value, so a
 * choice is stored only through iv_back.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class QingganActivity extends MyActivity {
	
	@ViewInject(R.id.tv_baomi)
	private TextView tv_baomi;
	@ViewInject(R.id.tv_danshen)
	private TextView tv_danshen;
	@ViewInject(R.id.tv_yihun)
	private TextView tv_yihun;
	@ViewInject(R.id.tv_tongxing)
	private TextView tv_tongxing;
	@ViewInject(R.id.tv_shuangxing)
	private TextView tv_shuangxing;
	@ViewInject(R.id.tv_lianaizhong)
	private TextView tv_lianaizhong;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	/**
	 * Opened on the Constants.SAVE_USER store. It is read in init and written in iv_back.
	 */
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * The default value, used when nothing is tapped and nothing was saved before; its button is not
	 * highlighted at start.
	 */
	private String QGZK = "单身";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qinggan_layout);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		// An empty stored value keeps the 单身 default, and any other stored value replaces it, even
		// one that is not among the six options. Example: a stored 已婚 is written back as 已婚 if the
		// user taps back without choosing.
		if (!"".equals(sharePreferenceUtil.getQinggan())) {
			QGZK = sharePreferenceUtil.getQinggan(); // 不点选项就返回时留住已存的
		}
	}

	private Activity getActivity() {
		return this;
	}
	
	/**
	 * All six handlers follow the same pattern: set QGZK to the option text, give the option's own
	 * view qinggan_click and give the other five qinggan_nomal. Adding an option means adding a
	 * line to every handler.
	 */
	@OnClick(R.id.tv_baomi)
	public void tv_baomi(View v){
		QGZK = "保密";
		tv_baomi.setBackgroundResource(R.drawable.qinggan_click);
		tv_danshen.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_yihun.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_tongxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_shuangxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_lianaizhong.setBackgroundResource(R.drawable.qinggan_nomal);
	}
	
	@OnClick(R.id.tv_danshen)
	public void tv_danshen(View v){
		QGZK = "单身";
		tv_baomi.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_danshen.setBackgroundResource(R.drawable.qinggan_click);
		tv_yihun.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_tongxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_shuangxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_lianaizhong.setBackgroundResource(R.drawable.qinggan_nomal);
	}
	@OnClick(R.id.tv_yihun)
	public void tv_yihun(View v){
		QGZK = "已婚";
		tv_baomi.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_danshen.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_yihun.setBackgroundResource(R.drawable.qinggan_click);
		tv_tongxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_shuangxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_lianaizhong.setBackgroundResource(R.drawable.qinggan_nomal);
	}
	@OnClick(R.id.tv_tongxing)
	public void tv_tongxing(View v){
		QGZK = "同性";
		tv_baomi.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_danshen.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_yihun.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_tongxing.setBackgroundResource(R.drawable.qinggan_click);
		tv_shuangxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_lianaizhong.setBackgroundResource(R.drawable.qinggan_nomal);
	}
	@OnClick(R.id.tv_shuangxing)
	public void tv_shuangxing(View v){
		QGZK = "双性";
		tv_baomi.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_danshen.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_yihun.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_tongxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_shuangxing.setBackgroundResource(R.drawable.qinggan_click);
		tv_lianaizhong.setBackgroundResource(R.drawable.qinggan_nomal);
	}
	@OnClick(R.id.tv_lianaizhong)
	public void tv_lianaizhong(View v){
		QGZK = "恋爱中";
		tv_baomi.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_danshen.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_yihun.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_tongxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_shuangxing.setBackgroundResource(R.drawable.qinggan_nomal);
		tv_lianaizhong.setBackgroundResource(R.drawable.qinggan_click);
	}
	/**
	 * Saves whatever QGZK holds, either the last tapped option or the seeded value, then closes.
	 * No result is returned to the caller.
	 */
	@OnClick(R.id.iv_back)
	public void iv_back(View v) {
		sharePreferenceUtil.setQinggan(QGZK);
		finish();
	}
	
	/**
	 * Forwards to processTheMessage with no user id.
	 */
	@Override
	public void getMessage(TestMessage message) {
		processTheMessage(message, null, true);
	}

}
