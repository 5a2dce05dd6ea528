/*
 * Asks for a code after registration and either checks it with the server or skips straight to
 * MainActivity. A text watcher keeps the next label in step with the field: 下次再输 when the field is
 * empty, 确定 otherwise. The click handler branches on that label. A 32-character code is POSTed to
 * Constants.ENTRYCODE, and an exact RECEIVE_THE_SUCCESS reply opens MainActivity. A wrong length
 * or any other reply shows the error dialog instead.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.view.dialog.CodeDialog;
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

public class RegesterOKActivity extends MyActivity {
	
	@ViewInject(R.id.numEditText)
	private EditText numEditText;
	@ViewInject(R.id.next)
    private TextView next;
   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regesterok_activity);
		ViewUtils.inject(this);
		numEditText.addTextChangedListener(new TextWatcher() {

	
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				LogUtils.d("onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				LogUtils.d("beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				LogUtils.d("afterTextChanged");
	
				// Both tests hold only when the field is empty, so a single typed character
				// switches the label to 确定.
				if(numEditText.getText().toString().length() == 0 && numEditText.getText().toString().equals(""))
				{
					LogUtils.d(numEditText.getText().toString().length()+""+numEditText.getText().toString());
					next.setText("下次再输");
				}else{
					next.setText("确定");
					
				}
		
	
			}
		});
	}
	
	@OnClick(R.id.next)
	public void next(View v){
		LogUtils.d(next.getText().toString());
		// Compares against the label text, so these strings must match the ones set in
		// afterTextChanged.
		if(next.getText().toString().equals("确定"))
		{
		// The length is checked locally before any request. For example, 31 or 33 characters show
		// the dialog and nothing is sent.
		if(numEditText.getText().toString().length() != 32)
		{
			ShoewDialog();
		}else 
		{
			okbutton();
		}
				
		}else{
			
			toMain();
		}
	}
	
	public void ShoewDialog()
	{
		
		CodeDialog.Builder builder = new CodeDialog.Builder(this);
		builder.setMessage("验证码错误");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	
	}
	
	/**
	 * Finishes this screen after starting MainActivity, so back does not return here.
	 */
	private void toMain(){
		Intent intent = new Intent(this,MainActivity.class);
	    startActivity(intent);
		finish();
	}
	public void okbutton(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", numEditText.getText().toString());
		
		http.send(HttpRequest.HttpMethod.POST, Constants.ENTRYCODE, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			// A failed request does nothing, which leaves the user on this screen with the label
			// unchanged.
			@Override
			public void onFailure(HttpException arg0, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("输入验证码返回的是： " + responseInfo.result);
				if(Constants.RECEIVE_THE_SUCCESS.equals(responseInfo.result))
				{
					 toMain();
				}else {
					 ShoewDialog();
				}
		
			}
		});
	}

	@Override
	public void getMessage(TestMessage message) {
		processTheMessage(message, null, true);
	}
	
}
