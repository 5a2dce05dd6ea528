/*
 * Lets the user type a school name on a full-screen screen with no title bar and hands it back to
 * the calling activity as the "school" result extra. The back button closes the screen without
 * setting any result.
 */
package com.bq.app.dingding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddMySchoolActivity extends MyActivity {
	@ViewInject(R.id.addschool)
	private EditText addschool;
	@ViewInject(R.id.backImageView)
	private ImageView backImageView;
	@ViewInject(R.id.addok)
	private ImageView addok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// Requesting the no-title feature has to happen before setContentView, because Android
		// throws if a window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.addschool_activity);
		ViewUtils.inject(this); 
		
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}
	//返回
		@OnClick(R.id.backImageView)
		public void back(View v){
			finish();
		}
		//添加：学校名交回 LogonMySchoolActivity
		@OnClick(R.id.addok)
		public void addok(View v){
			// The text is trimmed, so "  Peking  " comes back as "Peking". An empty field still
			// returns RESULT_OK, with an empty string.
			setResult(RESULT_OK, new Intent().putExtra("school", addschool.getText().toString().trim()));
			finish();
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
}
