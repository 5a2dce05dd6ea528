/*
 * Shows a swipeable pager of pictures whose sources come from a comma-separated "imgs" intent
 * extra, opening at the entry equal to the "picture" extra. A counter of the form "n/total"
 * follows the current page, and tapping a picture shows or hides the title bar. The pager is built
 * in code and placed inside rl_gallery, and the "userId" extra is passed along with incoming
 * messages.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.PictureViewPagerAdapter;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.photo.view.PhotoViewAttacher;
import com.bq.app.dingding.photo.view.ScrollViewPager;

public class GalleryActivity extends MyActivity {
	private ScrollViewPager scrollViewPager;
	private String[] imgArray;
	private PictureViewPagerAdapter pictureViewPagerAdapter;
	private RelativeLayout rl_title, rl_gallery;
	private TextView tv_number;
	private ProgressBar pb_loading;
	/**
	 * Starts false, so the first tap calls showToolBar and later taps alternate between hiding and
	 * showing.
	 */
	private boolean isShowToolbar;
	
	private PhotoViewAttacher.OnViewTapListener tapListener;
	private String imgs = null;
	private String picture = null;
	private String userId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_activity);
		MyApplication.getInstance().addActivity(this);
		init();
		initView();
	}
	public Activity getActivity() {
		return this;
	}
	public void init() {

		// getExtras() is called without a null check, so the intent must carry extras.
		imgs = getIntent().getExtras().getString(
				"imgs");
		userId = getIntent().getExtras().getString(
				"userId");
		picture = getIntent().getExtras().getString(
				"picture");
		if (imgs != null) {
			// Example: "a.jpg,b.jpg" gives two pages; without an "imgs" extra imgArray stays null.
			imgArray = imgs
					.split(",");
		}
	}

	public void initView() {
		rl_gallery = (RelativeLayout) findViewById(R.id.rl_gallery);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_number = (TextView) findViewById(R.id.tv_number);

		pictureViewPagerAdapter = new PictureViewPagerAdapter(
				GalleryActivity.this, imgArray,
				new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View arg0, float arg1, float arg2) {
						if (isShowToolbar) {
							hideToolBar();
						} else {
							showToolBar();
						}
					}
				});

		// Starts at page one; corrected below if the requested picture is found.
		tv_number.setText("1/" + pictureViewPagerAdapter.getCount());
		if (scrollViewPager == null) {

			scrollViewPager = new ScrollViewPager(GalleryActivity.this);
			scrollViewPager.setOffscreenPageLimit(2);			
			scrollViewPager.setBackgroundResource(R.color.white);
			scrollViewPager.setAdapter(pictureViewPagerAdapter);
			scrollViewPager.setPageMargin(5);
			scrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// The position is reduced modulo the page count before adding one, so with 3
					// pictures position 4 would read "2/3".
					tv_number.setText((arg0 % pictureViewPagerAdapter.getCount() + 1)
							+ "/" + pictureViewPagerAdapter.getCount());
				}

			});
		}
		
		try {
			// Looks for the picture equal to the "picture" extra and opens the pager there; an
			// exception in this lookup is caught and the pager stays on its first page.
			if (imgArray != null) {
				for (int i = 0; i < imgArray.length; i++) {
					if (picture.equals(imgArray[i])) {
						scrollViewPager.setCurrentItem(i);
						tv_number.setText((i+1) + "/" + pictureViewPagerAdapter.getCount());
						break;
					}
				}
			} else {
				scrollViewPager.setCurrentItem(0);
			}

		} catch (Exception e) {

		}
		// Anything already inside rl_gallery is cleared so the pager is its only child, filling
		// the whole area.
		rl_gallery.removeAllViews();
		rl_gallery.addView(scrollViewPager, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

	}

	private void hideToolBar() {
		rl_title.setVisibility(View.GONE);
		isShowToolbar = false;
	}

	private void showToolBar() {
		rl_title.setVisibility(View.VISIBLE);
		isShowToolbar = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An IllegalArgumentException from the default touch handling is caught and the event is
		// reported as not handled.
		boolean handled = false;
		try {
			handled = super.onTouchEvent(event);

		} catch (IllegalArgumentException e) {
			
		}

		return handled;
	}
	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, userId, true);
	}
}
