/*
 * Shows Property items, each with an image and either a price or an "X"-prefixed count. The price
 * flag passed to the constructor decides which of the two texts every row shows. Rows are recycled
 * through an injected ViewCache kept in the tag, and one lazily created BitmapUtils loads all the
 * images.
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
import com.bq.app.dingding.entity.Property;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 道具 界面  适配器    意向道具
 * 
 */
public class MallAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Mode flag: only the exact value "price" selects prices, and any other value, including null,
	 * selects counts.
	 */
	private String price;
	
	public LayoutInflater mInflater;

	private List<Property> Propertylist = new ArrayList<Property>();

	private BitmapUtils bitmapUtils;

	public MallAdapter(Context context, List<Property> Propertylist, String price) {
		mInflater = LayoutInflater.from(context);
		this.Propertylist = Propertylist;
		this.context = context;
		this.price = price;
	}

	@Override
	public int getCount() {
		return Propertylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Property.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Property property = Propertylist.get(position);
		ViewCache cache;
		if (convertView == null) {
			cache = new ViewCache();
			convertView = mInflater.inflate(R.layout.main_tab_mall_item, null);
			ViewUtils.inject(cache, convertView);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		if (bitmapUtils == null) {

			bitmapUtils = BitmapHelp.getBitmapUtils(context);
		}
		// Each row reads the inner list of the Property at this position and takes the entry at
		// that same position. The inner list therefore needs at least position + 1 entries; for
		// example, row 2 reads entry 2 of the third Property's list.
		bitmapUtils.display(cache.iv_daoju, property.getProperty_ID().get(position).getProperty_imageUrl());
		if ("price".equals(price)) {
			cache.tv_price.setText(property.getProperty_ID().get(position).getProperty_pirce());
		} else {
			cache.tv_price.setText("X"+property.getProperty_ID().get(position).getProperty_counts());

		}
		return convertView;
	}

	static class ViewCache {
		@ViewInject(value = R.id.tv_price)
		public TextView tv_price;
		@ViewInject(value = R.id.iv_daoju)
		public ImageView iv_daoju;
	}
}
