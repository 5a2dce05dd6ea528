/*
 * Shows the bundled convention.html asset in a WebView with JavaScript, zoom and zoom controls
 * turned off, a single-column layout and a default font size of 18; the back image closes the
 * screen.
 */
package com.bq.app.dingding.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 相关协议
 */

public class ConventionActivity extends MyActivity {
	@ViewInject(R.id.blog_detail_webview)
	private WebView mWebView;

	@ViewInject(R.id.backImageView)
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convention);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		// These settings are applied before loadUrl, so the page loads with them already in place.
		mWebView.getSettings().setJavaScriptEnabled(false);
		mWebView.getSettings().setSupportZoom(false); // 不支持缩放
		mWebView.getSettings().setBuiltInZoomControls(false); // 不使用内置的缩放控件
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDefaultFontSize(18);
		mWebView.loadUrl("file:///android_asset/convention.html");
	}

	@OnClick(R.id.backImageView)
	public void backImageView(View view) {
		finish();
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		// Forwards incoming messages to processTheMessage from MyActivity, as the other screens
		// do.
		processTheMessage(testMessage, null, true);
	}
}
