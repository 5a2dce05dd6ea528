/*
 * Lists the props the current user holds. Each time the screen resumes, it checks the network and,
 * if one is available, posts the saved user id to Constants.HAVEPROPERTY; otherwise it shows a
 * toast. A successful reply goes to Getresult, which either reports that nothing has been bought
 * or parses the reply with ParsingJson into Property_list and shows it through a new DaojuAdapter.
 * The back image only finishes the screen.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.DaojuAdapter;
import com.bq.app.dingding.entity.Property;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.ParsingJson;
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

import java.util.List;

/**
 * 我的道具
 */

public class DaojuActivity extends MyActivity {
	// 返回
	@ViewInject(R.id.backImageView)
	private ImageView backImageView;

	// 道具列表
	@ViewInject(R.id.mydaoju_list)
	private ListView mydaoju_list;

	/**
	 * Replaced on each successful load, and set only when the reply is not Constants.NO_DATA.
	 */
	private List<Property> Property_list;
	// 参数
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydaoju);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(this,Constants.SAVE_USER);
	}

	/**
	 * Loading in onResume rather than onCreate fetches the list again every time the screen
	 * returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Utils.isNetworkAvailable(getActivity())) {
			getProperty();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work,Toast.LENGTH_SHORT).show();
		}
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
		finish();
	}

	/**
	 * 获取我的道具
	 */
	private void getProperty() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The request carries the user as the "uid" body field, taken from
		// SharePreferenceUtil.getId().
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		http.send(
				HttpRequest.HttpMethod.POST,
				Constants.HAVEPROPERTY,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only shows a toast; the list keeps whatever adapter it
						// already had.
						Toast.makeText(DaojuActivity.this,getString(R.string.current_network_status_is_bad), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("我持有的道具: " + responseInfo.result);
						Getresult(responseInfo.result);
					}
				});
	}

	protected void Getresult(String result) {
		// The whole reply string is compared with Constants.NO_DATA. Any other reply is parsed as
		// JSON and replaces the adapter.
		if (result.equals(Constants.NO_DATA)) {
			Toast.makeText(getActivity(), "您还没有买过道具哦，请先去购买吧", Toast.LENGTH_SHORT).show();
		} else {
			ParsingJson json = new ParsingJson();
			Property_list = json.setGetUSEPropertyJson(result);
			DaojuAdapter adapter = new DaojuAdapter(getActivity(),Property_list);
			mydaoju_list.setAdapter(adapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		// Forwards incoming messages to processTheMessage from MyActivity, as the other screens
		// do.
		processTheMessage(testMessage, null, true);
	}
}
