/*
 * Searches either users or tags for the typed text, lists the results, and opens a tag page or a
 * user's profile from a tapped row. Enter, the search button, or a type switch with text in the
 * box calls SearchFromNet with page "1". SearchFromNet posts uid, curPage, stype and content and
 * hands the reply to Isresult; footer pulls call it again with the next page number. Isresult
 * sends the reply by stype either to the user list and its adapter or to the tag strings and
 * theirs. onItemClick picks its target by which of those two adapters the ListView holds.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.SquareSearch_BQListAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//广场 搜索
public class Square_SearchActivity extends MyActivity implements AdapterView.OnItemClickListener,MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener{

	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.main_pull_refresh_view)
	public MyPullToRefreshView main_pull_refresh_view;
	@ViewInject(R.id.auto_EditView)
	private AutoCompleteTextView auto_EditView;
	@ViewInject(R.id.tv_biaoqian)
	private TextView tv_biaoqian;
	@ViewInject(R.id.tv_yonghu)
	private TextView tv_yonghu;
	@ViewInject(R.id.tv_sousuo)
	private TextView tv_sousuo;
	//用户  模订  适配器  和 数据源
	private List<User> list;
	/**
	 * Created anew in Isresult on every user reply and set together with list, so it is non-null
	 * whenever list is; this is why the type switches can notify it after checking only list.
	 */
	private SquareSearch_YHListAdapter listYHAdapter = null;
	//标签 标签 适配器
	private SquareSearch_BQListAdapter listBQAdapter = null;
	/**
	 * The same list object is kept for the whole screen and handed to every new tag adapter, so
	 * clearing it empties what a tag adapter shows once that adapter is notified.
	 */
	private List<String> listString= new ArrayList<String>();
	
	private SharePreferenceUtil sharePreferenceUtil;
	private ParsingJson parsingJson = new ParsingJson();

	
	/**
	 * page stays "1" and starts every new search. page2 is the counter for footer loads; a new
	 * search or a type switch starts it again from 1.
	 */
	private String page="1";//用来标记当前是第几页  额外的自加功能
	private int page2 = Integer.parseInt(page);//用来标记当前是第几页  额外的自加功能
	/**
	 * Search type sent to the server and used to route results: "0" searches users, "1"
	 * searches tags. A click follows the rows shown, which stay as they were when the type is
	 * switched with an empty box.
	 */
	private String stype = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because ViewUtils.inject finds the annotated views
		// in it; initView then relies on those fields being filled.
		setContentView(R.layout.square_search_layout);
		MyApplication.getInstance().addActivity(this);
		init();
		initView();
	}

	private void init() {
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(this,Constants.SAVE_USER);
		
		//回车响应输入
		auto_EditView.setOnKeyListener(onKey);
		auto_EditView.clearFocus();
	}
	

	/**
	 
	 回车键输入 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Stays false for other keys and for Enter with an empty box, so those events go on to
			// the view's own handling; true consumes an Enter that started a search.
			boolean result =  false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) // 监听回车键
			{
				if("".equals(auto_EditView.getText().toString())){
					Toast.makeText(getActivity(), "请输入您要查询的内容", Toast.LENGTH_SHORT).show();
				}else{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(auto_EditView.getWindowToken() ,0);
					// Shows the pull-to-refresh header as a loading sign; both callbacks of
					// SearchFromNet collapse it again.
					main_pull_refresh_view.onHeader();
					SearchFromNet(page);  //查询
					result = true;
				}
			}
			return result;
		}
	};



	public void initView() {
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		mListView.setOnItemClickListener(this);
		auto_EditView.setHint("输入用户昵称");
	}

	/**
	 * Lets the anonymous listener and callbacks reach the activity, where a plain this would name
	 * the inner object.
	 */
	private Activity getActivity() {
		return this;
	}

	@OnClick(R.id.iv_back)
	public void iv_back(View v) {
		finish();
	}

	/***
	 *  标签搜索
	 *  
	 * **/ 
	@OnClick(R.id.tv_biaoqian)
	public void tv_biaoqian(View v) {
		// With an empty box only the hint, the colours and stype change here.
		auto_EditView.setHint("输入标签内容");
		stype = "1";//当前为检索来的标签
		tv_biaoqian.setTextColor(getResources().getColor(R.color.white));
		tv_yonghu.setTextColor(getResources().getColor(R.color.black));
		tv_yonghu.setBackgroundResource(R.color.huise);
		tv_biaoqian.setBackgroundResource(R.color.lanse);
		
		if(!"".equals(auto_EditView.getText().toString())){

			// listString is never set to null, so this branch always runs; list stays null until
			// the first user reply.
			if(listString!=null){
				listString.clear();
				if(list!=null){
					list.clear();
					listYHAdapter.setnotifyDataSetChanged(list);//清空数据
				}
			}
				notifyData();//请求数据
		}
	}

	/***
	 *  用户搜索
	 *  
	 * **/ 
	@OnClick(R.id.tv_yonghu)
	public void tv_yonghu(View v) {
		auto_EditView.setHint("输入用户昵称");
		stype = "0";//当前为检索的用户
		
		tv_yonghu.setTextColor(getResources().getColor(R.color.white));
		tv_biaoqian.setTextColor(getResources().getColor(R.color.black));
		tv_biaoqian.setBackgroundResource(R.color.huise);
		tv_yonghu.setBackgroundResource(R.color.lanse);
		
		if(!"".equals(auto_EditView.getText().toString())){
			// The tag list is cleared here only if a user reply has arrived before; listBQAdapter
			// is null until the first tag reply, hence its own check.
			if(list!=null){
				list.clear();
				listString.clear();
				listYHAdapter.setnotifyDataSetChanged(list);//清空数据
				if(listBQAdapter!=null){
					listBQAdapter.setnotifyDataSetChanged(listString);
				}
			}
			notifyData();//请求数据
		}
	}
	
	/***
	 *  发起请求,通知数据 
	 **/ 
	protected void notifyData() {
		// Unlike the Enter and search button paths, a type switch checks the network first and
		// only shows a toast when it is down.
		if (Utils.isNetworkAvailable(Square_SearchActivity.this.getActivity())) {
			LogUtils.i("请求数据");
			main_pull_refresh_view.onHeader();
			SearchFromNet(page);  //查询
		} else {
			Toast.makeText(Square_SearchActivity.this.getActivity(),R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}



	/***
	 *  tv_sousuo 事件
	 * @param v  
	 */
	@OnClick(R.id.tv_sousuo)
	public void tv_sousuo(View v) {

		if("".equals(auto_EditView.getText().toString())){
			Toast.makeText(getActivity(), "请输入您要查询的内容", Toast.LENGTH_SHORT).show();
		}else{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(auto_EditView.getWindowToken() ,0);
			main_pull_refresh_view.onHeader();
			SearchFromNet(page);  //查询
		}
	}


	/*******搜索*******/ 
	private void SearchFromNet(String page) {
		LogUtils.i("开始获取搜索信息   "+stype);
		// Footer loads pass String.valueOf(page2), which is at least "2", so they never reach this
		// reset; for example, a search sets page2 to 1, and two pulls then request curPage "2" and
		// "3".
		if ("1".equals(page)) page2 = 1;// 新的搜索从第一页数起

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// 设置表单上传的参数.
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("curPage",page);
		params.addBodyParameter("stype",stype);
		// The box is read when each request is built, so a footer load searches whatever the box
		// holds at that moment.
		params.addBodyParameter("content",auto_EditView.getText().toString());

		http.send(HttpRequest.HttpMethod.POST, Constants.SEARCH, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// The search button stays disabled until onFailure or onSuccess enables it
						// again; Enter and footer pulls are not gated by it.
						tv_sousuo.setEnabled(false);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(
								Square_SearchActivity.this,getString(R.string.current_network_status_is_bad
										),
										Toast.LENGTH_LONG).show();
						tv_sousuo.setEnabled(true);
						// Both indicators are closed because one callback serves header-started
						// searches and footer loads alike.
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						LogUtils.d(error.getMessage()+"   "+error.getExceptionCode());	
					}


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						tv_sousuo.setEnabled(true);
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						LogUtils.i("搜索返回的是： "+responseInfo.result);
						Isresult(responseInfo.result);
						
					}
				});
	}


	/***
	 * 数据处理 
	 * @param result 服务器返回的结果
	 *            
	 ***/
	protected void Isresult(String result) {
		// A Constants.NO_DATA reply only shows a toast, so the rows already on screen remain.
		if (result.equals(Constants.NO_DATA)) {
			Toast.makeText(getActivity(), R.string.there_is_no_data, Toast.LENGTH_SHORT).show();
		} else {
			
			//寻找用户
			if("0".equals(stype)){
				// Clearing happens only for a first-page reply; list is then replaced by the
				// parser's result and a new adapter is set on every reply, so a footer load shows
				// whatever setSquareListJson returns for that page.
				if(null!=list && 1 == page2){// 加载更多时接在后面
					list.clear();
					listYHAdapter.setnotifyDataSetChanged(list);//清空数据
				}
				list = parsingJson.setSquareListJson(result);
				listYHAdapter = new SquareSearch_YHListAdapter(getActivity(), list);
				mListView.setAdapter(listYHAdapter);
				listYHAdapter.setnotifyDataSetChanged(list);
				LogUtils.i(""+list.size());
			//搜索标签 
			}else{
				try {
					JSONArray jsonArray = new JSONArray(result);
					// On later pages the list is not cleared, so the new tags follow the earlier
					// ones.
					if(listString!=null && 1 == page2){
						listString.clear();
					}
					// The adapter is rebuilt and set inside the loop, once per tag, and the last
					// one holds every tag; an empty array sets none, which leaves the previous
					// adapter in the ListView.
					for(int i=0;i<jsonArray.length();i++){
						String tag = jsonArray.getString(i).toString();
						listString.add(tag);
						listBQAdapter = new SquareSearch_BQListAdapter(getActivity(), listString);
						mListView.setAdapter(listBQAdapter);
						listBQAdapter.setnotifyDataSetChanged(listString);
					}
				} catch (JSONException e) {
					// A reply that is not a JSON array throws before the clear, so it is only
					// logged and the tag list is left as it was.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void getMessage(TestMessage mPublicMessageBean) {
		// Passes incoming messages on to the inherited processTheMessage.
		processTheMessage(mPublicMessageBean, null, true);
	}

	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		main_pull_refresh_view.onHeaderRefreshComplete();//下拉不重新加载，收起头部
	}

	//------------加载更多-------
	/***
	 *  上拉加载   以后的数据
	 * **/ 

	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// Footer loads ask for page 2, 3, … on successive pulls of the current search.
		page2 = page2 + 1;
		if (Utils.isNetworkAvailable(getActivity())) {
			SearchFromNet(String.valueOf(page2));  //查询
		} else {
			// Undoes the increment when there is no network, so the next pull asks for the same
			// page; for example, page2 goes from 2 to 3 and back to 2.
			page2 = page2 - 1;
			main_pull_refresh_view.onFooterRefreshComplete();
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}


	//-------------------点击---------------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		view.setBackgroundResource(R.drawable.giveme_model_list);//设置点击图片
		//如果是标签点击，到新的标签页面
		if(parent.getAdapter()==listBQAdapter){// 按显示着的结果分辨，空框换类型时结果不变
			LogUtils.i(""+listString.get(position).toString());
			Intent intent  = new Intent(getActivity(),Square_search_biaoqianAcivity.class);
			intent.putExtra("content", listString.get(position).toString());
			startActivity(intent);
			//否则，看到用户的个人信息
		}else{
			// Any other adapter is the user one, which only exists after list was set, so list is
			// non-null here; the tapped User goes into the intent under "user".
			LogUtils.i(""+list.get(position).getUser_nickName());
			Intent intent = new Intent(getActivity(), PepolePhotoActivity.class);  
			intent.putExtra("play_result", "0");  
			intent.putExtra("user", list.get(position));
			startActivity(intent);
		}
	}


}
