/*
 * Binds a list of User records to rows of the square_yh_layout item for a list widget. Each
 * getView call reuses a recycled row through the ViewCache held in its tag, or inflates a new one.
 * It then loads the avatar, picks a gender icon and turns the user's outtime into a relative-time
 * label. When latitude and longitude are stored in preferences, it also shows the distance from
 * there to the user's coordinates. setnotifyDataSetChanged swaps the backing list and asks the
 * widget to rebind.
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
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SquareSearch_YHListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Held by reference as passed in; getCount and getItem read it directly, so it must not be
	 * null while the adapter is attached.
	 */
	private List<User> list = null;
	private SharePreferenceUtil util;
	public SquareSearch_YHListAdapter(Context mContext, List<User> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when the list is replaced or reordered.
		return position;
	}

	/**
	 * 设置数据
	 */
	public void setnotifyDataSetChanged(List<User> newList) {
		// Only the reference is replaced; notifyDataSetChanged makes the widget call getCount and
		// getView again against the new list.
		list = newList;
		this.notifyDataSetChanged();
	}
	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new preference reader is built on every bind, so each row reads the coordinates
		// currently saved under Constants.SAVE_USER.
		util = new SharePreferenceUtil(mContext, Constants.SAVE_USER);
		final User user = list.get(position);
		ViewCache viewCache;
		
		// Inflate only when no recycled row is offered; ViewUtils.inject fills the @ViewInject
		// fields from the new row, and the tag keeps the holder so later binds skip the lookup.
		if (convertView == null) {
			viewCache = new ViewCache();
			convertView = mInflater.inflate(R.layout.square_yh_layout, null);
			ViewUtils.inject(viewCache, convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		// Obtained once on the first bind and reused for every later row.
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
			
		}
		bitmapUtils.display(viewCache.iv_userhead,user.getUser_usingPicUrl());
		// Only the exact value "f" gets the female icon; any other string, including empty, gets
		// the male icon, and a null gender throws.
		if (user.getUser_gender().equals("f")) {
			viewCache.iv_sex.setBackgroundResource(R.drawable.female);
		}else {
			viewCache.iv_sex.setBackgroundResource(R.drawable.male);
		}
		//显示时间
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Both timestamps are reduced to whole seconds before subtracting.
		Long now = cal.getTimeInMillis()/1000;
		
		Long outTime= user.getOuttime()/1000;
		int duringTime = (int) (now-outTime);
		// Thresholds in seconds are 60, 3600, 86400 and 604800; for example 7300 seconds fails the
		// first two tests and shows 7300/60/60 = 2 hours. A negative difference, from an outtime
		// later than now, lands in this first branch.
		if (duringTime < 60) {
			viewCache.iv_square_list_time.setText("刚刚");
			
		} else if (duringTime >= 60 && duringTime < 60*60) {
			viewCache.iv_square_list_time.setText((duringTime/60) + "分钟前");
		}else if(duringTime >= 60*60 && duringTime < (60*60)*24){
			viewCache.iv_square_list_time.setText((duringTime/60/60) + "小时前");
		}else if(duringTime >= (60*60)*24 && duringTime < ((60*60)*24)*7){
			viewCache.iv_square_list_time.setText((duringTime/86400) + "天前");
		}else{
			viewCache.iv_square_list_time.setText("7天以前");
		}
		//获得所在位置的经纬度计算距离
		if (!"".equals(util.getLatitude()) && !"".equals(util.getLongitude())) {
			LogUtils.i("====经纬度===="+util.getLatitude() + "  " +util.getLongitude() +"  "+ user.getUser_index_x() +"  " +user.getUser_index_y());
			
			LogUtils.i(util.getLatitude() + "  " +util.getLongitude());
			LogUtils.i( Utils.GetDistance(Double.valueOf(util.getLatitude()), Double.valueOf(util.getLongitude()), user.getUser_index_x(), user.getUser_index_y())+"" );
			Double distance = Utils.GetDistance(Double.valueOf(util.getLatitude()), Double.valueOf(util.getLongitude()), user.getUser_index_x(), user.getUser_index_y());
			// The Double's default string form is used, so 1.5 shows as "1.5km".
			viewCache.tv_square_list_juli.setText(distance + "km");
			
		}
		
		
		if (!"".equals(util.getLatitude()) && !"".equals(util.getLongitude())) {
			if (!"".equals(util.getLatitude()) && !"".equals(util.getLongitude())) {
				LogUtils.i("====经纬度===="+util.getLatitude() + "  " +util.getLongitude() +"  "+ user.getUser_index_x() +"  " +user.getUser_index_y());
				LogUtils.i(util.getLatitude() + "  " +util.getLongitude());
				LogUtils.i( Utils.GetDistance(Double.valueOf(util.getLatitude()), Double.valueOf(util.getLongitude()), user.getUser_index_x(), user.getUser_index_y())+"" );
				Double distance = Utils.GetDistance(Double.valueOf(util.getLatitude()), Double.valueOf(util.getLongitude()), user.getUser_index_x(), user.getUser_index_y());
				viewCache.tv_square_list_juli.setText(distance + "km");
				
			}
		}
		
		
		viewCache.tv_intro.setText(user.getUser_introduction());
		viewCache.tv_school.setText(user.getUser_school());
		viewCache.iv_nicname.setText(user.getUser_nickName());
		// The displayed age is whatever GetAge.age returns for the stored age value.
		viewCache.tv_agenum.setText(GetAge.age(user.getUser_age()));
		return convertView;
	}

	static class ViewCache {
		@ViewInject(R.id.iv_square_list_userhead)
		public RoundAngleImageView iv_userhead;
		@ViewInject(R.id.tv_square_list_name)
		public TextView iv_nicname;
		@ViewInject(R.id.tv_square_list_age)
		private TextView tv_agenum;
		@ViewInject(R.id.tv_square_list_sex)
		public ImageView iv_sex;
		@ViewInject(R.id.tv_square_list_intro)
		private TextView tv_intro;
		@ViewInject(R.id.tv_square_list_juli)
		private TextView tv_square_list_juli;
		@ViewInject(R.id.tv_square_list_myschool)
		public TextView tv_school;
		@ViewInject(R.id.iv_square_list_time)
		private TextView iv_square_list_time;
		

	}
}
