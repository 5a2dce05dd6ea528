/*
 * Shows the user's avatar and four ranking figures, and links to the detailed ranking screens.
 * onCreate injects the views and opens the user preference store before init and SetPic, since
 * both read from it. When the network is up, init posts the stored user id to the ranking
 * endpoint. The success callback keeps the raw response in RESULT, and GetDateFromJson parses it
 * into the four text views. Each entry tile starts another activity with a "ttype" extra that the
 * target screen uses to pick its data.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.view.AniTextView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity{
	private SharePreferenceUtil sharePreferenceUtil;
	@ViewInject(R.id.photo) private RoundAngleImageView iv_photo;
	@ViewInject(R.id.tonglingTextView) private TextView tv_age;
	@ViewInject(R.id.allTextView) private TextView tv_all;
	@ViewInject(R.id.benxiaoTextView) private TextView tv_benxiao;
	@ViewInject(R.id.haoyouTextView) private TextView tv_haoyou;
	@ViewInject(R.id.iv_top) private AniTextView iv_top;
	@ViewInject(R.id.iv_my_school) private ImageView iv_my_school;
	@ViewInject(R.id.iv_style_list) private AniTextView iv_style_list;
	@ViewInject(R.id.iv_my_good_friend) private AniTextView iv_my_good_friend;
	private BitmapUtils bitmapUtils;
	/**
	 * Raw body of the last ranking response. The success callback writes it, and GetDateFromJson
	 * reads it right afterwards.
	 */
	private String RESULT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_list);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		init();
		SetPic();
	}

	/**
	 * 设置用户头像
	 */
	private void SetPic() {
		if(bitmapUtils==null){
			// Created on first use and reused on later calls.
			bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		}
		// The stored face image value is handed to BitmapUtils, which loads it into the round
		// avatar view.
		bitmapUtils.display(iv_photo, sharePreferenceUtil.getFaceImg());
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		if(Utils.isNetworkAvailable(getActivity())){
			GetMyRenkFromNet();
		}else{
			// Without a network no request is made, so the rank views keep their layout text.
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 从网络加载我的各种排名
	 */
	private void GetMyRenkFromNet() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		http.send(HttpRequest.HttpMethod.POST, Constants.PAIMING, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			// A failed request does nothing, so the rank views stay as they were.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("获取自己的排名返回的是： "+responseInfo.result);
				RESULT = responseInfo.result;
				// Parsing happens only here, so the rank views change only after a successful
				// response.
				GetDateFromJson();
			}
		});
	}

	/**
	 * 解析返回的数据
	 */
	private void GetDateFromJson() {
		JSONArray finalresult;
		try {
			finalresult = new JSONArray(RESULT);
			// Only the first array element is read. An empty array, malformed text or a missing
			// key throws JSONException, which is caught below and leaves all four views unchanged.
			JSONObject obj = (JSONObject) finalresult.get(0);
			//我的排行数据: age 代表同龄排名 all 代表总排名 shool 代表同校排名  friend 代表朋友排名
			String age = obj.getString("age");
			String all = obj.getString("all");
			String shool = obj.getString("shool");
			String friend = obj.getString("friend");
			
			// A rank of "0" shows a no-ranking placeholder instead of the number, and any other
			// value is shown exactly as returned. The same rule applies to the three checks below.
			if("0".equals(age)||"0"==age){
				tv_age.setText("暂无排名");
			}else{
				tv_age.setText(age);
			}
			
			if("0".equals(all)||"0"==all){
				tv_all.setText("暂无排名");
			}else{
				tv_all.setText(all);
			}
			
			if("0".equals(shool)||"0"==shool){
				tv_benxiao.setText("暂无排名");
			}else{
				tv_benxiao.setText(shool);
			}
			
			if("0".equals(friend)||"0"==friend){
				tv_haoyou.setText("暂无排名");
			}else{
				tv_haoyou.setText(friend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于获得Activity
	 */
	public Activity getActivity() {
		return this;
	}
	
	@OnClick(R.id.iv_top) public void top(View v){//最受欢迎排行
		// ListTopActivity receives "top" as its ttype.
		Intent intent = new Intent(getActivity(), ListTopActivity.class);
		intent.putExtra("ttype", "top");
		startActivity(intent);
	}
	
	@OnClick(R.id.iv_my_school) public void mySchool(View v){//我的学校
		// Opens the same screen as myGoodFriend; the "school" value is what makes
		// ListSchoolActivity load the school ranking.
		Intent intent = new Intent(getActivity(), ListSchoolActivity.class);
		intent.putExtra("ttype", "school");
		startActivity(intent);
	}
	
	@OnClick(R.id.iv_style_list) public void styleList(View v){//我的风格
		Intent intent = new Intent(getActivity(), StyleActivity.class);
		intent.putExtra("ttype", "style");
		startActivity(intent);
	}
	
	@OnClick(R.id.iv_my_good_friend) public void myGoodFriend(View v){//我的好友
		// The "friend" value makes ListSchoolActivity request the friend ranking instead of the
		// school one.
		Intent intent = new Intent(getActivity(), ListSchoolActivity.class);
		intent.putExtra("ttype", "friend");
		startActivity(intent);
	}
}
