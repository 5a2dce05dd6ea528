/*
 * Binds a list of GetApp entries to item_getapp rows, showing each app's image, name, intro and
 * gold count, and reuses rows through a view holder kept as the row's tag.
 */
package com.bq.app.dingding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.GetApp;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GetAppAdapter extends BaseAdapter{

	private List<GetApp> getapplist = new ArrayList<GetApp>();
	private Context context;
	private SharePreferenceUtil sharePreferenceUtil;
	private BitmapUtils bitmapUtils;
    public LayoutInflater mInflater ;
	/**
	 * Views of one row, injected from their ids once per inflated row.
	 */
	static class ViewCache {
			@ViewInject(R.id.iv_yingyong)public ImageView iv_yingyong;	
			@ViewInject(R.id.tv_yy_name)public TextView tv_yy_name;
			@ViewInject(R.id.tv_ka_intro)public TextView tv_ka_intro;
			@ViewInject(R.id.app_goldcount)public TextView app_goldcount;	
		}

	public GetAppAdapter(Context context, List<GetApp> getapplist) {
		mInflater= LayoutInflater.from(context);
		this.getapplist = getapplist;
		this.context = context;
	}	
	
	/**
	 * Points the adapter at newList itself and redraws.
	 */
	public void setnotifyDataSetChanged(List<GetApp> newList){
		this.getapplist = newList;
		notifyDataSetChanged();		
	}	

	@Override
	public int getCount() {
		return getapplist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the GetApp entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GetApp getApp = getapplist.get(position);
		ViewCache viewCache;
		if(convertView==null){
			viewCache = new ViewCache();
			convertView = mInflater.inflate(R.layout.item_getapp,null);
			ViewUtils.inject(viewCache,convertView);
			convertView.setTag(viewCache);	
		}else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
	   // The BitmapUtils instance is fetched on the first bind and reused for every later row.
	   if (bitmapUtils == null) {
		   bitmapUtils = BitmapHelp.getBitmapUtils(context);
      }			 
	   bitmapUtils.display(viewCache.iv_yingyong, getApp.getApp_img());//图片	   
	   // Appends 金币 to the count, so a count of 5 shows 5金币.
	   viewCache.app_goldcount.setText(getApp.getApp_goldcount()+"金币");				    
	   viewCache.tv_ka_intro.setText(getApp.getApp_intro());//介绍
	   viewCache.tv_yy_name.setText(getApp.getApp_name());
	   viewCache.tv_yy_name.setTextSize(18);							 					 					 
		 
		return convertView;
	}



}
