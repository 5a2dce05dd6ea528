/*
 * Shows in a grid, page by page, the gold-medal users the current user has picked, and opens a
 * tapped user's detail screen. Each page is fetched by POSTing the stored uid and a page number. A
 * reply is parsed and appended to the full user list, and its picture URLs are appended to the
 * grid's image list, so both lists grow in step. Pulling the footer loads the next page, while
 * pulling the header only collapses the indicator.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.PeopleGreidViewAdapter;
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

/**
 *   选出的金牌用户
 */
public class ChooseGoldlActivity extends MyActivity implements AdapterView.OnItemClickListener,MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener {
	@ViewInject(R.id.backImageView)
	private ImageView iv_back;
	@ViewInject(R.id.mGridView)
	private GridView mGridView;
	//下拉刷新
	@ViewInject(R.id.main_pull_refresh_view)
	public MyPullToRefreshView main_pull_refresh_view;
	private PeopleGreidViewAdapter adapter;
	private SharePreferenceUtil sharePreferenceUtil;
	//用户信息集合
	private List<User> list = new ArrayList<User>();
	//用户信息集合
	private List<User> listAll = new ArrayList<User>();
	//用户头像url
	private List<String> ImageList = new ArrayList<String>();
	private String page = "1" ;
	/**
	 * Next-page counter, starting at 1 from page, so the first footer pull requests page 2.
	 */
	private int page2 = Integer.parseInt(page);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_seed_goldmodal);
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		initView();
		if(Utils.isNetworkAvailable(getActivity())){
			// Shows the header indicator during the first load; the request callbacks collapse it.
			main_pull_refresh_view.onHeader();
			GetDateFromNet(page);
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}

	public Activity getActivity() {
		return this;
	}
	
	public void initView(){
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		mGridView.setOnItemClickListener(this);
		//设置gridView选中效果
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		emptyView = (TextView) findViewById(R.id.sedgold_emp);
		// The grid shows this text view while it has no items, including before the first adapter
		// is set.
		mGridView.setEmptyView(emptyView);
	}
	
	//=========================界面按钮响应事件========================================
	@OnClick(R.id.backImageView)
	public void iv_back(View v){
		finish();
	}
	

	//=========================网络请求========================================
	//获取我选出的金牌用户
	private void GetDateFromNet(String page) {
		LogUtils.i("开始获取我选出的金牌用户");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",sharePreferenceUtil.getId());
		params.addBodyParameter("curPage", page);
		//发送请求访问Url地址
		http.send(HttpRequest.HttpMethod.POST, Constants.CHOOSEGOLD, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Both indicators are completed on every outcome because the same request serves
				// both the initial header load and the footer loads.
				main_pull_refresh_view.onHeaderRefreshComplete();
				main_pull_refresh_view.onFooterRefreshComplete();
				Toast.makeText(ChooseGoldlActivity.this, getString(R.string.current_network_status_is_bad),Toast.LENGTH_LONG).show();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				main_pull_refresh_view.onHeaderRefreshComplete();
				main_pull_refresh_view.onFooterRefreshComplete();
				LogUtils.i("获取我选出的金牌用户返回的是： "+responseInfo.result);
				Isresult(responseInfo.result);
			}
			
		});
	}
	
	/**
	 * 判断获取返回的结果
	 */
	protected void Isresult(String result) {
		if(result.equals(Constants.NO_DATA)){
			Toast.makeText(getActivity(), R.string.there_is_no_data, Toast.LENGTH_SHORT).show();
			// page2 is not rolled back here or on failure, so after a no-data reply for page 3 the
			// next footer pull asks for page 4.
			emptyView.setText("快到比赛频道选出你心仪的TA吧");
		}else{
			ParsingJson json = new ParsingJson();
			list=  json.setChooseGoldlJson(result);
			LogUtils.i("list     "+list.size());
			listAll.addAll(list);
			LogUtils.i("listAll     "+listAll.size());
			// Only the new page's URLs are added here; earlier pages stay in ImageList, so the
			// grid keeps every user loaded so far.
			for(int i=0;i<list.size();i++){
				//把url加入集合
				ImageList.add(list.get(i).getUser_usingPicUrl());
			}
			LogUtils.i("ImageList.size()    "+ImageList.size());
	    	if(adapter == null){
	    		adapter = new PeopleGreidViewAdapter(getActivity(), ImageList);
		    	mGridView.setAdapter(adapter);
	    	}else{
	    		// The adapter is given the same ImageList object, now longer.
	    		adapter.setnotifyDataSetChanged(ImageList);
	    	}
		}
	}

	//=========================界面监听事件========================================

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		LogUtils.i("点击的是：  "+position);
		ToPepolePhotoActivity(position);
	}
	
	/**
	 * 跳转到别人详情界面 
	 */
	protected void ToPepolePhotoActivity(int position) {
		Intent intent = new Intent(ChooseGoldlActivity.this, PepolePhotoActivity.class);
		// play_result is set to "0", and the full User object from listAll is passed as the user
		// extra, which relies on the grid position matching listAll order.
		intent.putExtra("play_result", "0");
    	intent.putExtra("user",listAll.get(position));
    	LogUtils.i("listAll.size()   "+listAll.size());
    	LogUtils.i("***这个人的照片数******"+listAll.get(position).getUser_totleimages().size()+"   昵称是   "+listAll.get(position).getUser_nickName());
    	startActivity(intent);
	}
	
	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		main_pull_refresh_view.onHeaderRefreshComplete();//下拉不重新加载，收起头部
	}
	
	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// The counter is incremented before the request, so a second footer pull, after pages 1
		// and 2, asks for page 3.
		page2++;
		GetDateFromNet(String.valueOf(page2));
	}
	@OnClick(R.id.iv_out)
	public void iv_out(View v){
		finish();
	}
}
