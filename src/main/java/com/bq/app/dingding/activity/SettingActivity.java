/*
 * Hosts the settings screen, where each row either opens another screen or acts in place.
 * ViewUtils.inject in onCreate fills the annotated view fields and binds the @OnClick handlers, so
 * every handler depends on that call. The cache row clears the image cache through a lazily
 * created BitmapUtils. The logout row first asks for confirmation; only the positive button
 * overwrites the stored profile, stops push and the background service, opens the login screen and
 * shuts the app down.
 */
package com.bq.app.dingding.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.view.dialog.CustomDialog;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.igexin.slavesdk.MessageManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
 * @ 设置 
 */
public class SettingActivity extends MyActivity {

	/**
	 * These fields are filled by ViewUtils.inject in onCreate and stay null before it runs.
	 */
	@ViewInject(R.id.outLayout)
	private RelativeLayout outLayout;

	@ViewInject(R.id.ll_notice)
	private LinearLayout tv_notice;

	@ViewInject(R.id.ll_blacklist)
	private LinearLayout tv_blacklist;

	@ViewInject(R.id.ll_not_avoid)
	private LinearLayout tv_not_avoid;

	@ViewInject(R.id.ll_delte_data)
	private LinearLayout tv_delte_data;

	@ViewInject(R.id.ll_convention)
	private LinearLayout tv_convention;

	@ViewInject(R.id.ll_feedback)
	private LinearLayout tv_feedback;

	@ViewInject(R.id.ll_helper)
	private LinearLayout tv_helper;

	@ViewInject(R.id.ll_about)
	private LinearLayout tv_about;

	@ViewInject(R.id.backImageView)
	private ImageView backImageView;

	/**
	 * Created on the first cache clear and reused for later clicks.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject runs, otherwise the injected ids would
		// not resolve to views and the click bindings would have nothing to attach to.
		setContentView(R.layout.setting_activity);
		// Registering here lets MyApplication.exit() reach this activity during logout.
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

	}

	// 聊天设置 --> 新消息提示
	@OnClick(R.id.ll_notice)
	public void tv_notice(View v) {
		Intent intent = new Intent(SettingActivity.this, NoticeActivity.class);
		startActivity(intent);
	}

	// 黑名单
	@OnClick(R.id.ll_blacklist)
	public void tv_blacklist(View v) {
		Intent intent = new Intent(SettingActivity.this, BlackActivity.class);
		startActivity(intent);
	}

	// 免打扰
	@OnClick(R.id.ll_not_avoid)
	public void tv_not_avoid(View v) {
		Intent intent = new Intent(SettingActivity.this, NotAvoidActivity.class);
		startActivity(intent);
	}

	// 清除图片缓存
	@OnClick(R.id.ll_delte_data)
	public void tv_delte_data(View v) {

		// The BitmapUtils is built only when a clear is actually requested, and every later click
		// reuses the same instance.
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(this);
		}
		bitmapUtils.clearCache();

		Toast.makeText(SettingActivity.this, "清除缓存!", Toast.LENGTH_LONG).show();

	}

	// 用户协议
	@OnClick(R.id.ll_convention)
	public void tv_convention(View v) {
		Intent intent = new Intent(SettingActivity.this, ConventionActivity.class);
		startActivity(intent);
	}

	// 意见反馈
	@OnClick(R.id.ll_feedback)
	public void tv_feedback(View v) {
		Intent intent = new Intent(SettingActivity.this, UserideaActivity.class);
		startActivity(intent);
	}

	// 功能帮助
	@OnClick(R.id.ll_helper)
	public void tv_helper(View v) {
		Intent intent = new Intent(SettingActivity.this, GuideActivity.class);
		// The "BZ" extra is passed as the string "1", not as an int, so GuideActivity must read it
		// as a string.
		intent.putExtra("BZ", "1");
		startActivity(intent);
	}

	// 关于
	@OnClick(R.id.ll_about)
	public void tv_about(View v) {
		Intent intent = new Intent(SettingActivity.this, VersionActivity.class);
		startActivity(intent);
	}

	// 退出
	@OnClick(R.id.outLayout)
	public void outLayout(View v) {
		showLogoutConfirm();
	}

	/**
	 * Nothing changes until the user confirms; the negative button only dismisses the dialog.
	 */
	private void showLogoutConfirm() {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.logout_message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Reconnection is switched off before exit("logout") runs and before the stored
				// fields are overwritten.
				getUtil().setReconnection(false);
				HttpUtils httpUtils = new HttpUtils();

				exit("logout");

				// Each saved profile field, including the password, is overwritten through the
				// shared util.
				getUtil().setId("");
				getUtil().setName("");
				getUtil().setFaceImg("");
				getUtil().setEmail("");
				getUtil().setPasswd("");
				getUtil().setSchool("");
				getUtil().setcity("");
				getUtil().setInterests("");
				getUtil().setStars("");
				getUtil().setMovies("");
				getUtil().setMusic("");
				getUtil().setChumodi("");
				getUtil().setBooks("");

				dialog.dismiss();

				// 停止个推推送
				MessageManager.getInstance().stopService(
						SettingActivity.this);

				// 停止后台服务
				Intent service = new Intent(SettingActivity.this,
						GetMsgService.class);
				// The background message service is stopped after the push service, so neither
				// keeps delivering once the user is logged out.
				stopService(service);

				// 跳转到登录界面
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				// The login screen is requested before MyApplication.exit() is called.
				startActivity(intent);

				MyApplication.getInstance().exit();

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.create().show();

	}

	@OnClick(R.id.backImageView)
	public void back(View v) {
		finish();
	}

	@Override
	public void getMessage(TestMessage msg) {
		// This screen adds no message handling of its own; incoming messages go straight to the
		// inherited processTheMessage with a null second argument and true.
		processTheMessage(msg, null, true);
	}
}
