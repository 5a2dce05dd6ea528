/*
 * A settings screen for vibration and sound alerts, made of two on/off switches. init loads both
 * flags from SharePreferenceUtil into isVibrator and lingsheng and sets the matching switch icons.
 * Each click flips one field and its icon in memory only. Save writes both flags to preferences
 * and closes the screen without any network call, while the back button asks for confirmation and
 * then closes without saving.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.view.dialog.NotAvoidDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NoticeActivity extends MyActivity {

	@ViewInject(R.id.rl_strat_time)
	private RelativeLayout rl_strat_time;
	@ViewInject(R.id.rl_end_time)
	private RelativeLayout rl_end_time;

	@ViewInject(R.id.iv_notice_zhendong)
	private ImageView iv_notice_zhendong;
	@ViewInject(R.id.iv_notice_lingsheng)
	private ImageView iv_notice_lingsheng;
	@ViewInject(R.id.iv_notice_save)
	private ImageView iv_notice_save;

	// 是否选中
	private Boolean isVibrator = false;
	private Boolean lingsheng = false;
	boolean voiceReminder = false;
	NotAvoidDialog.Builder builder;
	private SharePreferenceUtil util;
	@ViewInject(R.id.backImageView)
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.notice);
		init();
	}

	private void init() {
		ViewUtils.inject(getActivity());
		util = new SharePreferenceUtil(getActivity(),
				Constants.SAVE_USER);
		builder = new NotAvoidDialog.Builder(getActivity());
		LogUtils.i(isVibrator + "");
		// The in-memory flags are copied from preferences here, so edits made before a save and
		// then discarded leave the stored values unchanged.
		if (util.isVibrator()) {
			iv_notice_zhendong.setImageResource(R.drawable.switchon);
			isVibrator = true;
		} else {
			iv_notice_zhendong.setImageResource(R.drawable.switchoff);
			isVibrator = false;
		}
		if (util.isVoiceReminder()) {
			iv_notice_lingsheng.setImageResource(R.drawable.switchon);
			lingsheng = true;
		} else {
			iv_notice_lingsheng.setImageResource(R.drawable.switchoff);
			lingsheng = false;
		}
	}

	private Activity getActivity() {
		return NoticeActivity.this;
	}

	@OnClick(R.id.iv_notice_zhendong)
	public void cb_notice_zhendong(View v) {
		// Flips the vibration flag and swaps the icon so the image always matches the field that
		// save writes.
		if (isVibrator) {
			isVibrator = false;
			iv_notice_zhendong.setImageResource(R.drawable.switchoff);
		} else {
			isVibrator = true;
			iv_notice_zhendong.setImageResource(R.drawable.switchon);
		}

	}

	@OnClick(R.id.iv_notice_lingsheng)
	public void cb_notice_lingsheng(View v) {
		if (lingsheng) {
			lingsheng = false;
			iv_notice_lingsheng.setImageResource(R.drawable.switchoff);
		} else {
			lingsheng = true;
			iv_notice_lingsheng.setImageResource(R.drawable.switchon);
		}
	}

	@OnClick(R.id.iv_notice_save)
	public void iv_notice_save(View v) {
		// Both flags are written on every save, even if only one changed, and the screen then
		// closes.
		util.setVoiceReminder(lingsheng);
		util.setVibrator(isVibrator);
		finish();

	}

	@OnClick(R.id.backImageView)
	public void backImageView(View v) {
		// The positive button, labelled 取消, only dismisses the dialog; the negative one, labelled
		// 确定, finishes the screen and drops unsaved toggles.
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtils.e("取消");
					}
				});
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}

}
