/*
 * Shows the current user's blacklist and lets them remove people from it. On creation it injects
 * views, posts the stored user id to the blacklist endpoint and fills the list from the parsed
 * reply. A long press on a row opens a confirmation dialog whose confirm button posts a removal
 * request, after which the list is cleared and fetched again. The list field is shared by the
 * fetch, the long-press handler and the reload, so row positions index into the last list handed
 * to the adapter.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.SquareSearch_YHListAdapter;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.dialog.NotAvoidDialog;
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
 *   黑名单
 */
public class BlackActivity extends MyActivity implements AdapterView.OnItemLongClickListener{
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	//黑名单
	@ViewInject(R.id.lv_blackList)
	private ListView mListView;
	/**
	 * Created in init from the saved-user preferences; it supplies the uid sent with both the
	 * fetch and the removal request.
	 */
	private SharePreferenceUtil sharePreferenceUtil;
	//解析json字符串
	private ParsingJson parsingJson = new ParsingJson();
	/**
	 * Created on the first successful fetch and reused afterwards, so later fetches only swap its
	 * data.
	 */
	private SquareSearch_YHListAdapter listYHAdapter = null;
	//定义dialog提示框
	NotAvoidDialog.Builder builder ;
	//用户的集合
	private List<User> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.blacklist);
		init();
		initView();
		notifyData();
	}

	private void initView() {
		mListView.setOnItemLongClickListener(this);
	}

	//初始化
	private void init() {
		// Injection must run before initView, which registers the long-press listener on the
		// injected list view.
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
		builder = new NotAvoidDialog.Builder(getActivity());
	}
	
	private Activity getActivity() {
		return this;
	}

	/**
	 * When no network is available it skips the request and only shows a toast, leaving any list
	 * already shown untouched.
	 */
	protected void notifyData(){
		if(Utils.isNetworkAvailable(getActivity())){
			LogUtils.i("请求数据");
			GetDateFromNet();
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}
	
	//获取黑名单
	private void GetDateFromNet() {
		LogUtils.d("开始获取黑名单");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",sharePreferenceUtil.getId());
		//发送请求访问Url地址
		http.send(HttpRequest.HttpMethod.POST, Constants.GETDISGUSTING, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(BlackActivity.this, getString(R.string.current_network_status_is_bad),Toast.LENGTH_LONG).show();
				LogUtils.i(exception.getMessage()+"   "+exception.getExceptionCode());
			}

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("获取黑名单返回的是： "+responseInfo.result);
				Isresult(responseInfo.result);
			}
			
		});
	}
	
	/**
	 * 判断获取返回的结果
	 */
	protected void Isresult(String result) {
		// A reply equal to the no-data marker keeps the previous list and adapter as they were.
		if(result.equals(Constants.NO_DATA)){  //返回的数据不存在
			Toast.makeText(getActivity(), R.string.there_is_no_data, Toast.LENGTH_SHORT).show();
			
		}else{	  	//正常返回数据
			// The field is replaced by the freshly parsed list, so long-press positions refer to
			// this reply's rows.
			list = parsingJson.setSquareListJson(result);
			if(listYHAdapter == null){
				listYHAdapter = new SquareSearch_YHListAdapter(getActivity(), list);
				mListView.setAdapter(listYHAdapter);
			}else{
				listYHAdapter.setnotifyDataSetChanged(list);
			}
			LogUtils.i(""+list.size());
		}
	}

	@OnClick(R.id.iv_back)
	public void iv_back(View v){
		finish();
	}
	
	
	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}
	//长按监听的方法
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position,long arg3) {
		LogUtils.i("点击的名字是：   "+list.get(position).getUser_nickName());
		// The shared builder is reconfigured on every long press, overwriting the previous message
		// and buttons before a new dialog is created.
		builder.setMessage("确认要将TA移除黑名单吗");
		builder.setPositiveButton("取消",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
							int which) {
					dialog.dismiss();
				}
					});
		// Here the negative button carries the confirm label and triggers the removal, while the
		// positive button, labelled cancel, only dismisses.
		builder.setNegativeButton("确定",
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					// position is captured as final so the deferred click still reads the row that
					// was long-pressed, provided the list has not been replaced in the meantime.
					DeleteBlackList(list.get(position).getUser_id());
				}
					});
		builder.create().show();
		return false;
	}
	
	/**
	 * 删除数据
	 */
	protected void DeleteBlackList(String touid) {
		LogUtils.d("开始删除黑名单");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", touid);
		//发送请求访问Url地址
		http.send(HttpRequest.HttpMethod.POST, Constants.DELDISGUSTING, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// A failed removal is only logged, and the list on screen does not change.
				LogUtils.i(exception.getMessage()+"   "+exception.getExceptionCode());
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("删除黑名单返回的是： "+responseInfo.result);
				IsresultForDelete(responseInfo.result);
			}
		});
	}

	
	/**
	 * 删除黑名单后重新加载
	 */
	protected void IsresultForDelete(String result) {
		// The reply text is not inspected. Any successful response clears the rows and refetches,
		// so if the server then answers with the no-data marker the screen stays empty.
		list.clear();
		listYHAdapter.setnotifyDataSetChanged(list);
		notifyData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
