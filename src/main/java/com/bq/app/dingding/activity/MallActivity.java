/*
 * Runs the mall screen: a gold balance read from shared preferences, plus two horizontal lists
 * filled from one server response, one of buyable cards and one of ways to earn gold. onCreate
 * shows the balance and starts the fetch when a network is available. It then installs the item
 * listeners and creates three reusable dialog builders. Tapping a card opens a dialog whose buy
 * action posts to the server and, on success, subtracts the price from the stored balance. Tapping
 * an earn item lets the user enter an invite code, copy their own code or open another activity.
 * After each balance change the new value is written to the TextView, and that text is then
 * stored, so screen and preferences agree.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.MallAdapter;
import com.bq.app.dingding.entity.Property;
import com.bq.app.dingding.entity.PropertyID;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.DialogFactory;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.HorizontalListView;
import com.bq.app.dingding.view.dialog.DaojuDialog;
import com.bq.app.dingding.view.dialog.NotAvoidDialog;
import com.bq.app.dingding.view.dialog.YaoqingmaDialog;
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
 * 商城首页
 */
public class MallActivity extends MyActivity implements AdapterView.OnItemClickListener{
	/**
	 * Reused by every card tap: each click resets its message and both buttons before calling
	 * create().
	 */
	DaojuDialog.Builder builder;
	/**
	 * Reused for the own-invite-code dialog, which shows the code and copies it on confirm.
	 */
	NotAvoidDialog.Builder Copybuilder;
	/**
	 * Reused for the invite-code entry dialog; entryCode later reads the typed code from its
	 * editText.
	 */
	YaoqingmaDialog.Builder builderYQM;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.daojuImageView)
	private ImageView daojuImageView;
	@ViewInject(R.id.tab_mall_list_jb_listview)
    private HorizontalListView jb_listview;//赚取金币
	@ViewInject(R.id.tab_mall_list_listview)
	private HorizontalListView ka_listview;//卡片链表
	@ViewInject(R.id.shuru)
	private LinearLayout shuruLayout;
	@ViewInject(R.id.yaoqing)
	private LinearLayout yaoqingLayout;
	@ViewInject(R.id.tuijian)
	private LinearLayout tuijianLayout;
	@ViewInject(R.id.bisaika)
	private LinearLayout bisaikaLayout;
	@ViewInject(R.id.meilika)
	private LinearLayout meilikaLayout;
	@ViewInject(R.id.tuijianka)
	private LinearLayout tuijiankaLayout;
	@ViewInject(R.id.fenwb)
	private LinearLayout fenwbLayout;
	@ViewInject(R.id.fenwx)
	private LinearLayout fenwxLayout;
	/**
	 * Shows the balance; GetCode and ForResult store this view's text back into preferences after
	 * changing it.
	 */
	@ViewInject(R.id.tv_goldcount)
	private TextView tv_goldcount;
	/**
	 * Earn-gold entries parsed from the fetch response; null until GetDateFromJson runs.
	 */
	private List<Property> Property_JB_list;
	/**
	 * Card entries parsed from the same response; null until GetDateFromJson runs.
	 */
	private List<Property> Property_list;
	/**
	 * Progress dialog shared by the fetch and buy requests; showRequestDialog replaces it and each
	 * callback dismisses it.
	 */
	private Dialog mDialog = null;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_mall_list);
		MyApplication.getInstance().addActivity(this);
		// Views must be injected before tv_goldcount is used on the lines below.
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		
		LogUtils.i(sharePreferenceUtil.getGoldCount());
		LogUtils.i("金币数：  "+sharePreferenceUtil.getGoldCount());
		// An empty stored count means no balance has been saved yet, so "0" is shown instead of a
		// blank.
		if("".equals(sharePreferenceUtil.getGoldCount())){
			tv_goldcount.setText("0");
		}else{
			tv_goldcount.setText(sharePreferenceUtil.getGoldCount());
		}
		
		
		//判断网络
		if (Utils.isNetworkAvailable(getActivity())) {
			GetDateFromNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
		//设置KP卡点击事件
		KPOnItemClickListener();
		//赚取金币点击
		JBOnItemClickListener();
		builder = new DaojuDialog.Builder(this);
		builderYQM = new YaoqingmaDialog.Builder(this);
		Copybuilder = new NotAvoidDialog.Builder(getActivity());
	}

	/**
	 * Lets the anonymous listeners and callbacks below reach this activity as a Context.
	 */
	public Activity getActivity() {
		return this;
	}
//设置赚取金币点击事件
	private void JBOnItemClickListener() {
		jb_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GetJB(position);
			}		
		});
	}
//处理赚取金币的点击事件
	protected void GetJB(int position) {
		LogUtils.i("点击的赚取金币的名字是： "+Property_JB_list.get(position).getProperty_ID().get(position).getProperty_name());
		if(Property_JB_list.get(position).getProperty_ID().get(position).getProperty_name().equals("输入邀请码")){
			LogUtils.i("输入邀请码");
			// The positive slot carries the cancel label, and the negative slot runs the confirm
			// action.
			builderYQM.setPositiveButton("取消", 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LogUtils.e("取消");
					}   
			});
			builderYQM.setNegativeButton("确定", 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();		
							// The network is checked when confirm is pressed, not when the dialog
							// opens.
							if (Utils.isNetworkAvailable(getActivity())) {
								entryCode();
								}else{
					    		   Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show(); 
					    	   }
						}   
			});
    	builderYQM.create().show();
		}
		if(Property_JB_list.get(position).getProperty_ID().get(position).getProperty_name().equals("邀请码")){
			// Shows the user's stored code. Confirming copies the same value to the system
			// clipboard.
			Copybuilder.setMessage("你的邀请码是:" + sharePreferenceUtil.getCode()
					+ "\n点击确定即可复制,发送邀请码给朋友，TA们输入后，你们都可以获得50金币");
					Copybuilder.setPositiveButton("取消", 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					}   
			});
			Copybuilder.setNegativeButton("确定", 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
								ClipboardManager copy = (ClipboardManager) getActivity()                           
								.getSystemService(Context.CLIPBOARD_SERVICE);
			                   copy.setText(sharePreferenceUtil.getCode());
					}   
			});
			Copybuilder.create().show();	
		}
		if(Property_JB_list.get(position).getProperty_ID().get(position).getProperty_name().equals("推荐应用")){
			Intent intent = new Intent(this, GetAPPActivity.class);
			startActivity(intent);
		}
	}

	//处理输入邀请码的网络请求
	protected void entryCode() {
		LogUtils.d("输入验证码     " + builderYQM.editText.getText().toString());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("code", builderYQM.editText.getText().toString());
		http.send(HttpRequest.HttpMethod.POST,
				Constants.ENTRYCODE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MallActivity.this, "邀请码失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("输入验证码返回的是： " + responseInfo.result);
							GetCode(responseInfo.result);
					}
				});
	}
//处理邀请码的返回信息	
	protected void GetCode(String result) {
		if(result.equals(Constants.RECEIVE_THE_SUCCESS)){
			Toast.makeText(MallActivity.this, "输入邀请码成功,获得50金币", Toast.LENGTH_SHORT).show();
			String gold = sharePreferenceUtil.getGoldCount();
			tv_goldcount.setText(String.valueOf(("".equals(gold) ? 0 : Integer.valueOf(gold)) + 50));
			sharePreferenceUtil.setGoldCount(tv_goldcount.getText().toString());
		}else if(result.equals(Constants.YQM)){
			Toast.makeText(MallActivity.this, "已经输入过邀请码", Toast.LENGTH_SHORT).show();
		}else if(result.equals(Constants.YQM_IS_NOT_FIND)){
			Toast.makeText(MallActivity.this, "邀请码不存在", Toast.LENGTH_SHORT).show();
		}else if(result.equals(Constants.YQM_IS_OWN)){
			Toast.makeText(MallActivity.this, "自己不能邀请自己", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(MallActivity.this, "邀请码失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each card tap builds a comma-joined string of price, name, image URL and intro from the
	 * tapped entry. For example, price 30 and name X give "30,X,…". That string becomes the dialog
	 * message.
	 */
	private void KPOnItemClickListener() {
		ka_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				LogUtils.i("点击的卡片的名字是： "+Property_list.get(position).getProperty_ID().get(position).getProperty_name());
				   String Message = new StringBuilder()
				   .append(Property_list.get(position).getProperty_ID().get(position).getProperty_pirce()).append(",")
				   .append(Property_list.get(position).getProperty_ID().get(position).getProperty_name()).append(",")
				   .append(Property_list.get(position).getProperty_ID().get(position).getProperty_imageUrl()).append(",")
				   .append(Property_list.get(position).getProperty_ID().get(position).getProperty_intro()).toString();
				   builder.setMessage(Message);
		
		builder.setPositiveButton("取消", 
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LogUtils.e("取消");
		}   
	});
	builder.setNegativeButton("购买", 
				new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LogUtils.e("购买");
				if (Utils.isNetworkAvailable(getActivity())) {
					//购买道具的网络请求
					LogUtils.i("===="+"金币"+"===="+sharePreferenceUtil.getGoldCount());
					// An empty stored count is treated as having no gold, so no buy request is
					// sent.
					if("".equals(sharePreferenceUtil.getGoldCount())){
						Toast.makeText(MallActivity.this, R.string.golecount_ont_enough, Toast.LENGTH_SHORT).show();
					}else{
						// The property id comes from the outer entry and the price from its inner
						// entry. The price travels through BuyProperty to ForResult.
						BuyProperty(Property_list.get(position).getProperty_id(),Property_list.get(position).getProperty_ID().get(position).getProperty_pirce());
						}
					}else{
					Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
				} 
			  }   
		});
				builder.create().show();
			}					
		});
	}
	
	/**
	 * Dismisses any dialog still held so that only one progress dialog is tracked. It then shows a
	 * new one that cannot be closed by touching outside it.
	 */
	private void showRequestDialog() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = DialogFactory.creatRequestDialog(MallActivity.this, "");
			//点击Dialog外部时Dialog不会消失
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		} catch (Exception e) {
		}
	}

	//网络请求获取所有道具
	private void GetDateFromNet() {
		LogUtils.i("开始获取的所有道具");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		http.send(HttpRequest.HttpMethod.POST, Constants.GETPROPERTY,
				params, new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						super.onStart();
						showRequestDialog();
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Toast.makeText(MallActivity.this,
								getString(R.string.current_network_status_is_bad), Toast.LENGTH_LONG).show();
							LogUtils.d(error.getMessage()+"   "+error.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("获取所有道具返回的是： "+responseInfo.result);
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						GetDateFromJson(responseInfo.result);					
					}
		});
	}
	//获取数据后，解析数据	
	protected void GetDateFromJson(String result) {
		ParsingJson json = new ParsingJson();
		Property_list =  json.setPropertyJson(result);
		Property_JB_list = json.setGetGoldJson(result);
		LogUtils.i("道具的个数"+Property_list.size());
		MallAdapter adapter = new MallAdapter(getActivity(), Property_list, "price");
		MallAdapter adapterJB = new MallAdapter(getActivity(), Property_JB_list, "price");
		ka_listview.setAdapter(adapter);
		jb_listview.setAdapter(adapterJB);
	}
	
	@OnClick(R.id.daojuImageView)
	public void daojuImageView(View v){
		Intent intent = new Intent(getActivity(),DaojuActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.iv_back)
	public void iv_back(View v){
		finish();//返回按钮
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
   /**
    * price is final so the success callback can hand it to ForResult.
    */
   private void BuyProperty(String proid, final String price){
	   LogUtils.d("购买道具"+sharePreferenceUtil.getId() + "===" +proid);
	   HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("proid",proid);
		http.send(HttpRequest.HttpMethod.POST,
				Constants.BUYPROPERTY, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showRequestDialog();
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String arg1) {
						LogUtils.d(error.getMessage()+"   "+error.getExceptionCode());
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Toast.makeText(MallActivity.this,
								getString(R.string.current_network_status_is_bad), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("购买道具返回的是： "+responseInfo.result);
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						ForResult(responseInfo.result, price);
					}
		});
   }


	/**
	 * Re-reads the stored balance instead of the view. An empty value shows the not-enough message
	 * even if the server reported success. On success, the price is subtracted and the result
	 * saved: a stored "100" and price "30" leave 70. A not-enough reply only shows a toast, and
	 * any other reply shows nothing.
	 */
	protected void ForResult(String result, String price) {

		if("".equals(sharePreferenceUtil.getGoldCount())){
			Toast.makeText(MallActivity.this, R.string.golecount_ont_enough, Toast.LENGTH_SHORT).show();
    	}else{
            if(result.equals(Constants.RECEIVE_THE_SUCCESS)){
            	Toast.makeText(MallActivity.this, R.string.buy_success, Toast.LENGTH_SHORT).show();
            	int goldLeft = Integer.valueOf(sharePreferenceUtil.getGoldCount()) - Integer.valueOf(price);
            	tv_goldcount.setText(String.valueOf(goldLeft));
            	sharePreferenceUtil.setGoldCount(tv_goldcount.getText().toString());
            	LogUtils.i("还剩下的金币数： "+sharePreferenceUtil.getGoldCount());
            }else if(result.equals(Constants.GOLDCOUNT_NOT_ENOUGH)){
			   Toast.makeText(MallActivity.this, R.string.golecount_ont_enough, Toast.LENGTH_SHORT).show();
		    }

             }
		
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}
}
