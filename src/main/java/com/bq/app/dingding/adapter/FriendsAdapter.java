/*
 * Shows a friend list in which each row is wrapped in a SlideView that can be swiped open to
 * reveal a delete control, with rows grouped under letter headers. getView wraps the inflated row,
 * binds the User's fields, and attaches a delete handler that posts to the server and removes the
 * row when the reply is "20000". Headers come from the SectionIndexer methods: a row shows its
 * sort letter only when it is the first row with that letter. SlideListener and
 * mLastSlideViewWithStatusOn shrink the previously opened row when another row slides.
 */
package com.bq.app.dingding.adapter;

import com.bq.app.dingding.util.Constants;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.entity.ViewHolder;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.SlideView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 实现创建ListView界面的适配器。 继承BaseAdapter
 */
public class FriendsAdapter extends BaseAdapter implements SectionIndexer
{

	private List<User> list = null;
	private Context mContext;
	/**
	 * When true every row shows its check box; when false the check box is INVISIBLE.
	 */
	private boolean visflag = false;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bigPicDisplayConfig;
	private SharePreferenceUtil util = null;

	// 正在显示删除按钮Item对象
    private SlideView mLastSlideViewWithStatusOn;
	public FriendsAdapter(Context mContext, List<User> list, boolean visflag) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.visflag = visflag;
		util = new SharePreferenceUtil(mContext, Constants.SAVE_USER);

	}

	/**
	 * Switches the check-box mode and calls notifyDataSetInvalidated rather than
	 * notifyDataSetChanged.
	 */
	public void setDataSetInvalidated(boolean visflag) {
		this.visflag = visflag;
	
		notifyDataSetInvalidated();
	}

	/**
	 * Holds plist itself, as updateListView does, so removals made by the delete handler also
	 * change the caller's list.
	 */
	public void setData(List<User> plist) {
		list = plist;
		notifyDataSetChanged();
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<User> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final User friend = list.get(position);
		// A recycled view can be cast because getView only ever returns SlideView instances.
		SlideView slideView = (SlideView) view;
		if (slideView == null) {
		    viewHolder = new ViewHolder();
			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.item_friends, null);
			slideView = new SlideView(mContext);
			slideView.setContentView(itemView);
			// Injection runs against the SlideView, so the holder's ids are looked up inside the
			// wrapped item layout.
			ViewUtils.inject(viewHolder,slideView);
			slideView.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) slideView.getTag();
		}
	
		// A new slide listener and a new delete handler are attached on every bind so they capture
		// this row's position and User, not those of the row the view showed before.
		slideView.setOnSlideListener(new SlideListener(position));
		viewHolder.getHolder().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String friendUrl = Constants.DELFRIEND;
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid",util.getId());
				params.addBodyParameter("touid", friend.getUser_id());

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, friendUrl, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.current_network_status_is_bad),
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// On "20000" the item is removed by the position captured at bind
								// time and the list redrawn; any other reply is only logged.
								if (responseInfo.result.equals("20000")) {
									list.remove(position);
									notifyDataSetChanged();
								} else {
									LogUtils.i("删除好友失败");
								}
							}
						});
			}
		});
		// 设置slideView
		friend.slideView = slideView;
		// Recycled views may have been left open, so each bind collapses the row.
		friend.slideView.shrink();

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// For sort letters A, A, B the rows at 0 and 2 show headers A and B, while row 1 finds
			// section 'A' first at 0 and hides its header.
			viewHolder.getTv_catalog().setVisibility(View.VISIBLE);
			viewHolder.getTv_catalog().setText(friend.getSortLetters());
		} else {
			viewHolder.getTv_catalog().setVisibility(View.GONE);
		}

		viewHolder.getTv_user_name().setText(friend.getUser_nickName());// 昵称
		// Only "f" picks the female icon; any other non-empty value picks male, and null or empty
		// leaves the background as it was.
		if(!(friend.getUser_gender()==null)&&!(friend.getUser_gender().equals(""))){
			if (friend.getUser_gender().equals("f")) {
				viewHolder.getIv_user_sex().setBackgroundResource(R.drawable.female);
			} else {
				viewHolder.getIv_user_sex().setBackgroundResource(R.drawable.male);
			}
		}
	
		if (!(friend.getUser_age()==null)&&!(friend.getUser_age().equals(""))) {	 
		     // The first four characters are parsed as the birth year and subtracted from the
		     // calendar year; a value shorter than four characters throws
		     // StringIndexOutOfBoundsException and a non-numeric one NumberFormatException.
		     String birthYear = friend.getUser_age().substring(0, 4);				     
		     int year=Calendar.getInstance().get(Calendar.YEAR);  //当前的年份年
		     int ages=year-Integer.valueOf(birthYear);
		    viewHolder.getTv_user_age().setText(ages+"");// 年龄
		} else {
			viewHolder.getTv_user_age().setText("");
		}

		if (!(friend.getUser_school()==null)&&!(friend.getUser_school().equals(""))) {
			viewHolder.getTv_user_school().setText(friend.getUser_school());// 学校
		} else {
			viewHolder.getTv_user_school().setText("");
		}
		
		viewHolder.getTv_user_introduction().setText(friend.getUser_introduction());// 介绍
 
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		}
		// A fresh config is built on every bind, decoding default_head as the placeholder shown
		// while the avatar loads; RGB_565 uses two bytes per pixel against four for ARGB_8888.
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		Bitmap loadBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.default_head);
		Drawable loadDrawable = Utils.convertBitmap2Drawable(loadBitmap);
		bigPicDisplayConfig.setLoadingDrawable(loadDrawable);
		bitmapUtils.display(viewHolder.getIv_user_pic(), friend.getUser_usingPicUrl(), bigPicDisplayConfig);// 图片
		
		if (visflag) {
			viewHolder.getCb_checkBox().setVisibility(View.VISIBLE);
		} else {
			viewHolder.getCb_checkBox().setVisibility(View.INVISIBLE);
		}

		return slideView;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw first character as an int, so getSortLetters must be non-null and
		// non-empty for every item.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so binding one row costs a pass over the list; -1 means no
		// item starts with that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		
		// For example " xyz" yields "X" and "9abc" yields "#"; an empty or all-blank string throws
		// from substring.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		// No section objects are supplied; headers are drawn by getView instead.
		return null;
	}

	public class CustomBitmapLoadCallBack extends
			SimpleBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// Sets the loaded bitmap directly; onLoading ignores progress.
			container.setImageBitmap(bitmap);
		}
	}

	
	   class SlideListener implements SlideView.OnSlideListener {

	        private int index;

	        public SlideListener(int position){
	            this.index = position;
	        }

	        @Override
	        public void onSlide(View view, int status) {

	            if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
	               mLastSlideViewWithStatusOn.shrink();
	               LogUtils.i("滑动1"+index);
	              isEnabled(index);
	               
	            }

	            // SLIDE_STATUS_ON is inherited from SlideView.OnSlideListener; only a row reported
	            // as opened is remembered.
	            if (status == SLIDE_STATUS_ON) {   // 已滑开
	                mLastSlideViewWithStatusOn = (SlideView) view;
	                LogUtils.i("滑动2"+index);
	              	isEnabled(index);
	            }
	        }

	    }
}
