/*
 * Binds a list of User records to square_layout rows showing avatar, gender icon, relative posting
 * time, distance from the current user's stored coordinates, profile text, and a row of tags the
 * listed user shares with the current user. pop_position selects the tags: "2" compares interests,
 * stars, music, books and movies, "3" compares the destination field, and any other value hides
 * the tag row. The current user's values come from the SAVE_USER preferences, read again on each
 * getView call. Tapping a tag opens Square_search_biaoqianAcivity with the tag as "content", and
 * tapping the row opens PepolePhotoActivity with that row's User.
 */
package com.bq.app.dingding.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.activity.PepolePhotoActivity;
import com.bq.app.dingding.activity.Square_search_biaoqianAcivity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.view.LineBreakLayout;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SquareListAdapter extends BaseAdapter {
	private List<User> list = null;
	private Context mContext;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private SharePreferenceUtil util;
	/**
	 * Chooses which tag categories getView compares: "2" for the five profile categories, "3" for
	 * destinations, anything else for no tags.
	 */
	private String pop_position;

	public SquareListAdapter(Context mContext, List<User> list,
			String pop_position) {
		this.mContext = mContext;
		this.list = list;
		this.pop_position = pop_position;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps both the data and the tag mode before the redraw, so every visible row is bound again
	 * under the new mode.
	 */
	public void setnotifyDataSetChanged(List<User> list, String pop_position) {
		this.list = list;
		this.pop_position = pop_position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list is kept as passed in, so it must be non-null for the ListView to query the
		// count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 读取本地保存的当前用户信息
		util = new SharePreferenceUtil(mContext, Constants.SAVE_USER);
		// 获取当前item用户信息
		final User user = list.get(position);
		ViewCache viewCache;
		// A new row is inflated and its views are injected into a ViewCache kept in the tag. A
		// recycled row reuses that cache, so every field must be set again below.
		if (convertView == null) {
			viewCache = new ViewCache();
			convertView = mInflater.inflate(R.layout.square_layout, null);// 跟你的LIST
																			// ITEM
																			// view联系起来
			ViewUtils.inject(viewCache, convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		// Created on the first bind and shared by every later row of this adapter.
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		}
		bitmapUtils.display(viewCache.iv_userhead, user.getUser_usingPicUrl());
		// Only the exact value "f" selects the female icon; any other string shows the male one. A
		// null gender throws NullPointerException here.
		if (user.getUser_gender().equals("f")) {
			viewCache.iv_sex.setBackgroundResource(R.drawable.female);
		} else {
			viewCache.iv_sex.setBackgroundResource(R.drawable.male);
		}
		// 获取大厅当前时间
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Both times are converted to whole seconds before subtracting. For example, a post 600 s
		// old shows "10分钟前", one 90000 s old shows "1天前", and 604800 s or more shows "7天以前". A
		// posting time in the future gives a negative difference, which falls into the first
		// branch.
		Long currentSeconds = cal.getTimeInMillis() / 1000;
		// 用户发布时间
		Long outSeconds = user.getOuttime() / 1000;
		// 获取相差时间
		int duringTime = (int) (currentSeconds - outSeconds);
		// 显示时间
		if (duringTime < 60) {
			viewCache.iv_square_list_time.setText("刚刚");
		} else if (duringTime >= 60 && duringTime < 3600) {
			viewCache.iv_square_list_time.setText(duringTime / 60 + "分钟前");
		} else if (duringTime >= 3600 && duringTime < 24 * 60 * 60) {
			viewCache.iv_square_list_time.setText(duringTime / (60 * 60)
					+ "小时前");
		} else if (duringTime >= 24 * 60 * 60 && duringTime < 7 * 24 * 60 * 60) {
			viewCache.iv_square_list_time.setText(duringTime / (24 * 60 * 60)
					+ "天前");
		} else {
			viewCache.iv_square_list_time.setText("7天以前");
		}
		// 切记用一下条件判断
		if (!"".equals(util.getLatitude()) && !"".equals(util.getLongitude())) {
			LogUtils.i("====经纬度====" + util.getLatitude() + "  "
					+ util.getLongitude() + "  " + user.getUser_index_x()
					+ "  " + user.getUser_index_y());
			LogUtils.i(util.getLatitude() + "  " + util.getLongitude());
			LogUtils.i(String.valueOf(Utils.GetDistance(
					Double.valueOf(util.getLatitude()),
					Double.valueOf(util.getLongitude()),
					user.getUser_index_x().doubleValue(), user
							.getUser_index_y().doubleValue())));
			// The current user's latitude and longitude are paired with the listed user's index_x
			// and index_y. The result is printed with a "km" suffix.
			Double distance = Utils.GetDistance(Double.valueOf(util
					.getLatitude()), Double.valueOf(util.getLongitude()), user
					.getUser_index_x(), user.getUser_index_y());
			viewCache.tv_square_list_juli.setText(String.valueOf(distance)
					+ "km");
		}
		viewCache.tv_intro.setText(user.getUser_introduction());
		viewCache.tv_school.setText(user.getUser_school());
		viewCache.iv_nicname.setText(user.getUser_nickName());
		viewCache.tv_agenum.setText(GetAge.age(user.getUser_age()));

		// 进行遍历标签
		LogUtils.i("=======标签====="
				+ user.getUser_books()
				+ "     "
				+ user.getUser_books().split("\\|\\|").length);
		LogUtils.i("=======标签====="
				+ user.getUser_movies()
				+ "     "
				+ user.getUser_movies().split("\\|\\|").length);
		LogUtils.i("=======标签====="
				+ user.getUser_music()
				+ "     "
				+ user.getUser_music().split("\\|\\|").length);
		LogUtils.i("=======标签====="
				+ user.getUser_interests()
				+ "     "
				+ user.getUser_interests()
						.split("\\|\\|").length);
		LogUtils.i("=======标签====="
				+ user.getUser_addresss()
				+ "     "
				+ user.getUser_addresss()
						.split("\\|\\|").length);

		// Each tag field is a "||"-separated string, and the pipes are escaped because split takes
		// a regex. For example, "a||b" gives ["a","b"], while an empty string gives [""], a single
		// empty element. That is why the matching loops below skip "".
		final String[] books = user.getUser_books().split(
				"\\|\\|");
		final String[] User_books = util.getBooks().split(
				"\\|\\|");
		final String[] movies = user.getUser_movies().split(
				"\\|\\|");
		final String[] User_movies = util.getMovies().split(
				"\\|\\|");
		final String[] musics = user.getUser_music().split(
				"\\|\\|");
		final String[] User_musics = util.getMusic().split(
				"\\|\\|");
		final String[] interesties = user.getUser_interests().split(
				"\\|\\|");
		final String[] User_interesties = util.getInterests().split(
				"\\|\\|");
		final String[] address = user.getUser_addresss().split(
				"\\|\\|");
		final String[] User_address = util.getChumodi().split(
				"\\|\\|");
		final String[] stars = user.getUser_stars().split(
				"\\|\\|");
		final String[] User_stars = util.getStars().split(
				"\\|\\|");
		// A new wrapping layout is built on every bind. llLayout is cleared first so that a
		// recycled row does not keep the previous user's tags.
		LineBreakLayout breakLayout = new LineBreakLayout(mContext); // 创建对象
		viewCache.llLayout.removeAllViews();
		LogUtils.i("传过来的值：      " + pop_position);

		/**
		 * 标签
		 */
		if ("2".equals(pop_position)) {
			LogUtils.i("TA:  " + user.getUser_interests() + " WO  "
					+ util.getInterests());
			// A category is compared only when the current user has a stored value for it. Each
			// pair of equal, non-empty entries adds one tag, so a value repeated in either list
			// produces repeated tags. For example, "a||b" against "b||c" adds the single tag "b".
			if (!"".equals(util.getInterests())) {
				for (int i = 0; i < interesties.length; i++) {
					for (String str : User_interesties) {
						if (!"".equals(str) && str.equals(interesties[i])) {
							TextView tView = new TextView(mContext);
							tView.setText(interesties[i]);
							tView.setPadding(5, 0, 5, 0);
							tView.setTextColor(mContext.getResources().getColor(
									R.color.white));
							// Each category gets its own background: pink for interests, then the
							// stars, music, books and movies colours. Destinations reuse the stars
							// colour.
							tView.setBackgroundResource(R.drawable.btn_fenhong_change);
							breakLayout.addView(tView);
							LogUtils.i("相同的标签数是：   "
									+ breakLayout.getChildCount());
							// The matched text is copied into a final local so that the anonymous
							// click listener can capture it.
							final String biaoqian = interesties[i];
							tView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											Square_search_biaoqianAcivity.class);
									intent.putExtra("content", biaoqian);
									mContext.startActivity(intent);
								}
							});
						}

					}

				}
			}

			LogUtils.i("TA:  " + user.getUser_stars() + " WO  "
					+ util.getStars());
			if (!"".equals(util.getStars())) {
				for (int i = 0; i < stars.length; i++) {
					for (String str : User_stars) {
						if (!"".equals(str) && str.equals(stars[i])) {
							TextView tView = new TextView(mContext);
							tView.setText(stars[i]);
							tView.setPadding(5, 0, 5, 0);
							tView.setTextColor(mContext.getResources().getColor(
									R.color.white));
							tView.setBackgroundResource(R.color.stars);
							breakLayout.addView(tView);
							LogUtils.i("相同的标签数是：   "
									+ breakLayout.getChildCount());
							final String biaoqian = stars[i];
							tView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											Square_search_biaoqianAcivity.class);
									intent.putExtra("content", biaoqian);
									mContext.startActivity(intent);
								}
							});
						}
					}

				}
			}

			LogUtils.i("TA:  " + user.getUser_music() + " WO  "
					+ util.getMusic());

			if (!"".equals(util.getMusic())) {
				for (int i = 0; i < musics.length; i++) {
					for (String str : User_musics) {
						if (!"".equals(str) && str.equals(musics[i])) {
							TextView tView = new TextView(mContext);
							tView.setText(musics[i]);
							tView.setPadding(5, 0, 5, 0);
							tView.setTextColor(mContext.getResources().getColor(
									R.color.white));
							tView.setBackgroundResource(R.color.music);
							breakLayout.addView(tView);
							LogUtils.i("相同的标签数是：   "
									+ breakLayout.getChildCount());
							final String biaoqian = musics[i];
							tView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											Square_search_biaoqianAcivity.class);
									intent.putExtra("content", biaoqian);
									mContext.startActivity(intent);
								}
							});
						}

					}

				}
			}

			LogUtils.i("TA:  " + user.getUser_books() + " WO  "
					+ util.getBooks());

			if (!"".equals(util.getBooks())) {
				for (int i = 0; i < books.length; i++) {
					for (String str : User_books) {
						if (!"".equals(str) && str.equals(books[i])) {
							TextView tView = new TextView(mContext);
							tView.setText(books[i]);
							tView.setPadding(5, 0, 5, 0);
							tView.setTextColor(mContext.getResources().getColor(
									R.color.white));
							tView.setBackgroundResource(R.color.books);
							final String biaoqian = books[i];
							breakLayout.addView(tView);
							LogUtils.i("相同的标签数是：   "
									+ breakLayout.getChildCount());
							tView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											Square_search_biaoqianAcivity.class);
									intent.putExtra("content", biaoqian);
									mContext.startActivity(intent);
								}
							});
						}

					}

				}
			}

			LogUtils.i("TA:  " + user.getUser_movies() + " WO  "
					+ util.getMovies());
			if (!"".equals(util.getMovies())) {
				for (int i = 0; i < movies.length; i++) {
					for (String str : User_movies) {
						if (!"".equals(str) && str.equals(movies[i])) {
							TextView tView = new TextView(mContext);
							tView.setText(movies[i]);
							tView.setPadding(5, 0, 5, 0);
							tView.setTextColor(mContext.getResources().getColor(
									R.color.white));
							tView.setBackgroundResource(R.color.movies);
							breakLayout.addView(tView);
							LogUtils.i("相同的标签数是：   "
									+ breakLayout.getChildCount());
							final String biaoqian = movies[i];
							tView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											Square_search_biaoqianAcivity.class);
									intent.putExtra("content", biaoqian);
									mContext.startActivity(intent);
								}
							});
						}

					}

				}
			}
			// The row is shown even when no tags matched, leaving an empty wrapping layout.
			viewCache.llLayout.setVisibility(View.VISIBLE);

		} else if ("3".equals(pop_position)) {

			LogUtils.i("TA:  " + user.getUser_addresss() + " WO  "
					+ util.getChumodi());
			if (!"".equals(util.getChumodi())) {
				for (int i = 0; i < address.length; i++) {
					for (String str : User_address) {
						if (!"".equals(str) && str.equals(address[i])) {
							TextView tView = new TextView(mContext);
							tView.setText(address[i]);
							tView.setPadding(5, 0, 5, 0);
							tView.setTextColor(mContext.getResources().getColor(
									R.color.white));
							tView.setBackgroundResource(R.color.stars);
							breakLayout.addView(tView);
							LogUtils.i("相同的标签数是：   "
									+ breakLayout.getChildCount());
							final String biaoqian = address[i];
							tView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											Square_search_biaoqianAcivity.class);
									intent.putExtra("content", biaoqian);
									mContext.startActivity(intent);
								}
							});
						}

					}

				}
			}
			viewCache.llLayout.setVisibility(View.VISIBLE);

		} else {
			// In any mode other than "2" or "3" the tag container is hidden. It still receives an
			// empty 8-pixel-high TextView as its only tag child.
			viewCache.llLayout.setVisibility(View.GONE);
			TextView tView = new TextView(mContext);
			tView.setHeight(8);
			breakLayout.addView(tView);
		}
		// Reached from every branch, so llLayout always holds exactly one LineBreakLayout.
		viewCache.llLayout.addView(breakLayout);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PepolePhotoActivity.class);
				intent.putExtra("play_result", "0");
				// The user is read from the field list when the click happens, not at bind time.
				// After setnotifyDataSetChanged, a click therefore passes whatever item is now at
				// that position.
				intent.putExtra("user", list.get(position));
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * ViewUtils.inject fills each field from the view whose id is given in its ViewInject
	 * annotation, once per inflated row.
	 */
	static class ViewCache {
		@ViewInject(R.id.iv_square_list_userhead)
		public RoundAngleImageView iv_userhead;

		@ViewInject(R.id.tv_square_list_sex)
		public ImageView iv_sex;

		@ViewInject(R.id.tv_square_list_name)
		public TextView iv_nicname;

		@ViewInject(R.id.tv_square_list_age)
		private TextView tv_agenum;

		@ViewInject(R.id.tv_square_list_intro)
		private TextView tv_intro;

		@ViewInject(R.id.tv_square_list_myschool)
		public TextView tv_school;

		@ViewInject(R.id.tv_square_list_juli)
		private TextView tv_square_list_juli;

		@ViewInject(R.id.iv_square_list_time)
		private TextView iv_square_list_time;

		@ViewInject(R.id.ll)
		private LinearLayout llLayout;

	}
}
