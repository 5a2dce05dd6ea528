/*
 * Lists plain strings, each bound to the single TextView of a square_search_list_text row in
 * black. Rows are recycled through a ViewCache stored in the view tag. setnotifyDataSetChanged
 * swaps in a new list and redraws.
 */
package com.bq.app.dingding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SquareSearch_BQListAdapter extends BaseAdapter {
	private List<String> list = null;
	private Context mContext;
	private LayoutInflater mInflater;

	public SquareSearch_BQListAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the reference outright. The new list must be non-null because getCount calls size
	 * on it.
	 */
	public void setnotifyDataSetChanged(List<String> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		// Inflate and inject only when there is no view to recycle; otherwise reuse the cached
		// TextView.
		if (convertView == null) {
			viewCache = new ViewCache();
			convertView = mInflater.inflate(R.layout.square_search_list_text,
					null);// 跟你的LIST
							// ITEM
							// view联系起来
			ViewUtils.inject(viewCache, convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		viewCache.tv_text.setText(list.get(position));
		// The colour is applied again on every bind, not only when the row is inflated.
		viewCache.tv_text.setTextColor(mContext.getResources().getColor(R.color.black));

		return convertView;
	}

	static class ViewCache {
		@ViewInject(R.id.tv_text)
		public TextView tv_text;

	}
}
