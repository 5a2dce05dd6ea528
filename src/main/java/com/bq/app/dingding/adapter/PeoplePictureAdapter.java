/*
 * Pages through a list of image URLs in a ViewPager, one inflated page per URL, each with an image
 * view and a loading spinner. instantiateItem builds a page and starts the image load with a
 * callback that shows the spinner while loading and hides it once the bitmap is set. It then adds
 * the page to the pager and returns the page view as its key. destroyItem removes that same view,
 * and isViewFromObject matches it by equality.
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
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 看自己照片
 */
public class PeoplePictureAdapter extends PagerAdapter {
	private Context context;
	private List<String> ImageList = new ArrayList<String>();
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	private BitmapDisplayConfig bigPicDisplayConfig;

	public PeoplePictureAdapter(Context context, List<String> mImg) {
		this.context = context;
		this.ImageList = mImg;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return ImageList != null ? ImageList.size() : 0;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key object.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = mInflater.inflate(R.layout.item_peoplepicture, null);
		ViewCache viewCache = new ViewCache();
		viewCache.iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
		viewCache.pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(context);
		}

		// Each page gets its own callback holding its own ViewCache, so progress updates reach
		// only that page's spinner.
		bitmapUtils.display(viewCache.iv_picture, ImageList.get(position), new CustomBitmapLoadCallBack(viewCache));

		((ViewPager) container).addView(view, 0);
		return view;
	}

	static class ViewCache {
		private ImageView iv_picture;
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
			// This override does not call super, so setting the bitmap here is what puts the image
			// on screen.
			container.setImageBitmap(bitmap);
			viewCache.pb_loading.setVisibility(ProgressBar.GONE);
		}
	}
}
