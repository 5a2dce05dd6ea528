/*
 * Shows swipeable text pages from R.array.guide_pages and reveals the start button only on the
 * last page. The BZ intent extra picks what the button does: "0" marks the guide as seen in the
 * saved user preferences and opens login, and any other value just closes the guide. The adapter
 * and the page listener share the pages array, so it is loaded before the adapter is set.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 引导页：BZ 为 "0" 时是首次启动（看完进入登录），为 "1" 时是设置里的功能帮助（看完关闭）
 */
public class GuideActivity extends Activity {

	@ViewInject(R.id.tabpager)
	private ViewPager tabpager;

	// 最后一页的开始按钮
	@ViewInject(R.id.open)
	private Button open;

	private String[] pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(getActivity());
		pages = getResources().getStringArray(R.array.guide_pages);
		tabpager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new centred TextView; returning the view itself as the key is
				// what makes the identity check in isViewFromObject and the removal in destroyItem
				// work.
				TextView page = new TextView(getActivity());
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		tabpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Fires only on page changes, so before the first swipe the button keeps its
				// layout visibility; with 3 pages it appears at position 2.
				open.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * 开始：首次启动时记下已看过引导，进入登录
	 * 
	 * @param view
	 */
	@OnClick(R.id.open)
	public void open(View view) {
		// A missing BZ extra gives null and, like "1", only finishes.
		if ("0".equals(getIntent().getStringExtra("BZ"))) {
			new SharePreferenceUtil(this, Constants.SAVE_USER).setIsFirst(false);
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
