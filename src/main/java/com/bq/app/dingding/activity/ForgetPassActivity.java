/*
 * Lets the user request a password by mail. Tapping getpassTest checks that the mail field is not
 * empty and sends it in a POST to Constants.GETPWD. A wait dialog is shown when the request starts
 * and is dismissed on success or failure. The reply is compared with three constants, and each
 * match shows a ForgetPassDialog with its own message code; any other reply shows nothing. This
 * screen extends Activity directly, so it has no getMessage handler.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.util.DialogFactory;
import com.bq.app.dingding.view.dialog.ForgetPassDialog;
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

/**
 * 找回密码
 */

public class ForgetPassActivity extends Activity {
	@ViewInject(R.id.backImageView)
	private Button backImageView;

	@ViewInject(R.id.getpassTest)
	private TextureView getpassTest;

	// 输入邮箱
	@ViewInject(R.id.passEditText)
	private EditText passEditText;

	// 请稍候
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpass);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(getActivity());

	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.backImageView)
	public void back(View view) {
		// The back image opens LoginActivity before finishing, while the hardware back key in
		// onKeyDown only finishes.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取密码
	 * 
	 * @param view
	 */
	@OnClick(R.id.getpassTest)
	public void getpass(View view) {
		// Only empty input is rejected; the mail text is sent exactly as typed, with no format
		// check.
		if (passEditText.getText().toString().length() == 0) {
			Toast.makeText(getActivity(), "邮箱不能为空!", Toast.LENGTH_LONG).show();
		} else {
			GetPass();
		}
	}

	/**
	 * 取回密码
	 */
	private void GetPass() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mail", passEditText.getText().toString());
		http.send(HttpRequest.HttpMethod.POST,Constants.GETPWD,params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRequestDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ForgetPassActivity.this,getString(R.string.current_network_status_is_bad), Toast.LENGTH_LONG).show();
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						LogUtils.d("取回密码返回结果: " + responseInfo.result);
						// Replies map to message codes: Constants.MAIL_NO_HAVE shows "1",
						// MAIL_WRONG shows "2" and RECEIVE_THE_SUCCESS shows "3". The wait dialog
						// is dismissed first, so it never stays behind the result.
						if (responseInfo.result.equals(Constants.MAIL_WRONG)) {
							ShoewDialogTwo();
						} else if (responseInfo.result.equals(Constants.MAIL_NO_HAVE)) {
							ShoewDialogOne();
						} else if (responseInfo.result.equals(Constants.RECEIVE_THE_SUCCESS)) {
							ShoewDialogThree();
						}
					}
				});
	}

	/**
	 * The three dialog methods differ only in the message code passed to setMessage; the confirm
	 * button just dismisses the dialog.
	 */
	public void ShoewDialogOne() {
		ForgetPassDialog.Builder customBuilder = new ForgetPassDialog.Builder(
				this);
		customBuilder.setMessage("1");
		customBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

	public void ShoewDialogTwo() {
		ForgetPassDialog.Builder customBuilder = new ForgetPassDialog.Builder(
				this);
		customBuilder.setMessage("2");
		customBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

	public void ShoewDialogThree() {
		ForgetPassDialog.Builder customBuilder = new ForgetPassDialog.Builder(
				this);
		customBuilder.setMessage("3");
		customBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

	// 按返回键退出

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event reaches the default handling; only the back
		// key has an effect, which is to finish the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	private void showRequestDialog() {
		try {
			// Dismissing and clearing any earlier dialog first means a repeated request does not
			// leave an old wait dialog on screen.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = DialogFactory.creatRequestDialog(ForgetPassActivity.this,
					"");
			// Touches outside do not close the wait dialog, so it stays until a request callback
			// dismisses it.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		} catch (Exception e) {
		}
	}
}
