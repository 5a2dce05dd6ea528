/*
 * Lists the users found under one tag, whose text arrives as the "content" intent extra and is
 * shown as the title. onCreate requests page "1" from Constants.INTOLABEL at once. Each footer
 * pull requests the next page with the same uid and content. Every reply goes through Isresult
 * into the single user adapter, and tapping a row opens that user's profile.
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
import com.bq.app.dingding.adapter.SquareSearch_YHListAdapter;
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

// 查询标签
public class Square_search_biaoqianAcivity extends MyActivity implements
		AdapterView.OnItemClickListener, MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.main_pull_refresh_view)
	public MyPullToRefreshView main_pull_refresh_view;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_biaoqian)
	private TextView tv_biaoqian;
	
	// 用户 模订 适配器 和 数据源
	private List<User> list;
	private SquareSearch_YHListAdapter listYHAdapter = null;

	private SharePreferenceUtil sharePreferenceUtil;
	private ParsingJson parsingJson = new ParsingJson();

	private String content;
	private String page = "1";// 用来标记当前是第几页 额外的自加功能
	private int page2 = Integer.parseInt(page);// 用来标记当前是第几页 额外的自加功能

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// The layout must be set before init, since ViewUtils.inject fills the annotated fields
		// from it and init uses tv_biaoqian right away.
		setContentView(R.layout.square_search_biaoqian);
		init();
		initView();
		// The first page is requested here without the network check that footer pulls make; if it
		// fails, onFailure shows a toast.
		main_pull_refresh_view.onHeader();
		DateFromNet(page);
	}

	private void init() {
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		// The tag text is fixed for the life of the screen and sent with every request, so page2
		// only ever counts upward from 1.
		content = getIntent().getStringExtra("content");
		tv_biaoqian.setText(content);
	}

	public Activity getActivity() {
		return this;
	}

	public void initView() {
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/*************** 请求标签数据 ***********/
	private void DateFromNet(String page) {
		LogUtils.d("开始查询标签");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// 设置表单上传的参数.
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("curPage", page);
		params.addBodyParameter("content", content);

		http.send(HttpRequest.HttpMethod.POST, Constants.INTOLABEL,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(
								Square_search_biaoqianAcivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
						// Both indicators are closed because one callback serves the first load
						// and footer loads alike.
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						LogUtils.i(error.getMessage() + "   "+ error.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						LogUtils.i("查询标签返回的是： " + responseInfo.result);
						Isresult(responseInfo.result);
					}
				});
	}

	/***
	 * 数据处理
	 * 
	 * @param result
	 *            服务器返回的结果
	 * 
	 **/
	protected void Isresult(String result) {
		// A Constants.NO_DATA reply only shows a toast and keeps the rows already listed.
		if (result.equals(Constants.NO_DATA)) {
			Toast.makeText(getActivity(), R.string.there_is_no_data,
					Toast.LENGTH_SHORT).show();
		} else {
			// list is replaced on each reply and then given to the adapter, so the lookups by
			// position in onItemClick use the rows the adapter was last handed.
			list = parsingJson.setSquareListJson(result);
			// The adapter is made once. Later replies hand it the parser's list again, which the
			// parser keeps adding each page to.
			if (listYHAdapter == null) {
			listYHAdapter = new SquareSearch_YHListAdapter(getActivity(), list);
			mListView.setAdapter(listYHAdapter);
			} else {
				listYHAdapter.setnotifyDataSetChanged(list);// 刷新数据
			}
		}
	}
	
	/*************** back ***********/
	@OnClick(R.id.iv_back)
	public void iv_back(View v) {
		finish();
	}

	@Override
	public void getMessage(TestMessage mPublicMessageBean) {
		processTheMessage(mPublicMessageBean, null, true);
	}

	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		main_pull_refresh_view.onHeaderRefreshComplete();//下拉不重新加载，收起头部
	}

	// ------------加载更多-------
	/***
	 * 上拉加载 以后的数据
	 * **/
	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// Moves to the next page before asking; after the first load page2 is 1, so the first pull
		// requests curPage "2".
		page2 = page2 + 1;
		if (Utils.isNetworkAvailable(getActivity())) {
			DateFromNet(String.valueOf(page2));
		} else {
			// Without a network the increment is undone, so the next pull asks for the same page
			// again.
			page2 = page2 - 1;
			main_pull_refresh_view.onFooterRefreshComplete();
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
		
	}

	// -------------------点击---------------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows exist only after a reply has set list, so list is non-null here; the tapped User
		// goes into the intent under "user", with play_result "0".
		LogUtils.i("" + list.get(position).getUser_nickName());
		Intent intent = new Intent(getActivity(), PepolePhotoActivity.class);
		intent.putExtra("play_result", "0");
		intent.putExtra("user", list.get(position));
		startActivity(intent);
	}

}
