/*
 * Lets the user search music by keyword, shows the results in a list and saves a tapped title
 * before closing. A search click checks the input and the network, builds an encoded query URL and
 * starts ReqTask, which fetches JSON off the UI thread. GetDateFromJson then parses that JSON into
 * the shared list field and binds a new DoubanAdapter to it. The item listener reads titles from
 * that same list, so tap positions match the current results.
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

public class MusicsActivity extends MyActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * Replaced wholesale by each successful search, not appended to.
	 */
	private List<DouBan> list = new ArrayList<DouBan>();
	@ViewInject(R.id.list_douban)
	private ListView list_douban;
	private DoubanAdapter adapter;
	@ViewInject(R.id.auto_EditView)
	private EditText auto_EditView;// 搜索框
	@ViewInject(R.id.tv_sousuo)
	private TextView tv_sousuo;// 搜索
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.movie_layout);
		MyApplication.getInstance().addActivity(this);
		init();
		// Taps are handled by this anonymous listener, not by the activity's own onItemClick
		// below.
		list_douban.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.setBackgroundResource(R.drawable.giveme_model_list);
				LogUtils.i("点击的是：      " + list.get(arg2).getDouban_title());
				// 选中的音乐以 "||" 分隔追加保存
				if (!"".equals(sharePreferenceUtil.getMusic())) {
					sharePreferenceUtil.setMusic(sharePreferenceUtil
							.getMusic()
							+ (list.get(arg2).getDouban_title())
							+ "||");
					LogUtils.i("" + sharePreferenceUtil.getMusic());
				} else {
					sharePreferenceUtil.setMusic((list.get(arg2)
							.getDouban_title())
							+ "||");
					LogUtils.i("" + sharePreferenceUtil.getMusic());
				}
				// Closes as soon as a title is saved, so each visit records one selection.
				finish();
			}
		});
	}

	/**
	 * 初始化的操作在这进行
	 */
	private void init() {
		// Must run before any injected view is touched; it comes after setContentView so the views
		// can be found.
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
		auto_EditView.setHint("搜索您感兴趣的音乐");
		tv_title.setText("添加音乐");
	}

	@Override
	public void getMessage(TestMessage msg) {
		processTheMessage(msg, null, true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private Activity getActivity() {
		return MusicsActivity.this;
	}

	@OnClick(R.id.iv_back)
	public void iv_back(View v) {
		finish();
	}

	@OnClick(R.id.tv_sousuo)
	public void tv_sousuo(View v) {
		// Input that is blank after trimming only shows a toast and sends no request.
		if ("".equals(auto_EditView.getText().toString().trim())) {
			Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (Utils.isNetworkAvailable(getActivity())) {
				// Uri.encode percent-escapes the keyword so spaces and non-ASCII text are safe in
				// the URL.
				String url = Constants.MUSIC_SEARCH
						+ Uri.encode(auto_EditView.getText().toString().trim());
				new ReqTask().execute(url);
			} else {
				Toast.makeText(getActivity(), R.string.Net_not_work,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ReqTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; the returned string reaches onPostExecute on the UI
			// thread.
			String json = Utils.getJson(params[0]);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			GetDateFromJson(result);
		}

	}

	/**
	 * 解析结果的json
	 */
	protected void GetDateFromJson(String result) {
		// Only an exact empty string counts as no data.
		if ("".equals(result)) {
			Toast.makeText(getActivity(), "没有找到您想要的数据",
					Toast.LENGTH_SHORT).show();
		} else {
			ParsingJson json = new ParsingJson();
			// Builds a new list and adapter each time, dropping earlier results.
			list = json.setDouBan_MusicsJson(result);
			adapter = new DoubanAdapter(getActivity(), list);
			list_douban.setAdapter(adapter);
		}
	}

}
