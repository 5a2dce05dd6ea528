/*
 * Pages through an array of image URLs, showing each in a zoomable PhotoView with a loading
 * spinner. instantiateItem inflates a page and starts the load with a per-page callback that shows
 * the spinner while loading and hides it after setting the bitmap. It then attaches the tap
 * listener given to the constructor, adds the page to the pager and returns the page view as its
 * key. destroyItem removes that view, and isViewFromObject matches pages by equality.
 */
package com.bq.app.dingding.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bq.app.dingding.R;
import com.bq.app.dingding.photo.view.PhotoView;
import com.bq.app.dingding.photo.view.PhotoViewAttacher;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.util.LogUtils;

/***
 * 网络，图片适配器
 * 
 */
public class PictureViewPagerAdapter extends PagerAdapter {
	private Context context;
	private String[] imgs;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Supplied by the caller and attached to every page's PhotoView, so one listener receives taps
	 * from all pages.
	 */
	private PhotoViewAttacher.OnViewTapListener listener;

	public PictureViewPagerAdapter(Context context, String imgs[],PhotoViewAttacher.OnViewTapListener onViewTapListener) {
		this.context = context;
		this.imgs = imgs;
		mInflater = LayoutInflater.from(context);
		this.listener = onViewTapListener;
	}

	@Override
	public int getCount() {
		// A null array yields zero pages.
		return imgs != null ? imgs.length : 0;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = mInflater.inflate(R.layout.item_picture, null);
		ViewCache viewCache = new ViewCache();
		viewCache.iv_picture = (PhotoView) view.findViewById(R.id.iv_picture);
		viewCache.pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(context);
		}
		LogUtils.i("======================" + position + "===" + imgs[position]);

		// The callback captures this page's ViewCache, so its spinner changes affect only this
		// page.
		bitmapUtils.display(viewCache.iv_picture, imgs[position], new CustomBitmapLoadCallBack(viewCache));
		

		viewCache.iv_picture.setOnViewTapListener(listener);
		
		((ViewPager) container).addView(view, 0);
		return view;
	}

	static class ViewCache {
		private PhotoView iv_picture;
		private ProgressBar pb_loading;
	}

	public class CustomBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView> {

		private final ViewCache viewCache;

		public CustomBitmapLoadCallBack(ViewCache holder) {
			viewCache = holder;
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
			viewCache.pb_loading.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// The override does not call super, so this line is what puts the loaded bitmap into
			// the view.
			container.setImageBitmap(bitmap);
			viewCache.pb_loading.setVisibility(ProgressBar.GONE);
		}
	}
}
