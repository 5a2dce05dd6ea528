/*
 * List adapter that shows one title per row from a list of DouBan items, inflating
 * douban_adapter_item only when no recycled row is passed in.
 */
package com.bq.app.dingding.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.DouBan;

import java.util.List;

/**
 * 豆瓣搜索结果（书、电影、音乐）的列表，每行一个标题
 */
public class DoubanAdapter extends BaseAdapter {
	private Activity context;
	private List<DouBan> list;

	public DoubanAdapter(Activity context, List<DouBan> list) {
		this.context = context;
		// The list is kept by reference, so changes to it show after notifyDataSetChanged.
		this.list = list;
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
		// Row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.douban_adapter_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getDouban_title());
		return convertView;
	}
}
