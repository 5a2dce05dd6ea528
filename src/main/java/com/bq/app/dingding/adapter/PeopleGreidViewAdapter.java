/*
 * Backs a photo grid in which every cell loads the image at the matching URL in the list, with no
 * placeholder cell. The list is held by reference and replaced through setnotifyDataSetChanged.
 * Cells are recycled through a ViewHolder kept in each view's tag, and images go through one
 * lazily created BitmapUtils.
 */
package com.bq.app.dingding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bq.app.dingding.R;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息界面   添加照片适配器
 */
public class PeopleGreidViewAdapter extends BaseAdapter {

	private Context context;

	public LayoutInflater mInflater;

	private List<String> Imagelist = new ArrayList<String>();

	private BitmapUtils bitmapUtils;

	public PeopleGreidViewAdapter(Context context,
			List<String> Imagelist) {
		mInflater = LayoutInflater.from(context);
		this.Imagelist = Imagelist;
		this.context = context;
	}

	public void setnotifyDataSetChanged(List<String> Imagelist) {
		this.Imagelist = Imagelist;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// Logs the current size on every count query before returning it.
		LogUtils.i("*********"+Imagelist.size() );
		return Imagelist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This holder is shared across getView calls and overwritten on each one, so it only refers to
	 * the cell bound by the latest call.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_grid, null);
			holder = new ViewHolder();
			holder.Wo_GridItem_ImgIcon = (RoundAngleImageView) convertView
					.findViewById(R.id.ImageItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(context);
		}
		// Index 0 is an ordinary photo here, unlike GreidViewAdapter, which reserves its first
		// cell for an add button.
		bitmapUtils.display(holder.Wo_GridItem_ImgIcon, Imagelist.get(position));
			
		 
		return convertView;
	}

	private class ViewHolder {
		public RoundAngleImageView Wo_GridItem_ImgIcon;
	}
}
