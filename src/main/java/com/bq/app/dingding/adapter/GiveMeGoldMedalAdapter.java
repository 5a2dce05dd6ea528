/*
 * Feeds a list view with one row per User, showing the head picture, a gender icon, a medal image,
 * the introduction, school, nickname and age. The User list is held by reference and replaced
 * wholesale through setnotifyDataSetChanged. getView recycles rows by keeping an injected
 * ViewCache in each row's tag. The shared BitmapUtils is created on the first getView call and
 * reused for every row's image load.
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
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 送我金牌适配器
 */
public class GiveMeGoldMedalAdapter extends BaseAdapter {

	private Context mContext;
	private List<User> list = null;

	public GiveMeGoldMedalAdapter(Context mContext, List<User> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the backing list and asks the attached view to redraw; getCount and getView then
	 * read whichever list was set last.
	 */
	public void setnotifyDataSetChanged(List<User> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// The id is just the position, so a row's id changes when the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = list.get(position);
		ViewCache cache;
		// A new row is inflated and its annotated fields are filled once by injection. Recycled
		// rows reuse the tagged cache, so the tag must always hold this adapter's ViewCache.
		if (convertView == null) {
			cache = new ViewCache();
			convertView = mInflater.inflate(
					R.layout.giveme_goldmedal_item, null);
			ViewUtils.inject(cache, convertView);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		}
		LogUtils.i("头像     " + user.getUser_usingPicUrl());
		bitmapUtils.display(cache.iv_userhead, user.getUser_usingPicUrl());

		// Only the exact string "f" picks the female icon; every other value, including an empty
		// string, shows the male icon.
		if (user.getUser_gender().equals("f")) {
			cache.iv_sex
					.setBackgroundResource(R.drawable.female);
		} else {
			cache.iv_sex
					.setBackgroundResource(R.drawable.male);
		}
		// Ranks "0", "1" and "2" map to gold, silver and bronze. Any other rank sets no medal
		// background in this call, so the image keeps whatever background it already had.
		if (user.getUser_rank().equals("0")) {
			cache.iv_jpimage
					.setBackgroundResource(R.drawable.gole_medal);
			
		} else if (user.getUser_rank().equals("1")) {
			cache.iv_jpimage
					.setBackgroundResource(R.drawable.silver_medal);
		
		} else if (user.getUser_rank().equals("2")) {
			cache.iv_jpimage
			.setBackgroundResource(R.drawable.bronze_medal);
			
		}
		cache.tv_introduction.setText(user.getUser_introduction());
		cache.tv_school.setText(user.getUser_school());
		cache.tv_nicname.setText(user.getUser_nickName());
		cache.tv_agenum.setText(GetAge.age(user.getUser_age()));

		return convertView;
	}

	private LayoutInflater mInflater;

	private BitmapUtils bitmapUtils;

	/**
	 * Holds one row's views, bound by id through the ViewInject annotations when ViewUtils.inject
	 * runs on a newly inflated row.
	 */
	static class ViewCache {

		@ViewInject(value = R.id.image)
		public RoundAngleImageView iv_userhead;
		@ViewInject(value = R.id.iv_sex)
		public ImageView iv_sex;
		@ViewInject(value = R.id.tv_nicname)
		public TextView tv_nicname;
		@ViewInject(value = R.id.jpimage)
		public ImageView iv_jpimage;
		@ViewInject(value = R.id.tv_agenum)
		private TextView tv_agenum;
		@ViewInject(value = R.id.tv_introduction)
		private TextView tv_introduction;
		@ViewInject(value = R.id.tv_school)
		public TextView tv_school;
	}

}
