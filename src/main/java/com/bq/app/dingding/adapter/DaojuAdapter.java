/*
 * Lists the user's property cards, one row per Property, and lets a row's button spend a card
 * through a server request. getView binds each row and attaches a click handler that calls
 * UserProperty_MC. Its reply goes to GetDateFromResult, which reports success, greys the row's
 * button, or on the in-use reply calls UserProperty_USEING, whose reply ShowDialog turns into a
 * message dialog. The viewCache and mDialog fields are shared across these asynchronous steps, so
 * the clicked row and the progress dialog are found through them rather than passed along.
 */
package com.bq.app.dingding.adapter;

import com.bq.app.dingding.util.Constants;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.activity.MeiLi_CardActivity;
import com.bq.app.dingding.entity.Property;
import com.bq.app.dingding.entity.PropertyID;
import com.bq.app.dingding.util.DialogFactory;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.view.dialog.DaojuJDDialog;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaojuAdapter extends BaseAdapter{

    private List<Property> Propertylist = new ArrayList<Property>();
	private Context context;
	private SharePreferenceUtil sharePreferenceUtil;
	private BitmapUtils bitmapUtils;
	/**
	 * Written by every getView call and read later by GetDateFromResult, so it must point at the
	 * clicked row when a use request completes.
	 */
	private ViewCache viewCache = null;
	/**
	 * The one progress dialog for a running use request; showRequestDialog replaces it and the
	 * request callbacks dismiss it.
	 */
	private Dialog mDialog = null;
	public  LayoutInflater mInflater;		  
	
	static class ViewCache {
		
		@ViewInject(R.id.iv_daoju)public ImageView iv_daoju;	
		@ViewInject(R.id.tv_ka_name)public TextView tv_ka_name;
		@ViewInject(R.id.tv_ka_intro)public TextView tv_ka_intro;	
		@ViewInject(R.id.tv_counts)public TextView tv_counts;	
        @ViewInject(R.id.tv_ka_use)public TextView tv_ka_use;				
	}

	public DaojuAdapter(Context context,
			List<Property> Propertylist) {

		mInflater= LayoutInflater.from(context);
		this.Propertylist = Propertylist;
		this.context = context;

	}

	@Override
	public int getCount() {
		return Propertylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Property, so getItem yields an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row reads the entry at this same position from the property's own PropertyID list,
		// so that list must hold more than position entries or get throws
		// IndexOutOfBoundsException.
		final Property property = Propertylist.get(position);
		
		if (convertView == null) {
			viewCache = new ViewCache();
			convertView = mInflater.inflate(R.layout.mydaoju_list_item, null);
			ViewUtils.inject(viewCache,convertView);
			convertView.setTag(viewCache);
		}else {
			viewCache = (ViewCache) convertView.getTag();
		}	
		// Final copy of this row's cache for the click listener, because the viewCache field is
		// overwritten when other rows bind.
		final ViewCache rowCache = viewCache;
		
			
			         if (bitmapUtils == null) {
					     bitmapUtils = BitmapHelp.getBitmapUtils(context);
					 }
					 
					 
					 bitmapUtils.display(viewCache.iv_daoju, property.getProperty_ID().get(position).getProperty_imageUrl());//图片
					 viewCache.tv_counts.setText("X"+property.getProperty_ID().get(position).getProperty_counts());//还有几个道具卡
					 viewCache.tv_ka_intro.setText(property.getProperty_ID().get(position).getProperty_intro());//介绍
					 viewCache.tv_ka_name.setText("我的" + property.getProperty_ID().get(position).getProperty_name());  //道具卡名称
					 viewCache.tv_ka_name.setTextSize(18);
					 // Rows for the card named 指定卡 hide the button with INVISIBLE, which keeps its
					 // space in the layout, and get no new click listener.
					 if("指定卡".equals(property.getProperty_ID().get(position).getProperty_name())){
						 viewCache.tv_ka_use.setVisibility(View.INVISIBLE);
					 }else{
						 viewCache.tv_ka_use.setVisibility(View.VISIBLE); // 复用的行可能来自指定卡
						 // A state of "1" shows the grey 查看 label and any other state shows 使用;
						 // the click handler does not read the state.
						 if (property.getProperty_ID().get(position).getProperty_state().equals("1")) {
							LogUtils.i("道具使用中使用中变成灰色的");
							 viewCache.tv_ka_use.setBackgroundResource(R.color.huise);
							 viewCache.tv_ka_use.setText("查看");
						}else{
							 viewCache.tv_ka_use.setBackgroundResource(R.color.gaem_one_color);
							 viewCache.tv_ka_use.setText("使用");
						}
						 
				         // For id "10" a count of "0" does nothing, for "2" it shows a buy-first
				         // toast, and any other id only shows a toast and sends no request.
				         viewCache.tv_ka_use.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								LogUtils.i("" + property.getProperty_id());
							viewCache = rowCache; // 使用结果标在点的这一行，而不是最后生成的那一行
								//++++++++去使用卡==========================//
						           
						           if (property.getProperty_id().equals("10")) {
						        	   if (!property.getProperty_ID().get(position).getProperty_counts().equals("0")) {
						        		   UserProperty_MC(property.getProperty_id());
									}
								  } else if (property.getProperty_id().equals("2")) {
									  if (!property.getProperty_ID().get(position).getProperty_counts().equals("0")) {
								       UserProperty_MC(property.getProperty_id());
								       }else{
								    	   Toast.makeText(context,"您没有魅力卡了,请先购买!", Toast.LENGTH_SHORT).show();						    	   
								       }
								  }else{				                       
										Toast.makeText(context, "指定卡只能在他人主页中送哦!", Toast.LENGTH_SHORT).show();					
									}			                    
							}
						});
				         
					 } 				 				 					 
		return convertView;
	}
	
	/**
	 * Posts the user id from the SAVE_USER preferences and the card id to USERpROPERTY; onStart
	 * shows the progress dialog and both outcomes dismiss it before reporting.
	 */
	protected void UserProperty_MC(final String proid) {
		LogUtils.i("使用道具出赛卡 10     "+proid);
		sharePreferenceUtil = new SharePreferenceUtil(context, Constants.SAVE_USER);	
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",sharePreferenceUtil.getId());
		params.addBodyParameter("proid",proid);
		http.send(HttpRequest.HttpMethod.POST, Constants.USERpROPERTY, params, new RequestCallBack<String>() {
				
			    @Override
   	           public void onStart() {
		       super.onStart();  
		       showRequestDialog();
	}
				
				@Override
				public void onFailure(HttpException error, String message) {					 
					 Toast.makeText(context,
							 			context.getString(R.string.current_network_status_is_bad),
										Toast.LENGTH_LONG).show();
					 if (null != mDialog && mDialog.isShowing()) {
         				mDialog.dismiss();
         			}
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					 if (null != mDialog && mDialog.isShowing()) {
		         			mDialog.dismiss();
		         			}
					 LogUtils.i("使用道具魅力卡  2 /出赛卡 10  返回的是： " + responseInfo.result); 
					 GetDateFromResult(responseInfo.result,proid);
				}
			});	
		
	}

	/**
	 * Compares the raw reply with two constants: on success card "2" opens MeiLi_CardActivity and
	 * other cards grey the button of the row held by viewCache; the USEING reply starts a second
	 * request; anything else shows a failure toast.
	 */
	protected void GetDateFromResult(String result, String proid) {
		if (result.equals(Constants.RECEIVE_THE_SUCCESS)) {  //使用成功
			Toast.makeText(context, "使用成功", Toast.LENGTH_SHORT).show();	
			if (proid.equals("2")) {
				Intent intent = new Intent(context,
						MeiLi_CardActivity.class);
				context.startActivity(intent);
			}else{
				 viewCache.tv_ka_use.setBackgroundResource(R.color.huise);
				 viewCache.tv_ka_use.setText("查看");
			}			
		}else if (result.equals(Constants.USEING)) {  //有卡正在使用  显示原有卡不能用了弹出框提示						
					UserProperty_USEING();				
			}else{
			 Toast.makeText(context, "使用失败",Toast.LENGTH_SHORT).show();	
		}	
	 }

	/**
	 * Posts only the user id to USERPROPERTY, a different constant from the one UserProperty_MC
	 * uses, shows no progress dialog, and hands a successful reply to ShowDialog.
	 */
	protected void UserProperty_USEING() {
		LogUtils.i("使用指定卡");
		sharePreferenceUtil = new SharePreferenceUtil(context, Constants.SAVE_USER);	
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",sharePreferenceUtil.getId());
		http.send(HttpRequest.HttpMethod.POST, Constants.USERPROPERTY, params, new RequestCallBack<String>() {
				
			    @Override
   	           public void onStart() {
		       super.onStart();  
	}
				
				@Override
				public void onFailure(HttpException error, String message) {					 
					 Toast.makeText(context,
							 			context.getString(R.string.current_network_status_is_bad),
										Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					 LogUtils.i("使用道具使用情况 返回的是： " + responseInfo.result); 
					 ShowDialog(responseInfo.result);
				}
			});	
	}

		/**
		 * Expects a JSON array of objects with an execount field; the loop keeps the last
		 * element's value, and an empty array or a parse failure before any element is read leaves
		 * the message null while the dialog is still shown.
		 */
		protected void ShowDialog(String result) {
			String execount = null;
			try {
				JSONArray jsonArray = new JSONArray(result);				
				for (int i = 0; i < jsonArray.length(); i++) {
                   JSONObject json = (JSONObject) jsonArray.get(i);                                 
                   execount = json.getString("execount");
                   LogUtils.i(""+execount);                   
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			DaojuJDDialog.Builder builder = new DaojuJDDialog.Builder(context);
		    builder.setMessage(execount);			
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
				
		}

   /**
    * Dismisses any dialog still held before creating a new one, so a second request replaces
    * rather than stacks it; any exception while creating or showing is caught and ignored, and the
    * request runs without a dialog.
    */
   private void showRequestDialog() {
		try {
			if (null != mDialog) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = DialogFactory.creatRequestDialog(context, "");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		} catch (Exception e) {
		}
	}
   

}
