/*
 * A settings screen for a quiet period, made of an on/off switch and start and end time labels.
 * init restores the stored state from SharePreferenceUtil, and the switch and the two time pickers
 * change only the screen and the isBotherSetting field. On save, the code posts either the chosen
 * times to Constants.STARTDISTURB or only the user id to Constants.CLOSEDISTURB. Preferences are
 * written, and the screen closed, only when the server reply equals Constants.RECEIVE_THE_SUCCESS.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.dialog.NotAvoidDialog;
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

import java.util.Calendar;

public class NotAvoidActivity extends MyActivity {

	/**
	 * One Calendar shared by both time pickers; each handler resets it to the current time before
	 * reading or setting it.
	 */
	private Calendar c;
	/**
	 * Zero-padded hour text written by whichever time picker fired last; both listeners overwrite
	 * this shared field.
	 */
	private String HOUR;
	private String MINUTE;
	@ViewInject(R.id.rl_strat_time)
	private RelativeLayout rl_strat_time;
	@ViewInject(R.id.rl_end_time)
	private RelativeLayout rl_end_time;
	@ViewInject(R.id.iv_selector_switch)
	private ImageView selector_switch;
	@ViewInject(R.id.tv_strat_time)
	private TextView tv_strat_time;
	@ViewInject(R.id.tv_end_time)
	private TextView tv_end_time;
	@ViewInject(R.id.iv_not_avoid_save)
	private ImageView iv_not_avoid_save;

	// 是否选中
	private Boolean isBotherSetting = false;
	NotAvoidDialog.Builder builder;
	private SharePreferenceUtil util;
	@ViewInject(R.id.backImageView)
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.not_avoid);
		init();
	}

	private void init() {
		ViewUtils.inject(getActivity());
		util = new SharePreferenceUtil(getActivity(),
				Constants.SAVE_USER);
		builder = new NotAvoidDialog.Builder(getActivity());
		c = Calendar.getInstance();
		isBotherSetting = util.isBotherSetting();

		LogUtils.i(isBotherSetting + "");
		if (isBotherSetting) {
			LogUtils.i(util.isBotherSetting() + "");
			selector_switch.setImageResource(R.drawable.switchon);
			tv_strat_time.setText(util.getStartTime());
			tv_end_time.setText(util.getEndTime());
		} else {
			LogUtils.i(util.isBotherSetting() + "");
			selector_switch.setImageResource(R.drawable.switchoff);
		}

	}

	private Activity getActivity() {
		return NotAvoidActivity.this;
	}

	@OnClick(R.id.iv_selector_switch)
	public void selector_switch(View v) {

		isBotherSetting = !isBotherSetting;

		// Turning the switch on always resets both labels to the fixed 21:00 and 7:00, discarding
		// times picked earlier. Turning it off leaves the labels unchanged. The logged value is
		// the stored preference, not the new toggle.
		if (isBotherSetting) {
			LogUtils.i(util.isBotherSetting() + "");
			selector_switch.setImageResource(R.drawable.switchon);
			tv_strat_time.setText("21:00");
			tv_end_time.setText("7:00");
		} else {
			LogUtils.i(util.isBotherSetting() + "");
			selector_switch.setImageResource(R.drawable.switchoff);
		}

		LogUtils.i("此时isBotherSetting的状态是：    " + isBotherSetting);

	}

	@OnClick(R.id.rl_strat_time)
	public void rl_strat_time(View v) {

		// The picker opens at the current time, not at the time shown in the label.
		c.setTimeInMillis(System.currentTimeMillis());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// 创建一个TimePickerDialog实例，并把它显示出来
		// 解释一哈，Activity是context的子类
		new TimePickerDialog(getActivity(),
				// 绑定监听器
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						c.setTimeInMillis(System.currentTimeMillis());
						c.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c.set(Calendar.MINUTE, minute);
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);

						// 将选择的时间显示到界面的TextView上面
						if (hourOfDay > 9) {
							HOUR = String.valueOf(hourOfDay);
						} else {
							HOUR = "0" + String.valueOf(hourOfDay);
						}
						if (minute > 9) {
							MINUTE = String.valueOf(minute);
						} else {
							MINUTE = "0" + String.valueOf(minute);
						}
						tv_strat_time.setText(new StringBuilder()
								.append(HOUR).append(":").append(MINUTE).toString());
					}
					// 设置初始时间
				}, hour, minute,
				// true表示采用24小时制
				true).show();

	}

	@OnClick(R.id.rl_end_time)
	public void rl_end_time(View v) {

		// Mirrors rl_strat_time but writes to the end-time label; the same shared c, HOUR and
		// MINUTE fields are reused.
		c.setTimeInMillis(System.currentTimeMillis());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// 创建一个TimePickerDialog实例，并把它显示出来
		// 解释一哈，Activity是context的子类
		new TimePickerDialog(getActivity(),
				// 绑定监听器
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						c.setTimeInMillis(System.currentTimeMillis());
						c.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c.set(Calendar.MINUTE, minute);
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);

						// 将选择的时间显示到界面的TextView上面
						if (hourOfDay > 9) {
							HOUR = String.valueOf(hourOfDay);
						} else {
							HOUR = "0" + String.valueOf(hourOfDay);
						}
						if (minute > 9) {
							MINUTE = String.valueOf(minute);
						} else {
							MINUTE = "0" + String.valueOf(minute);
						}
						LogUtils.i(HOUR + MINUTE);
						tv_end_time.setText(new StringBuilder().append(HOUR)
								.append(":").append(MINUTE).toString());
					}
					// 设置初始时间
				}, hour, minute,
				// true表示采用24小时制
				true).show();

	}

	// 点击保存
	@OnClick(R.id.iv_not_avoid_save)
	public void iv_not_avoid_save(View v) {
		// Without a network, only a toast is shown: nothing is sent and the stored settings are
		// untouched.
		if (Utils.isNetworkAvailable(getActivity())) {
			if (isBotherSetting) {
				SaveOpen();

			} else {
				SaveClose();

			}

		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 保存开启防打扰
	private void SaveOpen() {
		LogUtils.d("开启防打扰");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The label texts are sent exactly as displayed, so after a switch-on without picking they
		// are "21:00" and "7:00".
		params.addBodyParameter("uid", util.getId());
		params.addBodyParameter("startTime", tv_strat_time.getText()
				.toString());
		params.addBodyParameter("endTime", tv_end_time.getText().toString());

		http.send(HttpRequest.HttpMethod.POST,
				Constants.STARTDISTURB,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String errorMsg) {
						// A failed request is only logged; the screen stays open and the stored
						// settings keep their old values.
						LogUtils.i(exception.getMessage() + "   "
								+ exception.getExceptionCode());

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						LogUtils.i("开启防打扰返回的是： " + responseInfo.result);
						SetResultForOpen(responseInfo.result);

					}
				});
	}

	// 保存关闭防打扰
	private void SaveClose() {
		LogUtils.d("关闭防打扰");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", util.getId());

		http.send(HttpRequest.HttpMethod.POST,
				Constants.CLOSEDISTURB,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String errorMsg) {
						LogUtils.i(exception.getMessage() + "   "
								+ exception.getExceptionCode());

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						LogUtils.i("关闭防打扰返回的是： " + responseInfo.result);
						SetResultForClose(responseInfo.result);

					}
				});
	}

	// 防打扰开启成功后保存设置
	protected void SetResultForOpen(String result) {
		// Any reply other than the exact success string is ignored silently: no message, no
		// preference change, and the screen stays open.
		if (result.equals(Constants.RECEIVE_THE_SUCCESS)) {
			Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
			util.setBotherSetting(true);
			util.setStartTime(tv_strat_time.getText().toString());
			util.setEndTime(tv_end_time.getText().toString());
			finish();
		}
	}

	// 防打扰关闭成功后清除设置
	protected void SetResultForClose(String result) {
		if (result.equals(Constants.RECEIVE_THE_SUCCESS)) {
			Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
			util.setBotherSetting(false);
			// The stored times are cleared to empty strings along with the flag, so the next init
			// shows the layout's default labels.
			util.setStartTime("");
			util.setEndTime("");
			finish();
		}
	}

	@OnClick(R.id.backImageView)
	public void backImageView(View v) {
		// The positive button, labelled 取消, only closes the dialog. The negative button, labelled
		// 确定, closes the screen without saving any change.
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
