/*
 * Fills a ranking list of Users, one row per user, showing the head picture, a rank badge and
 * number, a style icon, points, and gold, silver and bronze medal counts. The rank comes from the
 * row position, so the list must already be in ranking order. The style icon is chosen from the
 * highest of four ratings, with one icon set for gender "f" and another for all other values. Rows
 * are recycled through an injected ViewCache kept in each row's tag, and the bitmap loader is
 * created on first use and shared.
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
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 主页面  头部  排行榜 适配器
 * 
 */
public class ListAdapter extends BaseAdapter {

	private Context mContext;
	private List<User> list = null;

	public ListAdapter(Context mContext, List<User> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list and redraws; ranks are recomputed from the new positions.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = list.get(position);
		ViewCache cache;
		if (convertView == null) {
			cache = new ViewCache();
			convertView = mInflater.inflate(R.layout.item_top, null);
			ViewUtils.inject(cache, convertView);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();

		}
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		}
		bitmapUtils.display(cache.iv_list_userhead, user.getUser_usingPicUrl());
		// Positions 0, 1 and 2 get the first three badges, and every position from 3 onward shares
		// the fourth badge.
		if (position == 0) {
			cache.iv_list_ranking.setBackgroundResource(R.drawable.top_1);
		} else if (position == 1) {
			cache.iv_list_ranking.setBackgroundResource(R.drawable.top_2);
		} else if (position == 2) {
			cache.iv_list_ranking.setBackgroundResource(R.drawable.top_3);
		} else {
			cache.iv_list_ranking.setBackgroundResource(R.drawable.top_4);
		}
		LogUtils.i("list"+user.getUser_nickName()+"=="+ user.getUser_id());
		int opj = Integer.valueOf(user.getOpj());
		int tpj = Integer.valueOf(user.getTpj());
		int thpj = Integer.valueOf(user.getThpj());
		int fpj = Integer.valueOf(user.getFpj());

		// the style icon follows the highest of the four ratings
		int maxOfLastTwo = (thpj < fpj ? fpj : thpj);
		int maxOfFirstTwo = (opj < tpj ? tpj : opj);
		int max = (maxOfLastTwo < maxOfFirstTwo ? maxOfFirstTwo : maxOfLastTwo);
		// When several ratings tie for the maximum, the first match in the order opj, tpj, thpj,
		// fpj wins. In the example above tpj matches first, so the second icon of the set is
		// shown.
		if (user.getUser_gender().equals("f")) {
			if (max == opj) {
				cache.iv_list_style.setBackgroundResource(R.drawable.ico_daimeng);
			} else if (max == tpj) {
				cache.iv_list_style.setBackgroundResource(R.drawable.ico_qingchun);
			} else if (max == thpj) {
				cache.iv_list_style.setBackgroundResource(R.drawable.ico_piaoliang);
			} else if (max == fpj) {
				cache.iv_list_style.setBackgroundResource(R.drawable.ico_xinggan);
			}

		} else {
			if (max == opj) {
				cache.iv_list_style.setBackgroundResource(R.drawable.ico_keai);
			} else if (max == tpj) {
				cache.iv_list_style.setBackgroundResource(R.drawable.ico_yanggaung);
			} else if (max == thpj) {
				cache.iv_list_style.setBackgroundResource(R.drawable.ico_shaiqi);
			} else if (max == fpj) {
				cache.iv_list_style.setBackgroundResource(R.drawable.ico_kunan);
			}
		}
		// The number shown is position plus one, so position 0 reads "1".
		cache.iv_list_ranking.setText(new StringBuilder(position + 1 + "").toString());
		cache.tv_list_name.setText(user.getUser_nickName());
		cache.iv_list_integral.setText(user.getUser_points());
		cache.tv_list_jinpai.setText(user.getUser_goldmadels());
		cache.tv_list_yinpai.setText(user.getUser_silvermadels());
		cache.tv_list_tongpai.setText(user.getUser_bronzemadels());

		return convertView;
	}

	private LayoutInflater mInflater;

	private BitmapUtils bitmapUtils;


	/**
	 * Holds one row's views, bound by id through ViewInject when ViewUtils.inject runs on a newly
	 * inflated row.
	 */
	static class ViewCache {
		@ViewInject(value = R.id.iv_list_userhead)
		public RoundAngleImageView iv_list_userhead;
		@ViewInject(value = R.id.iv_list_style)
		public ImageView iv_list_style;
		@ViewInject(value = R.id.iv_list_integral)
		private TextView iv_list_integral;
		@ViewInject(value = R.id.iv_list_ranking)
		public TextView iv_list_ranking;
		@ViewInject(value = R.id.tv_list_name)
		public TextView tv_list_name;
		@ViewInject(value = R.id.tv_list_jinpai)
		public TextView tv_list_jinpai;
		@ViewInject(value = R.id.tv_list_yinpai)
		public TextView tv_list_yinpai;
		@ViewInject(value = R.id.tv_list_tongpai)
		public TextView tv_list_tongpai;
	}

}
