/*
 * Shows another user's photos in a square, swipeable pager with four rating categories, and sends
 * a rating for the photo on screen. init reads the user and start position from the intent,
 * rebuilds the local photo rows when their count differs from the user's image list, and sizes the
 * pager box. initView picks the category labels by gender, shows the counts for the start photo
 * and installs the pager, whose page listener keeps look, the counts and the position text
 * current. A category click stores a category code and photo position and posts them; GetResult
 * then raises the shown count and writes it to the local store.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.PeoplePictureAdapter;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.entity.UserImage;
import com.bq.app.dingding.photo.view.ScrollViewPager;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class PeoplePictureActivity extends MyActivity {
	@ViewInject(R.id.iv_dp_one)
	private ImageView iv_dp_one;
	@ViewInject(R.id.iv_dp_two)
	private ImageView iv_dp_two;
	@ViewInject(R.id.iv_dp_three)
	private ImageView iv_dp_three;
	@ViewInject(R.id.iv_dp_four)
	private ImageView iv_dp_four;
	@ViewInject(R.id.tv_dp_one_num)
	private TextView tv_dp_one_num;
	@ViewInject(R.id.tv_dp_two_num)
	private TextView tv_dp_two_num;
	@ViewInject(R.id.tv_dp_three_num)
	private TextView tv_dp_three_num;
	@ViewInject(R.id.tv_dp_four_num)
	private TextView tv_dp_four_num;

	@ViewInject(R.id.tv_dp_one_test)
	private TextView tv_dp_one_test;
	@ViewInject(R.id.tv_dp_two_test)
	private TextView tv_dp_two_test;
	@ViewInject(R.id.tv_dp_three_test)
	private TextView tv_dp_three_test;
	@ViewInject(R.id.tv_dp_four_test)
	private TextView tv_dp_four_test;

	@ViewInject(R.id.rl_people)
	private RelativeLayout rl_people;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.page_btn_back)
	private ImageView page_btn_back;
	@ViewInject(R.id.page_tv_nicname)
	private TextView page_tv_nicname;
	/**
	 * Start position from the "index" extra; it sets the pager's first item and the first row of
	 * counts shown.
	 */
	private int index;
	@ViewInject(R.id.fl_people)
	private FrameLayout fl_people;
	@ViewInject(R.id.iv_out)
	private ImageView iv_out;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Last position reported by onPageSelected, not reduced, and 0 until the first page change;
	 * clicks reduce it modulo the page count, GetResult uses it as it is.
	 */
	private int look;
	private ScrollViewPager scrollViewPager;
	private User user;
	private List<String> ImageList = new ArrayList<String>();
	private PeoplePictureAdapter pictureViewPagerAdapter;
	/**
	 * Category code "0" to "3" of the rating being sent; GetResult reads it again when the reply
	 * arrives.
	 */
	private String pj;
	private int picture_id;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Photo rows from the local store, in pager order; the counts shown on swipe come from here.
	 */
	List<UserImage> list;
	private String picture = null;
	/**
	 * Local user row; counts are shown only while it is non-null.
	 */
	User userImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_picture_activity);
		// init must run first: it fills user, list and ImageList, which initView reads.
		init();
		initView();
	}

	public Activity getActivity() {
		return this;
	}

	public void init() {
		// Injection fills the @ViewInject fields, so it must follow setContentView and come before
		// any of those views is touched.
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		user = (User) getIntent().getSerializableExtra("user");
		// The caller must supply the "user" extra. With no extras at all the line here fails with a
		// null dereference, without "user" the lookups below do; a missing "index" reads as 0.
		index = getIntent().getExtras().getInt("index");

		list = getMessageDB().queryPhoto(user.getUser_id());

		LogUtils.i("=====size===" + user.getUser_totleimages().size() + "==="
				+ list.size());

		// Rows are rebuilt only on a size mismatch: 5 images against 3 stored rows deletes and
		// recreates them from user; equal sizes keep the stored rows as they are.
		if (user.getUser_totleimages().size() != list.size()) {
			getMessageDB().deletePhoto(user.getUser_id());
			getMessageDB().createPhoto(user);
			list = getMessageDB().queryPhoto(user.getUser_id());
		}

		// Built after any rebuild, so pager page i and list row i describe the same photo.
		for (int i = 0; i < list.size(); i++) {
			ImageList.add(list.get(i).getImgurl());
		}
		LogUtils.i("" + ImageList.size());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The box is a square with side equal to the screen width, e.g. 720 px wide gives 720x720
		// whatever the height.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
		lp.height = screenWidth;
		lp.width = screenWidth;
		rl_people.setLayoutParams(lp);// 设置Layout的宽和高

		LogUtils.i("=========窗口高度========" + screenWidth + "======"
				+ fl_people.getLayoutParams().height + "==="
				+ rl_people.getLayoutParams().height);
	}

	private void initView() {
		page_tv_nicname.setText(user.getUser_nickName());
		// A gender other than "f" or "m" keeps the layout's own icons and labels; a null gender
		// throws here.
		if (user.getUser_gender().equals("f")) {
			iv_dp_one.setBackgroundResource(R.drawable.daimeng);
			iv_dp_two.setBackgroundResource(R.drawable.qingchun);
			iv_dp_three.setBackgroundResource(R.drawable.piaoliang);
			iv_dp_four.setBackgroundResource(R.drawable.xinggan);
			tv_dp_one_test.setText("呆萌");
			tv_dp_two_test.setText("清纯");
			tv_dp_three_test.setText("漂亮");
			tv_dp_four_test.setText("性感");
		} else if (user.getUser_gender().equals("m")) {
			iv_dp_one.setBackgroundResource(R.drawable.keai);
			iv_dp_two.setBackgroundResource(R.drawable.yangguang);
			iv_dp_three.setBackgroundResource(R.drawable.shuaiqi);
			iv_dp_four.setBackgroundResource(R.drawable.kunan);
			tv_dp_one_test.setText("可爱");
			tv_dp_two_test.setText("阳光");
			tv_dp_three_test.setText("帅气");
			tv_dp_four_test.setText("酷男");
		}

		userImage = getMessageDB().getByIdUser(user.getUser_id());
		// Counts appear only once the local store holds a user row, which GetResult writes after a
		// first rating; an index beyond list is swallowed by the catch, leaving the layout text.
		try {
			if (userImage != null) {

				tv_dp_one_num.setText(list.get(index).getOpj());
				tv_dp_two_num.setText(list.get(index).getTpj());
				tv_dp_three_num.setText(list.get(index).getThpj());
				tv_dp_four_num.setText(list.get(index).getFpj());
			}
		} catch (Exception e) {
		}
		pictureViewPagerAdapter = new PeoplePictureAdapter(getActivity(),
				ImageList);
		// Starts at 1/count whatever index is; the page listener rewrites it when the pager moves.
		tv_num.setText(1 + "/" + pictureViewPagerAdapter.getCount());

		// Created once, so a second initView call reuses the pager and its listener.
		if (scrollViewPager == null) {
			this.scrollViewPager = new ScrollViewPager(getActivity());
			scrollViewPager.setOffscreenPageLimit(2);
			this.scrollViewPager.setBackgroundResource(R.color.white);
			this.scrollViewPager.setAdapter(this.pictureViewPagerAdapter);
			this.scrollViewPager.setPageMargin(5);
			this.scrollViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						public void onPageScrollStateChanged(int arg0) {

						}

						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						// Positions are reduced modulo the adapter count before indexing list:
						// with 3 photos, position 4 reads row 1.
						public void onPageSelected(int index) {

							look = index;

							LogUtils.i("======pj======" + user.getPj() + "===="
									+ index);
							try {
								LogUtils.i("==userImage===" + userImage);
								if (userImage != null) {
								
									tv_dp_one_num
											.setText(list
													.get(index
															% pictureViewPagerAdapter
																	.getCount())
													.getOpj());
									tv_dp_two_num
											.setText(list
													.get(index
															% pictureViewPagerAdapter
																	.getCount())
													.getTpj());
									tv_dp_three_num
											.setText(list
													.get(index
															% pictureViewPagerAdapter
																	.getCount())
													.getThpj());
									tv_dp_four_num
											.setText(list
													.get(index
															% pictureViewPagerAdapter
																	.getCount())
													.getFpj());
								}
							} catch (Exception e) {
							}

							// % binds first and the +1 is integer addition before the string join:
							// 4 % 3 + 1 = 2, giving "2/3".
							tv_num.setText(index
									% pictureViewPagerAdapter.getCount() + 1
									+ "/" + pictureViewPagerAdapter.getCount());
						}
					});
		}
		scrollViewPager.setCurrentItem(index);
		// Clearing first leaves the pager as the box's only child.
		rl_people.removeAllViews();
		rl_people.addView(scrollViewPager,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@OnClick({ R.id.ll_dp_one })
	public void ll_dp_one(View v) {
		LogUtils.i("ll_dp_one");
		if (Utils.isNetworkAvailable(getActivity())) {
			pj = "0";
			// Position sent is the reduced page: look 5 with 3 photos gives picture_id 2.
			picture_id = look % pictureViewPagerAdapter.getCount();
			SetAssessToNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work,
					Toast.LENGTH_SHORT).show();
		}

		
	}

	@OnClick({ R.id.ll_dp_two })
	public void ll_dp_two(View v) {
		LogUtils.i("ll_dp_two");
		if (Utils.isNetworkAvailable(getActivity())) {
			pj = "1";
			picture_id = look % pictureViewPagerAdapter.getCount();
			SetAssessToNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work,
					Toast.LENGTH_SHORT).show();
		}

	}

	@OnClick({ R.id.ll_dp_three })
	public void ll_dp_three(View v) {
		LogUtils.i("ll_dp_three");
		pj = "2";
		picture_id = look % pictureViewPagerAdapter.getCount();
		SetAssessToNet();
	}

	@OnClick({ R.id.ll_dp_four })
	public void ll_dp_four(View v) {
		LogUtils.i("ll_dp_four");
		if (Utils.isNetworkAvailable(getActivity())) {
			pj = "3";
			picture_id = look % pictureViewPagerAdapter.getCount();
			SetAssessToNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work,
					Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick({ R.id.page_btn_back })
	public void page_btn_back(View v) {
		finish();
	}

	@OnClick({ R.id.iv_out })
	public void iv_out(View v) {
		finish();
	}

	// 点评用户接口
	private void SetAssessToNet() {
		// The body carries the rater id from preferences, the rated user's id, the little image of
		// user_totleimages at picture_id (not of list) and the category code.
		LogUtils.i("点评用户"
				+ user.getUser_totleimages().get(picture_id).getLittleimg());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", user.getUser_id());
		params.addBodyParameter("littleimg", user.getUser_totleimages()
				.get(picture_id).getLittleimg());
		params.addBodyParameter("pj", pj);
		http.send(HttpRequest.HttpMethod.POST,
				Constants.ASSESS,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(
								PeoplePictureActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("点评用户返回的是： " + responseInfo.result);
						// The raw reply body is all GetResult receives; onFailure only shows a
						// toast and changes no state.
						GetResult(responseInfo.result);
					}
				});
	}

	protected void GetResult(String result) {
		// "20000" takes the update path and the rated toast, "20015" only shows the already-rated
		// toast, and any other reply gives no feedback.
		if (result.equals("20000")) {
			try {
				User u = getMessageDB().getByIdUser(user.getUser_id());
				// The shown counts go up on every success; the user row is saved only at the first
				// rating (u == null).
				{
					LogUtils.i("====pj===="
							+ look
							% pictureViewPagerAdapter.getCount()
							+ "==="
							+ look
							+ "=="
							+ pj
							+ "=="
							+ user.getOpj()
							+ "=="
							+ user.getTpj()
							+ "=="
							+ user.getThpj()
							+ "==" + user.getFpj());
					user.setPj(pj);
					// Example: code "1" and a stored tpj of "7" show 8 in the second box, the
					// photo's other three stored counts in the rest, and set user's tpj to "8";
					// all values come from user_totleimages at look.
					if ("0".equals(user.getPj())) {
						int opj = Integer
								.valueOf(user.getUser_totleimages().get(look)
										.getOpj()) + 1;
						tv_dp_one_num.setText(opj + "");
						tv_dp_two_num.setText(user.getUser_totleimages()
								.get(look).getTpj());
						tv_dp_three_num.setText(user.getUser_totleimages()
								.get(look).getThpj());
						tv_dp_four_num.setText(user.getUser_totleimages()
								.get(look).getFpj());
						user.setOpj(String.valueOf(opj));
					} else if ("1".equals(user.getPj())) {
						int tpj = Integer
								.valueOf(user.getUser_totleimages().get(look)
										.getTpj()) + 1;
						tv_dp_two_num.setText(tpj + "");
						tv_dp_one_num.setText(user.getUser_totleimages()
								.get(look).getOpj());
						tv_dp_three_num.setText(user.getUser_totleimages()
								.get(look).getThpj());
						tv_dp_four_num.setText(user.getUser_totleimages()
								.get(look).getFpj());
						user.setTpj(String.valueOf(tpj));
					} else if ("2".equals(user.getPj())) {
						int thpj = Integer
								.valueOf(user.getUser_totleimages().get(look)
										.getThpj()) + 1;
						tv_dp_three_num.setText(thpj + "");
						tv_dp_one_num.setText(user.getUser_totleimages().get(
								look).getOpj());
						tv_dp_two_num.setText(user.getUser_totleimages()
								.get(look).getTpj());
						tv_dp_four_num.setText(user.getUser_totleimages()
								.get(look).getFpj());
						user.setThpj(String.valueOf(thpj));
					} else if ("3".equals(user.getPj())) {
						int fpj = Integer
								.valueOf(user.getUser_totleimages().get(look)
										.getFpj()) + 1;
						tv_dp_four_num.setText(fpj + "");
						tv_dp_one_num.setText(user.getUser_totleimages().get(
								look).getOpj());
						tv_dp_two_num.setText(user.getUser_totleimages()
								.get(look).getTpj());
						tv_dp_three_num.setText(user.getUser_totleimages()
								.get(look).getThpj());
						user.setFpj(String.valueOf(fpj));
					}

					// Counts are read back from the four text views, so the stored row matches
					// what is shown; the row is found by the image id at look and the user id.
					getMessageDB().modifyPhoto(tv_dp_one_num.getText().toString(),
							tv_dp_two_num.getText().toString(),
							tv_dp_three_num.getText().toString(),
							tv_dp_four_num.getText().toString(),
							user.getUser_totleimages().get(look).getImage_id(),
							user.getUser_id());
					
					// Reloaded so swiping away and back shows the new count rather than the old
					// row.
					list = getMessageDB().queryPhoto(user.getUser_id());

					if (u == null) {
						getMessageDB().saveUser(user);
					}
					// Refreshed so the page listener starts showing counts after the first
					// successful rating.
					userImage = getMessageDB().getByIdUser(user.getUser_id());
				}

			} catch (Exception e) {
			}

			// Outside the try, so this toast appears even when the update threw, e.g. on a count
			// string that is not a number.
			Toast.makeText(getActivity(), "评价成功", Toast.LENGTH_SHORT).show();

		} else if (result.equals("20015")) {
			Toast.makeText(getActivity(), "已经评价过了", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void getMessage(TestMessage testMessage) {
		// Incoming messages go to the inherited processTheMessage with null and true; nothing here
		// changes the photo view.
		processTheMessage(testMessage, null, true);
	}
}
