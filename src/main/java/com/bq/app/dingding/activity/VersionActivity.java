/*
 * Static version screen: it loads its layout, registers with the application, binds a back button
 * that closes it, and hands incoming messages to the inherited processTheMessage handler.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class VersionActivity extends MyActivity {
	@ViewInject(R.id.backImageView)
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.version);
		// Injection binds the back handler; without it the back click would do nothing.
		ViewUtils.inject(getActivity());
	}

	private Activity getActivity() {
		return this;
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
