/*
 * Searches books by title and saves a chosen title into the user's preferences. The search button
 * checks the query and the network state, builds a request URL and runs it on a background task.
 * The reply is then parsed on the UI thread into the list that backs a new adapter. Tapping a
 * result appends its title to the stored book string and closes the screen.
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

/**
 *   添加书籍
 */
public class BookActivity extends MyActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_sousuo)
	private TextView tv_sousuo;
	@ViewInject(R.id.auto_EditView)
	private EditText auto_EditView;
	@ViewInject(R.id.list_douban)
	private ListView list_douban;
	//定义适配
	private DoubanAdapter adapter;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Starts empty and is replaced by each parsed reply; the item click listener reads titles from
	 * it by position.
	 */
	private List<DouBan> list = new ArrayList<DouBan>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_layout);
		MyApplication.getInstance().addActivity(this);
		init();
		// This anonymous listener is the one registered on the result list, so it decides what a
		// tap does.
		list_douban.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				arg1.setBackgroundResource(R.drawable.giveme_model_list);
				LogUtils.i("点击的是：      "+list.get(position).getDouban_title());
				// Titles are stored as one string with "||" after each one; for example, stored
				// "A||" plus a tap on "B" gives "A||B||".
				if(!"".equals(sharePreferenceUtil.getBooks())){
					sharePreferenceUtil.setBooks(sharePreferenceUtil.getBooks()+list.get(position).getDouban_title()+"||");
					LogUtils.i(""+sharePreferenceUtil.getBooks());
				}else{
					sharePreferenceUtil.setBooks(list.get(position).getDouban_title()+"||");
					LogUtils.i(""+sharePreferenceUtil.getBooks());
				}
				finish();
			}
		});
	}
	
	//初始化
	private void init() {
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
		auto_EditView.setHint("搜索您感兴趣的书籍");
		tv_title.setText("添加书籍");
	}
	
	private Activity getActivity() {
		return this;
	}
	
	/**
	 * 界面监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@OnClick(R.id.iv_back)
	public void iv_back(View v){
		finish();
	}
	
	@OnClick(R.id.tv_sousuo)
	public void tv_sousuo(View v){
		if("".equals(auto_EditView.getText().toString().trim())){
			Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();;
		}else{
				if(Utils.isNetworkAvailable(getActivity())){
					// Uri.encode percent-escapes the trimmed query so that spaces and non-ASCII
					// characters survive in the URL, and fields=title is appended to the query
					// string.
					String url = Constants.BOOK_SEARCH
							+Uri.encode(auto_EditView.getText().toString().trim())+
							"&fields=title";
					new ReqTask().execute(url);
				}else{
					Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();;
				}
		}
	}
	
	protected void GetDateFromJson(String result) {
		// An empty reply string shows a not-found toast and leaves the previous results in place.
		if("".equals(result)){
			Toast.makeText(getActivity(), "没有找到您想要的数据", Toast.LENGTH_SHORT).show();;
		}else{	
			ParsingJson json = new ParsingJson();
			list = json.setDouBan_BooksJson(result);
			// A fresh adapter is built for every search instead of updating the old one.
			adapter = new DoubanAdapter(getActivity(), list);
			list_douban.setAdapter(adapter);
		}
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}
	//异步获取json数据
	private class ReqTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// This runs in doInBackground, off the main thread, and its string result is handed to
			// onPostExecute.
			String json = Utils.getJson(params[0]);
			return json;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result); 
			// onPostExecute runs on the UI thread, which is why the list view can be updated here.
			GetDateFromJson(result);
		}
	}
	

}
