/*
 * Lets the user search films by name and pick one, appending its title to a string kept in shared
 * preferences. A search click checks the input and the network, appends the encoded trimmed text
 * to Constants.FILM_SEARCH, fetches JSON on a background task and parses it into the list shown by
 * DoubanAdapter. Tapping a row records its title and finishes the activity.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.DoubanAdapter;
import com.bq.app.dingding.entity.DouBan;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MovieActivity extends MyActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.list_douban)
	private ListView list_douban;
	@ViewInject(R.id.auto_EditView)
	private EditText auto_EditView;
	@ViewInject(R.id.tv_sousuo)
	private TextView tv_sousuo;

	/**
	 * Replaced by each parse result; the row listener reads titles from whichever list was
	 * assigned last.
	 */
	private List<DouBan> list = new ArrayList<DouBan>();
	private DoubanAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_layout);
		MyApplication.getInstance().addActivity(this);
		init();
		// This anonymous listener is the one attached to the list; the class's own onItemClick is
		// empty.
		list_douban.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setBackgroundResource(R.drawable.giveme_model_list);
				LogUtils.i("点击的是：      " + list.get(position).getDouban_title());
				// Titles are stored each followed by "||": an empty store plus title A becomes
				// "A||", then adding B gives "A||B||"; both branches produce this same form.
				if (!"".equals(sharePreferenceUtil.getMovies())) {
					sharePreferenceUtil.setMovies(sharePreferenceUtil
							.getMovies() + list.get(position).getDouban_title()
							+ "||");
					LogUtils.i("" + sharePreferenceUtil.getMovies());
				} else {
					sharePreferenceUtil.setMovies(list.get(position).getDouban_title()
									+ "||");
					LogUtils.i("" + sharePreferenceUtil.getMovies());
				}
				finish();
			}
		});
	}

	private SharePreferenceUtil sharePreferenceUtil;
	private void init() {
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
	}

	private Activity getActivity() {
		return this;
	}

	@OnClick(R.id.iv_back)
	public void iv_back(View v) {
		finish();
	}

	@OnClick(R.id.tv_sousuo)
	public void tv_sousuo(View v) {
		// 搜索电影名字
		if ("".equals(auto_EditView.getText().toString().trim())) {
			Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (Utils.isNetworkAvailable(getActivity())) {
			// 地址
			String url_douban = Constants.FILM_SEARCH+ Uri.encode(auto_EditView.getText().toString().trim());
			// A new task is created per search, since an AsyncTask instance can be executed only
			// once.
			new ReqTask().execute(url_douban);
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 异步请求任务
	 */
	private class ReqTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the raw JSON string is passed unchanged to onPostExecute.
			String json = Utils.getJson(params[0]);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the list view can be updated from here.
			GetDateFromJson(result);
		}
	}

	/**
	 * 处理数据
	 */
	protected void GetDateFromJson(String result) {

		// An empty reply is treated as no results, and the previous list stays on screen.
		if ("".equals(result)) {
			Toast.makeText(getActivity(), "没有找到您想要的数据", Toast.LENGTH_SHORT)
					.show();
		} else {
			ParsingJson json = new ParsingJson();
			// DouBan_Movie
			list = json.setDouBan_MovieJson(result);
			// A new adapter is built for every result set.
			adapter = new DoubanAdapter(getActivity(), list);
			list_douban.setAdapter(adapter);
		}
	}

	/**
	 * 接收服务器发送的消息
	 */
	@Override
	public void getMessage(TestMessage msg) {
		// Passes each server message on to processTheMessage with null and true.
		processTheMessage(msg, null, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
