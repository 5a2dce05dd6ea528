/*
 * Shows the paged list of users who gave the logged-in user a gold medal, loading each page by
 * POST to Constants.MYGOLDS and opening a user's photo screen on tap. onCreate injects the views,
 * wires the footer pull listener and fetches page 1 when the network is up; each footer pull
 * advances curPage and fetches the next page. Responses land in result, and Isresult either shows
 * the empty-state text or parses them into list, which backs the adapter and supplies the user
 * passed on click.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.GiveMeGoldMedalAdapter;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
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

/**
 * 给我奖牌的人列表
 */
public class GiveMeGoldMedal extends MyActivity implements AdapterView.OnItemClickListener,MyPullToRefreshView.OnHeaderRefreshListener,MyPullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.backImageView)
	private ImageView iv_back;
	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.main_pull_refresh_view)
	public MyPullToRefreshView main_pull_refresh_view;
	private GiveMeGoldMedalAdapter listAdapter = null;
	private TextView emptyView;
	private String page = "1";
	/**
	 * curPage starts at 1 and changes only in onFooterRefresh, which increments it before each
	 * request.
	 */
	private int curPage = Integer.parseInt(page);
	private List<User> list;
	private String result;
	private SharePreferenceUtil sharePreferenceUtil;
	private ParsingJson parsingJson = new ParsingJson();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giveme_goldmedal_activity);
		MyApplication.getInstance().addActivity(this);
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		// ViewUtils.inject fills the @ViewInject fields and binds @OnClick, so it must run before
		// initView touches those views.
		ViewUtils.inject(this); 
		//初始化View
		initView();
		
		if(Utils.isNetworkAvailable(getActivity())){
			// onHeader shows the header refresh state; both callbacks of DateFromNet end it.
			main_pull_refresh_view.onHeader();
			DateFromNet(page);
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 得到Activity
	 * 
	 * @return
	 */
	public Activity getActivity() {
		return this;
	}
	public void initView() {
		// Only the footer listener is registered, so pulling from the top does not call
		// onHeaderRefresh.
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		mListView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.sq_emp);
		// The empty view shows while the list has no adapter or no rows; Isresult sets its text
		// when the server returns NO_DATA.
		mListView.setEmptyView(emptyView);
		
	}
	/**
	 * 从服务器获取给我奖牌的人
	 * 
	 * @param page 页码
	 */
	private void DateFromNet(String page) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// uid
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		// 起始页
		params.addBodyParameter("curPage", page);
		// pid is always sent empty.
		params.addBodyParameter("pid", "");

		http.send(HttpRequest.HttpMethod.POST,
				Constants.MYGOLDS, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// Both indicators are closed in either callback, because the request may
						// come from the header on launch or from a footer pull.
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						Toast.makeText(
								GiveMeGoldMedal.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						LogUtils.i("获取给我奖牌的人的返回的结果： "
								+ responseInfo.result);
						result = responseInfo.result;
						

						Isresult();
					}

				});
	}

	protected void Isresult() {

		// A response equal to Constants.NO_DATA is not parsed, and list keeps its earlier value.
		if(result.equals(Constants.NO_DATA)){
			Toast.makeText(getActivity(), R.string.there_is_no_data, Toast.LENGTH_SHORT).show();
			emptyView.setText("当前你还没有得到任何奖牌哦，加油");
		}else{
			list = parsingJson.setGiveMeModelJson(result);
			// The adapter is created on the first parsed response; after that, each fetched page's
			// list is handed to the adapter through setnotifyDataSetChanged.
			if (listAdapter == null) {
				listAdapter = new GiveMeGoldMedalAdapter(getActivity(), list);
				mListView.setAdapter(listAdapter);
			} else {
				listAdapter.setnotifyDataSetChanged(list);
			}
			
		}
	
		
	}
	@OnClick({ R.id.backImageView })
	public void back(View v) {
		this.finish();
	}

	@Override
	public void getMessage(TestMessage msg) {
		// Incoming chat messages are passed to the base class's processTheMessage with null and
		// true.
		processTheMessage(msg, null, true);
	}
	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		
		
	}
	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// The page number advances before the network check, so each pull moves on by one page.
		curPage++;
		if(Utils.isNetworkAvailable(getActivity())){
			DateFromNet(String.valueOf(curPage));
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.e("点中的是： "+position);
		view.setBackgroundResource(R.drawable.giveme_model_list);
		Intent intent = new Intent(getActivity(), PepolePhotoActivity.class);
		// position indexes list, the same list the adapter was given, so the extra is the tapped
		// user; play_result "0" is passed along with it.
		intent.putExtra("user", list.get(position));
		LogUtils.i("相册中的照片数是：     "+list.get(position).getUser_totleimages().size());
		intent.putExtra("play_result", "0");
		startActivity(intent);
	}
	

}
