/*
 * Displays the picture at the imgUri extra in a PhotoView through the xUtils BitmapUtils helper,
 * and either button then returns to the caller. Both clicks set result code 8. Only the send
 * button puts imgUri in the returned bundle, so the caller can tell a send from a back by whether
 * that key is present.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.photo.view.PhotoView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PreviewPictureActivity extends MyActivity implements View.OnClickListener{
	
	@ViewInject(R.id.pv_pictures)
	private PhotoView pv_pictures;// 用来显示大图片
	@ViewInject(R.id.iv_preview_pictures_back)
	private ImageView iv_preview_pictures_back;
	@ViewInject(R.id.btn_sending_pictures)
	private Button btn_sending_pictures;
	
	private String imgUri ;
	//来自于哪个聊天界面
	private String userId = null;
	
	private BitmapDisplayConfig bigPicDisplayConfig;
	private BitmapUtils bitmapUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_picture);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	public Activity getActivity(){
		return this;
	}
	
	public void initView(){
		
		ViewUtils.inject(this);
		
		//点击返回按钮
		iv_preview_pictures_back.setOnClickListener(this);
		//点击发送图片按钮
		btn_sending_pictures.setOnClickListener(this);
		
		imgUri = getIntent().getExtras().getString("imgUri");
		userId = getIntent().getExtras().getString("userId");
		
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(this);
		}
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setShowOriginal(true);
		bitmapUtils.display(pv_pictures, imgUri,
				bigPicDisplayConfig);
	}

	@Override
	public void onClick(View v) {
		// The intent names ChatActivity, but through setResult it only carries data back to the
		// activity that started this one for a result.
		Intent intent = new Intent(getActivity(),ChatActivity.class);
		
		Bundle b = new Bundle();
		switch(v.getId()){
		case R.id.btn_sending_pictures://点击发送
			b.putString("imgUri", imgUri);
			break;
		}
		intent.putExtras(b);

		setResult(8, intent);
		finish();
	}

	/**
	 * Unlike the other screens here, this passes the userId extra instead of null.
	 */
	@Override
	public void getMessage(TestMessage message) {
		processTheMessage(message, userId, true);
	}

}
