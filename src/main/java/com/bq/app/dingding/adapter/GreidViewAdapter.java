/*
 * Backs a photo grid whose first cell is always an add-photo button and whose other cells load
 * images from the URL list. The list is kept by reference and replaced through
 * setnotifyDataSetChanged. getView reuses cells through a ViewHolder stored in each cell's tag.
 * The bitmap loader is created on the first getView call and shared by every cell.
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
 * 
 */
public class GreidViewAdapter extends BaseAdapter {

	private Context context;

	public LayoutInflater mInflater;

	private List<String> Imagelist = new ArrayList<String>();

	private BitmapUtils bitmapUtils;

	public GreidViewAdapter(Context context, List<String> Imagelist) {
		mInflater = LayoutInflater.from(context);
		this.Imagelist = Imagelist;
		this.context = context;
	}

	/**
	 * Swaps in the new list, logs its size and triggers a redraw. getCount then reports the new
	 * size, which still counts the entry at index 0 that backs the add button.
	 */
	public void setnotifyDataSetChanged(List<String> Imagelist) {
		this.Imagelist = Imagelist;
		LogUtils.i("======Imagelist" + Imagelist.size());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Imagelist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the URL, so a caller that needs the URL must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This holder is shared by all getView calls and overwritten on each one, so it only refers to
	 * the cell being bound in the current call.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated through the system inflater, and its single image view is looked
		// up once and kept in the tag.
		if (convertView == null) {
			convertView =
					((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.item_grid, null);
			holder = new ViewHolder();
			holder.Wo_GridItem_ImgIcon = (RoundAngleImageView) convertView.findViewById(R.id.ImageItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(context);
		}
		// Cell 0 is the add button regardless of what Imagelist.get(0) holds, so the list's first
		// entry is a placeholder. A recycled cell drops the other kind's background or photo.
		if (position == 0) {
			holder.Wo_GridItem_ImgIcon.setBackgroundResource(R.drawable.addphoto);
			holder.Wo_GridItem_ImgIcon.setImageDrawable(null);
		} else {
			holder.Wo_GridItem_ImgIcon.setBackgroundResource(0);
			// Null or empty URLs show no photo.
			if (Imagelist.get(position) != null && !Imagelist.get(position).equals("")) {
				bitmapUtils.display(holder.Wo_GridItem_ImgIcon, Imagelist.get(position));
			} else {
				holder.Wo_GridItem_ImgIcon.setImageDrawable(null);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public RoundAngleImageView Wo_GridItem_ImgIcon;
	}
}
