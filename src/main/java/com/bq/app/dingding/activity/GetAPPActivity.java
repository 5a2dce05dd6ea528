/*
 * Lists apps fetched page by page from the server and starts a download for the one tapped. The
 * first page is requested in onCreate when the network is up. Pulling up at the footer requests
 * the next page and appends it, and pulling down at the header only closes the header. A tap
 * stores the item's download address and name in fields and posts UPDATE to mHandler, which passes
 * them to DwonAppManager.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.GetAppAdapter;
import com.bq.app.dingding.entity.GetApp;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.util.downApp.DwonAppManager;
import com.bq.app.dingding.view.MyPullToRefreshView;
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

public class GetAPPActivity extends MyActivity implements
		AdapterView.OnItemClickListener, MyPullToRefreshView.OnHeaderRefreshListener,
		MyPullToRefreshView.OnFooterRefreshListener {
	@ViewInject(R.id.getapp_back)
	private ImageView getapp_back;

	@ViewInject(R.id.main_pull_refresh_view)
	public MyPullToRefreshView main_pull_refresh_view;
	@ViewInject(R.id.mListView)
	private ListView getapp_listView;
	private SharePreferenceUtil sharePreferenceUtil;
	private List<GetApp> getAppList;
	private GetAppAdapter adapter;
	private String page = "1";
	private String dwonUrl ;
	private String AppName;
	/**
	 * Page counter for footer loads, starting at 1 from page; onCreate always requests page "1".
	 */
	private int page2 = Integer.parseInt(page);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getapp);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		sharePreferenceUtil = new SharePreferenceUtil(this,
				Constants.SAVE_USER);
		initView();
		// Without a network neither the request nor the header animation starts; only a toast is
		// shown.
		if (Utils.isNetworkAvailable(getActivity())) {
			main_pull_refresh_view.onHeader();
			GetApp(page);
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void initView() {
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		getapp_listView.setOnItemClickListener(this);
	}
	private void GetApp(String page) {

		LogUtils.d("开始获取应用墙");

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("curPage", page);
		params.addBodyParameter("shouji", "android");
		http.send(
				HttpRequest.HttpMethod.POST,
				Constants.GETAPP,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Both the header and the footer are closed on failure and on success,
						// since either pull may have started the request.
						main_pull_refresh_view.onFooterRefreshComplete();
						main_pull_refresh_view.onHeaderRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						LogUtils.d("获取获取应用墙返回的是： " + responseInfo.result);

						// A body equal to Constants.NO_DATA leaves the shown list unchanged, for
						// example when the next page does not exist.
						if (responseInfo.result.equals(Constants.NO_DATA)) {
							Toast.makeText(getActivity(), R.string.there_is_no_data,
									Toast.LENGTH_SHORT).show();
						} else {
							ParsingJson parsingJson = new ParsingJson();
							List<GetApp> shown = getAppList;// 已显示的各页
							getAppList = parsingJson.setGetAPPJson(responseInfo.result);
							// The first successful response creates the adapter; later responses
							// append to the list already shown. Example: 10 shown plus a page of
							// 10 gives 20, keeping getAppList equal to the adapter's rows so
							// onItemClick positions index it correctly.
							if (adapter == null) {
								adapter = new GetAppAdapter(
										GetAPPActivity.this.getActivity(),
										getAppList);

								getapp_listView.setAdapter(adapter);
							} else {
								shown.addAll(getAppList);// 下一页接在后面
								getAppList = shown;
								adapter.setnotifyDataSetChanged(getAppList);
							}
						}
					}
				});
	}

	public Activity getActivity() {
		return this;
	}

	@OnClick(value = R.id.getapp_back)
	public void getapp_back(View v) {
		this.finish();
	}


	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}

	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// Advances before requesting; if there is no network the counter is rolled back so the
		// same page is tried next time. Example: after the first page, a footer pull asks for
		// curPage "2".
		page2++;
		LogUtils.i("___________" + page2);
		if (Utils.isNetworkAvailable(getActivity())) {

			GetApp(String.valueOf(page2));
		} else {
			page2--;
			main_pull_refresh_view.onFooterRefreshComplete();
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		main_pull_refresh_view.onHeaderRefreshComplete();//下拉不重新加载，收起头部
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.i("点击的是第"+position+"个");
		// The values are stored in fields because the handler message carries only the UPDATE
		// code.
		dwonUrl = getAppList.get(position).getApp_downurl();	
		AppName = getAppList.get(position).getApp_name();
		mHandler.sendEmptyMessage(UPDATE);
	}
	protected static final int UPDATE = 0;
	/**
	 * Handles messages on the main thread; for UPDATE it builds a DwonAppManager from the last
	 * tapped address and name and calls checkUpdateInfo.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				
				DwonAppManager mUpdateManager = new DwonAppManager(
						GetAPPActivity.this.getActivity(), dwonUrl,AppName);
				mUpdateManager.checkUpdateInfo();
				break;
			}
		}
	};
}
