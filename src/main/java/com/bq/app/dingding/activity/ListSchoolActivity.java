/*
 * Shows a paged ranking of users of one sex, either from the user's school or among friends, as
 * chosen by the "ttype" extra. onCreate runs init, which injects views, creates the HTTP client
 * and reads ttype. It then runs initView, which wires the pull-to-refresh and list listeners,
 * picks the starting sex and requests page one. Both request methods post to their endpoint and,
 * on success, replace list with the parsed page and hand it to a single ListAdapter. Pulling up
 * requests the next page number, tapping the sex tile flips the sex and reloads page one, and
 * tapping a user opens that user's photo screen.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.ListAdapter;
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

public class ListSchoolActivity extends MyActivity implements AdapterView.OnItemClickListener,MyPullToRefreshView.OnHeaderRefreshListener,MyPullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.btn_list_back) private Button btn_list_back;//返回销毁本窗口
	@ViewInject(R.id.mListView) private ListView lv_list_top;//排行榜
	@ViewInject(R.id.tv_list_title) private TextView tv_list_title;//标题更改
	@ViewInject(R.id.main_pull_refresh_view) public MyPullToRefreshView main_pull_refresh_view;//下拉刷新，上拉加载更多的控件
	
	@ViewInject(R.id.tv_list_school_sex) private TextView tv_sex;
	@ViewInject(R.id.ll_list_school_sex) private LinearLayout ll_list_school_sex;

	private SharePreferenceUtil sharePreferenceUtil = null;//加载配置文件，获取uid
	private HttpUtils http;//xUtils网络框架
	private List<User> list ;//用于排行的用户的数据
	private ParsingJson parsingJson;
	private Dialog dialog = null;
	
	private String ttype = null;//排行类型
	private ListAdapter listAdapter = null;
	/**
	 * Stays "1" and is the first-page value passed to every fresh load.
	 */
	private String page = "1";//当前第一页
	/**
	 * Running page counter: footer refresh raises it, and the sex toggle resets it to 1.
	 */
	private int page2 = Integer.parseInt(page);//当前页的整型
	private String sex = "m";
	private String xueji = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.list_school_activity);
		init();
		initView();
	}

	public Activity getActivity() {
		return this;
	}
	public void init(){
		ViewUtils.inject(getActivity());
		parsingJson = new ParsingJson();
		http  = new HttpUtils();
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
		// Only "school" and "friend" trigger requests below; any other value leaves the list
		// without data.
		ttype = getIntent().getExtras().getString("ttype");
	}
	
	public void initView(){
		main_pull_refresh_view.onHeader();
		main_pull_refresh_view.setOnHeaderRefreshListener(ListSchoolActivity.this);
		main_pull_refresh_view.setOnFooterRefreshListener(ListSchoolActivity.this);
		lv_list_top.setOnItemClickListener(ListSchoolActivity.this);
		emptyView = (TextView)findViewById(R.id.sq_emp);
		// The ListView shows this view whenever its adapter is missing or has no rows.
		lv_list_top.setEmptyView(emptyView);
		
		// The list starts on the sex opposite the stored user's. A user stored as "f" sees "m" (男,
		// lanse background). Any other stored value, including none, starts on "f" (女, fenhong
		// background).
		if("f".equals(sharePreferenceUtil.getSex())){
			sex = "m";tv_sex.setText("男");ll_list_school_sex.setBackgroundResource(R.color.lanse);
		}else{
			sex = "f";tv_sex.setText("女");ll_list_school_sex.setBackgroundResource(R.color.fenhong);
		}
		if(Utils.isNetworkAvailable(getActivity())){
			if(ttype.equals("school")){
				initData(page);//初始化数据，
				tv_list_title.setText(R.string.xuexiao);
			}
			else if(ttype.equals("friend")){
				friend(page);//获取好友排行
				tv_list_title.setText(R.string.haoyou);
			}
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}
	
	@OnClick(R.id.btn_list_back) public void back(View v){//返回，销毁本窗口
		finish();
	}
	/**
	 * 改变性别样式
	 */
	@OnClick(R.id.ll_list_school_sex) public void ll_list_school_sex(View v){
		// The label text drives the toggle: 男 switches to "f" and 女 switches back to "m", keeping
		// sex, label and background colour in step.
		if("男".equals(tv_sex.getText().toString())){
			sex="f";
			ll_list_school_sex.setBackgroundResource(R.color.fenhong);
			tv_sex.setText("女");
		}else if("女".equals(tv_sex.getText().toString())){
			sex="m"; 
			ll_list_school_sex.setBackgroundResource(R.color.lanse);
			tv_sex.setText("男");
		}
		// Clears the old sex's rows before the reload. list and the adapter are both created only
		// on the first successful response, so this one null check guards both.
		if(list!=null){list.clear();listAdapter.setnotifyDataSetChanged(list);}
		// Restarts paging, so the next footer pull asks for page 2 of the new sex.
		page2 = Integer.parseInt(page);
		if(Utils.isNetworkAvailable(getActivity())){
			if(ttype.equals("school")){
				initData(page);//初始化数据，
			}
			else if(ttype.equals("friend")){
				friend(page);//获取好友排行
			}
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取朋友排行
	 */
	public void friend(String page){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("curPage", page);
		// Sends only uid, sex and curPage; unlike initData, this request sends no ttype, xuej,
		// city or school.
		http.send(HttpRequest.HttpMethod.POST, Constants.TOPFRIEND, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Both pull indicators are stopped on every outcome, because either a header pull
				// or a footer pull may have started the request.
				main_pull_refresh_view.onHeaderRefreshComplete();
				main_pull_refresh_view.onFooterRefreshComplete();
				Toast.makeText(ListSchoolActivity.this, getString(R.string.current_network_status_is_bad), Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				main_pull_refresh_view.onHeaderRefreshComplete();
				main_pull_refresh_view.onFooterRefreshComplete();
				LogUtils.i("数据"+responseInfo.result);
				// A result equal to Constants.NO_DATA leaves list and the adapter untouched and
				// only shows a toast.
				if(responseInfo.result.equals(Constants.NO_DATA)){
					Toast.makeText(getActivity(), getString(R.string.there_is_no_data), Toast.LENGTH_LONG).show();
				}else{
					// list is replaced by the parsed page rather than extended, and that new list
					// is what the adapter receives.
					list = parsingJson.setTopJson(responseInfo.result);
					// The adapter is built on the first successful load and reused afterwards.
					if(listAdapter==null){
						listAdapter = new ListAdapter(getActivity(), list);
						lv_list_top.setAdapter(listAdapter);
					}else{
						listAdapter.setnotifyDataSetChanged(list);
					}
				}
			}
		});
	}
	/**
	 * 获取同校排行
	 */
	public void initData(String page){
		LogUtils.i("数据id"+sharePreferenceUtil.getId()+"=="+page);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		// Besides uid, sex and page, this request sends ttype and the stored xuej, city and school
		// values.
		params.addBodyParameter("ttype", ttype);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("xuej", sharePreferenceUtil.getXueji());
		params.addBodyParameter("city", sharePreferenceUtil.getcity());
		params.addBodyParameter("school", sharePreferenceUtil.getSchool());
		params.addBodyParameter("curPage", page);
		
		http.send(HttpRequest.HttpMethod.POST, Constants.TOPSCHOOL, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				main_pull_refresh_view.onHeaderRefreshComplete();
				main_pull_refresh_view.onFooterRefreshComplete();
				Toast.makeText(ListSchoolActivity.this, getString(R.string.current_network_status_is_bad), Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				main_pull_refresh_view.onHeaderRefreshComplete();
				main_pull_refresh_view.onFooterRefreshComplete();
				LogUtils.i("数据"+responseInfo.result);
				if(responseInfo.result.equals(Constants.NO_DATA)){
					Toast.makeText(getActivity(), getString(R.string.there_is_no_data), Toast.LENGTH_LONG).show();
					// Only this request sets the empty view's text, which is visible only while
					// the list has no rows.
					emptyView.setText("当前分类人数不足，去邀请身边更多的朋友来玩吧");//当没有数据的时候，显示的内容。
				}else{
					list = parsingJson.setTopJson(responseInfo.result);
					if(listAdapter==null){
						listAdapter = new ListAdapter(getActivity(), list);
						lv_list_top.setAdapter(listAdapter);
					}else{
						listAdapter.setnotifyDataSetChanged(list);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.i("点击的是：    "+position+"    "+list.get(position).getUser_nickName());
		// A tap on the user's own entry, matched by stored id, only shows a toast. Any other row
		// opens PepolePhotoActivity with the tapped User and a "play_result" of "0".
		if(sharePreferenceUtil.getId().equals(list.get(position).getUser_id())){
			Toast.makeText(getActivity(), "这是你自己哦!", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent(getActivity(),PepolePhotoActivity.class);
			intent.putExtra("play_result", "0");
			intent.putExtra("user", list.get(position));
			startActivity(intent);
		}
	}

	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		// Pulling down reloads nothing; it just closes the header.
		main_pull_refresh_view.onHeaderRefreshComplete();//下拉不重新加载，收起头部
	}

	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// The counter is raised before the request, so with page2 at 1 the first pull asks for
		// curPage "2".
		page2++;
		if(ttype.equals("school")){
			initData(String.valueOf(page2));//初始化数据，
		}
		else if(ttype.equals("friend")){
			friend(String.valueOf(page2));//获取好友排行
		}
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		// Passes incoming messages to the inherited processTheMessage with null and true.
		processTheMessage(testMessage, null, true);
	}
}
