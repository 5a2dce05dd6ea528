/*
 * Feedback form. The send button checks that the text is not empty and that the network is
 * available, then POSTs the saved user id and the text to the feedback endpoint. A reply equal to
 * the success constant shows a success toast and closes the screen; any other reply shows a
 * failure toast and keeps the text for another try. A network failure shows a bad-network toast
 * and logs the error code.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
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

public class UserideaActivity extends MyActivity {
	private SharePreferenceUtil util;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.tv_send)
	private TextView tv_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.useridea);
		init();
	}

	private void init() {
		ViewUtils.inject(getActivity());
		util = new SharePreferenceUtil(getActivity(),
				Constants.SAVE_USER);
	}

	private Activity getActivity() {
		return this;
	}

	@OnClick(R.id.tv_send)
	public void tv_send(View view) {
		// Only an exactly empty string is rejected; text of spaces alone is sent.
		if ("".equals(et_content.getText().toString())) {
			Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (Utils.isNetworkAvailable(getActivity())) {
				Useridea();
			} else {
				Toast.makeText(getActivity(), R.string.Net_not_work,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void Useridea() {
		LogUtils.d("意见反馈");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", util.getId());
		// The text is read at send time, after the checks in tv_send.
		params.addBodyParameter("content", et_content.getText().toString());
		http.send(
				HttpRequest.HttpMethod.POST,
				Constants.USERIDEA,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(UserideaActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
						LogUtils.i(error.getMessage() + "   "
								+ error.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("意见反馈返回的是： " + responseInfo.result);
						ISRESULT(responseInfo.result);
					}
				});
	}

	protected void ISRESULT(String result) {
		// Any reply other than the success constant counts as a failed submission.
		if (Constants.RECEIVE_THE_SUCCESS.equals(result)) {
			Toast.makeText(getActivity(), "反馈成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(getActivity(), "反馈失败", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.backImageView)
	public void backImageView(View v) {
		finish();
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}

}
