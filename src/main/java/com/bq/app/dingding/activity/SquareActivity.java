/*
 * Shows a paged list of users fetched from the server, filtered by one of four categories (fenlei
 * "0" to "3") and by sex, with pull-to-refresh and load-more on a MyListView. Every list request
 * goes through DateFromNet, and every successful reply goes through Isresult. Isresult parses the
 * reply, keeps the first page of each category and sex pair in one of eight cached lists, and
 * hands the parsed page to SquareListAdapter. The request methods read and write the shared fields
 * fenlei, sexString, page2, isFooterRefreshing and clearListOnRefresh. A location listener
 * registered in init uploads the device position whenever the provider reports a change.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.SquareListAdapter;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.DialogFactory;
import com.bq.app.dingding.util.GetPostUtils;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.SquareRightPopupWindow;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.MyListView;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IXListViewListener so that MyListView calls onRefresh on pull-down and onLoadMore on
 * pull-up, once init has registered the listener.
 */
public class SquareActivity extends Activity implements MyListView.IXListViewListener {
	/**
	 * This field is first injected from main_pull_refresh_view, but init then reassigns it to
	 * sq_emp, and that view is what the list shows when it is empty.
	 */
	@ViewInject(R.id.main_pull_refresh_view)
	private TextView emptyView;

	@ViewInject(R.id.tv_title_meal)
	private TextView tv_title_meal;

	@ViewInject(R.id.tv_title_femeal)
	private TextView tv_title_femeal;

	@ViewInject(R.id.find_img)
	private ImageView find_img;

	@ViewInject(R.id.iv_fenlei)
	private ImageView iv_fenlei;

	@ViewInject(R.id.mListView)
	private MyListView mListView;// 列表

	private LocationManager locationManager;
	private LocationListener locationListener;

	// 按分类和性别缓存的数据集合
	private List<User> nearMealList = new ArrayList<User>();
	/**
	 * Each list is filled only from a page-1 reply. Tabs and menu items use these lists to show
	 * something at once while a fresh request is in flight.
	 */
	private List<User> nearFemealList = new ArrayList<User>();
	private List<User> confrontingMealList = new ArrayList<User>();
	private List<User> confrontingFemealList = new ArrayList<User>();
	private List<User> interestMealList = new ArrayList<User>();
	private List<User> interestFemealList = new ArrayList<User>();
	private List<User> hauntedMealList = new ArrayList<User>();
	private List<User> hauntedFemealList = new ArrayList<User>();

	/**
	 * Set by onLoadMore and reset in Isresult, so the no-data branch knows it must stop the footer
	 * spinner itself.
	 */
	private boolean isFooterRefreshing = false;

	/**
	 * Either "m" or "f" and sent as the sex parameter; it also picks the female or male cache in
	 * Isresult and the click handlers.
	 */
	private String sexString = "";
	/**
	 * Category code sent as fenlei: 0 nearby, 1 same school, 2 interest, 3 frequent place. It also
	 * selects the cache and the empty-list hint.
	 */
	private String fenlei = "0";
	/**
	 * Stays "1"; every tab or category switch requests page 1 through this field, while load-more
	 * uses page2 instead.
	 */
	private String page = "1";
	/**
	 * Current page as an int, starting at 1. It is incremented before a load-more request and
	 * rolled back on failure. When it equals 1, Isresult replaces the cache instead of leaving it
	 * alone.
	 */
	private int page2 = Integer.parseInt(page);

	/**
	 * Holds the most recently parsed page and is replaced on every successful reply, so after a
	 * load-more it contains only that page's users.
	 */
	private List<User> list;

	private ParsingJson parsingJson = new ParsingJson();
	private SquareListAdapter listAdapter = null;

	private SharePreferenceUtil sharePreferenceUtil;

	/**
	 * Stays 0.0 until the first location fix, and SetLocation uploads whatever value these fields
	 * hold at the time.
	 */
	private double latitude = 0.0;// 纬度
	private double longitude = 0.0;// 经度

	private String provider = "";

	private Dialog mDialog = null;

	// 右上角的菜单
	private SquareRightPopupWindow menuWindow;
	/**
	 * Each menu item resets page2 to 1, shows the cached list for the chosen category and current
	 * sex, scrolls to the top, and shows the header spinner before requesting page 1 of the new
	 * category.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏菜单项
			menuWindow.dismiss();
			// Clears the hint from the previous category; setEmptyTx sets it again only if the new
			// category also returns no data.
			emptyView.setText("");//点击右上角，清空提示文字
			switch (v.getId()) {
			case R.id.xingqu:
				fenlei = "2";
				page2 = 1;
				// 如果切换了分类，重新拿到该分类的数据
				if (listAdapter != null) {
					if ("f".equals(sexString)) {
						listAdapter.setnotifyDataSetChanged(interestFemealList,
								fenlei);
					} else {
						listAdapter.setnotifyDataSetChanged(interestMealList,
								fenlei);
					}
				}
				mListView.setSelection(0);
				mListView.startHeaderLoad();// 开启下拉刷新
				DateFromNet(page, fenlei);// 刷新列表
				break;
			case R.id.fujin:
				fenlei = "0";
				page2 = 1;
				if (listAdapter != null) {
					if ("f".equals(sexString)) {
						listAdapter.setnotifyDataSetChanged(nearFemealList,
								fenlei);
					} else {
						listAdapter.setnotifyDataSetChanged(nearMealList,
								fenlei);
					}
				}
				mListView.setSelection(0);
				mListView.startHeaderLoad();// 开启下拉刷新
				DateFromNet(page, fenlei);// 刷新列表
				break;
			case R.id.tongxiao:
				fenlei = "1";
				page2 = 1;
				if (listAdapter != null) {
					if ("f".equals(sexString)) {
						listAdapter.setnotifyDataSetChanged(
								confrontingFemealList, fenlei);
					} else {
						listAdapter.setnotifyDataSetChanged(
								confrontingMealList, fenlei);
					}
				}
				mListView.setSelection(0);
				mListView.startHeaderLoad();// 开启下拉刷新
				DateFromNet(page, fenlei);// 刷新列表
				break;
			case R.id.changchumodi:
				fenlei = "3";
				page2 = 1;
				if (listAdapter != null) {
					if ("f".equals(sexString)) {
						listAdapter.setnotifyDataSetChanged(
								hauntedFemealList, fenlei);
					} else {
						listAdapter.setnotifyDataSetChanged(
								hauntedMealList, fenlei);
					}
				}
				mListView.setSelection(0);
				mListView.startHeaderLoad();// 开启下拉刷新
				DateFromNet(page, fenlei);// 刷新列表
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(SquareActivity.this);
		setContentView(R.layout.main_tab_square);
		LogUtils.i("onCreate");
		init();
		// Loads page 1 of category "0" for the default sex chosen in init; init must run first
		// because it sets sexString and the preferences used for uid.
		DateFromNet(page, fenlei);
	}

	// 上传经度和纬度
	private void SetLocation() {
		LogUtils.i("开始上传地理位置");
		LogUtils.i("====地理位置=====" + String.valueOf(latitude) + "===="
				+ String.valueOf(longitude));

		//保存最新的经纬度到SharePreferenceUtil
		sharePreferenceUtil.setLatitude(String.valueOf(latitude));
		// Coordinates are saved locally before the upload, so the stored values update even if the
		// request later fails.
		sharePreferenceUtil.setLongitude(String.valueOf(longitude));

		// 第一步：建立连接对象HttpUtils
		HttpUtils http = new HttpUtils();

		// 第二步:设置请求参数
		RequestParams params = new RequestParams();
		// Latitude goes up as index_x and longitude as index_y. The server reply is only logged,
		// and a failure is only logged as well.
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		// 纬度
		params.addBodyParameter("index_x", String.valueOf(latitude));
		// 经度
		params.addBodyParameter("index_y", String.valueOf(longitude));
		// 性别
		params.addBodyParameter("sex", sexString);

		// 第三步:发送请求，返回请求结果
		http.send(HttpRequest.HttpMethod.POST,
				Constants.UPTRAPERE, params,
				new RequestCallBack<String>() {

					// 请求前进行调用
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("====超时====广场请求超时 ");

					}

					// 请求成功后调用
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("上传地理位置返回的结果： " + responseInfo.result);
					}

				});
	}

	/**
	 * Returns the activity itself; it is used as the Context for injection, preferences, toasts
	 * and the adapter.
	 */
	public Activity getActivity() {
		return SquareActivity.this;
	}

	public void init() {
		// Binds the @ViewInject fields and the @OnClick methods. Any use of the view fields before
		// this call would see null.
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(),
				Constants.SAVE_USER);

		// 获取地理位置管理器
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// 默认选择异性
		if ("f".equals(sharePreferenceUtil.getSex())) {// 女生
			// The list starts on the opposite sex: a female user sees "m". The tab already showing
			// that sex is disabled until the first reply re-enables both tabs.
			sexString = "m";
			tv_title_femeal.setEnabled(false);// 女生标题暂不可点击
			tv_title_meal
					.setBackgroundResource(R.drawable.square_male_click);
		} else {
			sexString = "f";
			tv_title_meal.setEnabled(false);
			tv_title_femeal
					.setBackgroundResource(R.drawable.square_female_click);
		}

		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);// 设置上拉加载，下拉刷新的监听

		// Replaces the injected emptyView, so setEmptyTx and the category menu write to sq_emp.
		emptyView = (TextView) findViewById(R.id.sq_emp);

		mListView.setEmptyView(emptyView);

		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 低精度
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		criteria.setBearingRequired(false); // 是否返回方向

		// With enabledOnly set to true, only enabled providers are considered. The result can be
		// null, and then no updates are requested below.
		provider = locationManager.getBestProvider(criteria, true); // 获取满足要求的最好的provider

		// 定位监听器
		locationListener = new LocationListener() {

			/**
			 * Called when the provider status changes. This method is called
			 * when a provider is unable to fetch a location or if the provider
			 * has recently become available after a period of unavailability.
			 */
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			/**
			 * Called when the provider is enabled by the user.
			 */
			@Override
			public void onProviderEnabled(String arg0) {
				LogUtils.i("====地理位置=====GPS被打开");
			}

			/**
			 * Called when the provider is disabled by the user.
			 */
			@Override
			public void onProviderDisabled(String arg0) {
				LogUtils.i("====地理位置=====GPS被关闭");
			}

			/**
			 * Called when the location has changed.
			 */
			@Override
			public void onLocationChanged(Location location) {
				// If the update has no location, the previous coordinates are uploaded unchanged:
				// 0.0 and 0.0 before the first fix.
				if (location != null) {
					latitude = location.getLatitude();// 获取纬度
					longitude = location.getLongitude();// 获取经度
					LogUtils.e("Location changed : Lat: "
							+ location.getLatitude() + " Lng: "
							+ location.getLongitude());
				}

				// 判断网络是否可用
				boolean isAvailable = Utils.isNetworkAvailable(getActivity());
				// Each location change uploads once when the network is up. With a 1000 ms minimum
				// time and 0 minimum distance, this can happen about once a second.
				if (true == isAvailable) {
					LogUtils.i("====定位====");
					SetLocation();//请求网络，将位置上传
				} else {
					Toast.makeText(getActivity(), R.string.Net_not_work,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		LogUtils.i("开始请求定位信息-->>" + provider);
		// 请求定位
		if (provider != null && locationManager.isProviderEnabled(provider)) {
			// 开始获取位置
			locationManager.requestLocationUpdates(provider, 1000, 0,
					locationListener);
		}

	}

	public void initView() {
	}

	/*
	 * ============================================== 网络请求
	 * ==============================================
	 */
	/**
	 * 请求等待的对话框
	 */
	private void showRequestDialog() {
		// Any earlier dialog is dismissed first so only one is ever referenced by mDialog.
		// Exceptions from creating or showing the dialog are swallowed.
		try {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = DialogFactory.creatRequestDialog(SquareActivity.this, "");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Inside the callbacks, page refers to this parameter, not to the field. The category is fixed
	 * by the final argument, while sexString is read again when Isresult runs.
	 */
	private void DateFromNet(String page, final String fenlei) {
		// 开始获取广场列表
		LogUtils.i("开始获取广场列表");

		// 第一步：建立连接对象HttpUtils
		HttpUtils http = new HttpUtils();

		// 第二步:设置请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		// 页码
		params.addBodyParameter("curPage", page);
		// 分类
		params.addBodyParameter("fenlei", fenlei);// 0附近，1同校，2兴趣，3常出没地点

		// 性别
		params.addBodyParameter("sex", sexString);
		// 第三步:发送请求，返回请求结果
		http.send(HttpRequest.HttpMethod.POST,
				Constants.SQUARElIST, params,
				new RequestCallBack<String>() {

					// 请求前进行调用
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Both the header spinner and the refresh/load-more footers are stopped,
						// so the list never stays in a loading state after a failure.
						mListView.stopHeaderLoad();
						onLoad();
						Toast.makeText(
								SquareActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
						// Re-enables the sex tab that was disabled on click, so the user can
						// switch only after the previous request has finished.
						tv_title_meal.setEnabled(true);
						tv_title_femeal.setEnabled(true);
						LogUtils.i("======广场列表超时========" + error.getMessage()
								+ "   " + error.getExceptionCode());
						// Example: onLoadMore raised page2 from 2 to 3 and requested "3"; the
						// failure brings page2 back to 2, so the next pull-up asks for page 3
						// again.
						if (!"1".equals(page)) page2 = page2 - 1;// 只有加载更多失败时退回一页
						clearListOnRefresh = false;// 刷新没成，列表照旧
					}

					// 请求成功后调用
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mListView.stopHeaderLoad();
						onLoad();
						tv_title_meal.setEnabled(true);
						tv_title_femeal.setEnabled(true);
						LogUtils.i("广场列表返回的结果： " + responseInfo.result);
						// 关闭正在刷新的对话框
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// The dialog is closed before parsing so it is hidden even if Isresult
						// shows a toast for no data.
						Isresult(responseInfo.result, fenlei);
					}

				});

	}

	protected void Isresult(String result, String mFenlei) {
		// A reply equal to Constants.NO_DATA takes the else branch, which leaves page2 unchanged
		// and does not touch the cache or the adapter.
		if (!result.equals(Constants.NO_DATA)) {
			// A pull-down refresh clears the previous page once and then drops the flag, so a
			// later load-more does not clear again.
			if (clearListOnRefresh) {
				if (list != null) {
					list.clear();
				}
				clearListOnRefresh = false;
			}
			if (1 == page2) {
				if (list != null) {
					list.clear();
				}
			}
			// The cleared list is replaced here by a new object from the parser; the clears above
			// affect only the list object the previous reply produced.
			list = parsingJson.setSquareListJson(result);
			for (User user : list) {
				LogUtils.i("========定位========" + user.getUser_index_x() + "===="
						+ user.getUser_index_y());
			}
			// Only page-1 results refresh the per-category cache. For example, fenlei "2" with
			// sexString "f" replaces interestFemealList, while pages 2 and later leave every cache
			// unchanged.
			if (1 == page2) {
				if ("0".equals(mFenlei)) {
					if ("f".equals(sexString)) {
						if (nearFemealList != null) {
							nearFemealList.clear();
						}
						nearFemealList.addAll(list);
					} else {
						if (nearMealList != null) {
							nearMealList.clear();
						}
						nearMealList.addAll(list);
					}
				} else if ("1".equals(mFenlei)) {
					if ("f".equals(sexString)) {
						if (confrontingFemealList != null) {
							confrontingFemealList.clear();
						}
						confrontingFemealList.addAll(list);
					} else {
						if (confrontingMealList != null) {
							confrontingMealList.clear();
						}
						confrontingMealList.addAll(list);
					}
				} else if ("2".equals(mFenlei)) {
					if ("f".equals(sexString)) {
						if (interestFemealList != null) {
							interestFemealList.clear();
						}
						interestFemealList.addAll(list);
					} else {
						if (interestMealList != null) {
							interestMealList.clear();
						}
						interestMealList.addAll(list);
					}
				} else if ("3".equals(mFenlei)) {
					if ("f".equals(sexString)) {
						if (hauntedFemealList != null) {
							hauntedFemealList.clear();
						}
						hauntedFemealList.addAll(list);
					} else {
						if (hauntedMealList != null) {
							hauntedMealList.clear();
						}
						hauntedMealList.addAll(list);
					}
				}
			}
			// The first successful reply creates the adapter and attaches it to the list; later
			// replies pass the new page to the existing adapter.
			if (listAdapter != null) {
				listAdapter.setnotifyDataSetChanged(list, mFenlei);
				LogUtils.i("===listAdapter==不等于空");
			} else {
				LogUtils.i("===listAdapter==等于空");
				listAdapter = new SquareListAdapter(getActivity(), list,
						mFenlei);
				mListView.setAdapter(listAdapter);
			}
			LogUtils.i("获取到的广场列表用户数量：" + list.size());
			// Clearing the flag here marks the load-more as finished; the footer itself was
			// already stopped by onLoad in onSuccess.
			if (isFooterRefreshing) {
				isFooterRefreshing = false;
			}
		} else {
			Toast.makeText(getActivity(), R.string.there_is_no_data,
					Toast.LENGTH_SHORT).show();
			// Category "0" has no hint text, so for nearby results the empty view keeps whatever
			// text it already had.
			setEmptyTx();// 当无数据时显示
			if (isFooterRefreshing) {
				onLoad();// 停止加载
				isFooterRefreshing = false;
			}
		}
	}

	@OnClick(R.id.tv_title_meal)
	public void tv_title_meal(View view) {
		// Resets paging and shows the cached male list for the current category right away, then
		// requests page 1 so the cache is replaced when the reply arrives.
		page2 = 1;
		sexString = "m";
		tv_title_meal.setBackgroundResource(R.drawable.square_male_click);
		tv_title_femeal.setBackgroundResource(R.drawable.square_sex_nomal);
		tv_title_meal.setTextColor(getResources().getColor(R.color.white));
		tv_title_femeal.setTextColor(getResources().getColor(R.color.black));
		LogUtils.i("====性别=====男生==========");

		if (listAdapter != null) {
			if ("0".equals(fenlei)) {
				listAdapter.setnotifyDataSetChanged(nearMealList, fenlei);
			} else if ("1".equals(fenlei)) {
				listAdapter.setnotifyDataSetChanged(confrontingMealList, fenlei);
			} else if ("2".equals(fenlei)) {
				listAdapter.setnotifyDataSetChanged(interestMealList, fenlei);
			} else if ("3".equals(fenlei)) {
				listAdapter.setnotifyDataSetChanged(hauntedMealList, fenlei);
			}
		}
		mListView.setSelection(0);

		mListView.startHeaderLoad();// 开启下拉刷新

		DateFromNet(page, fenlei);// 刷新列表

		// The female tab stays disabled until onSuccess or onFailure re-enables both tabs.
		tv_title_femeal.setEnabled(false);
	}

	@OnClick(R.id.tv_title_femeal)
	public void tv_title_femeal(View view) {
		page2 = 1;
		sexString = "f";
		tv_title_femeal.setBackgroundResource(R.drawable.square_female_click);
		tv_title_meal.setBackgroundResource(R.drawable.square_sex_nomal);
		tv_title_femeal.setTextColor(getResources().getColor(R.color.white));
		tv_title_meal.setTextColor(getResources().getColor(R.color.black));
		LogUtils.i("====性别=====女生==========");

		if (listAdapter != null) {
			if ("0".equals(fenlei)) {
				listAdapter.setnotifyDataSetChanged(nearFemealList, fenlei);
			} else if ("1".equals(fenlei)) {
				listAdapter.setnotifyDataSetChanged(confrontingFemealList,
						fenlei);
			} else if ("2".equals(fenlei)) {
				listAdapter.setnotifyDataSetChanged(interestFemealList, fenlei);
			} else if ("3".equals(fenlei)) {
				listAdapter.setnotifyDataSetChanged(hauntedFemealList, fenlei);
			}
		}

		mListView.setSelection(0);

		mListView.startHeaderLoad();// 开启下拉刷新

		DateFromNet(page, fenlei);// 刷新列表

		tv_title_meal.setEnabled(false);
	}

	// 清空列表后，重新从网络加载数据
	protected void notifyData(String fenlei) {
		// Clears the current page and shows the empty list first, then reloads page 1 of the given
		// category when the network is available.
		if (list != null) {
			list.clear();
			listAdapter.setnotifyDataSetChanged(list, fenlei);
		}

		// 判断网络是否可用
		boolean isAvailable = Utils.isNetworkAvailable(getActivity());
		if (true == isAvailable) {
			LogUtils.i("请求数据");
			DateFromNet(page, fenlei);

		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work,
					Toast.LENGTH_SHORT).show();
		}

	}

	@OnClick(R.id.find_img)
	public void find_img(View view) {

		Intent intent = new Intent(getActivity(), Square_SearchActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.iv_fenlei)
	public void iv_fenlei(View view) {
		// 实例化SquareRightPopupWindow
		menuWindow = new SquareRightPopupWindow(getActivity(), itemsOnClick);
		// 显示窗口
		menuWindow.showAsDropDown(view);
	}

	/*
	 * ============================================================ ============================================================
	 * 以下为另一种网络请求方式
	 * ============================================================ ===
	 * =========================================================
	 */
	private class squareAsync extends AsyncTask<String, String, String> {

		// 任务执行之前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 后台运行的方法
		@Override
		protected String doInBackground(String... params) {
			// Arguments are read by position, so execute must receive uid, page, category and sex
			// in exactly that order.
			String uid = params[0];
			String curPage = params[1];
			String fenlei = params[2];
			String sex = params[3];

			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("curPage", curPage);
			map.put("fenlei", fenlei);
			map.put("sex", sex);

			String result = null;
			try {
				InputStream is = GetPostUtils.getInputStreamByPost(
						Constants.SQUARElIST,
						map, "UTF-8");
				byte[] data = GetPostUtils.readStream(is);
				// The bytes are decoded with the platform default charset. If the request or the
				// read throws, result stays null.
				result = new String(data);
			} catch (Exception e) {
				LogUtils.i("======squareAsync=====IOException: " + e);
				e.printStackTrace();
			}

			return result;
		}

		// 更新UI
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
		}

		// 任务执行之后
		@Override
		protected void onPostExecute(String result) {
			LogUtils.i("广场列表返回的结果： " + result);

			// 处理服务器返回的结果
			if (result != null) {
				// This fenlei is the activity field, not the local inside doInBackground, so the
				// reply is filed under the category current when the task finishes.
				Isresult(result, fenlei);
			}
		}
	}

	/**
	 * Set only by onRefresh; it is cleared either by the next successful reply in Isresult or by a
	 * failure in DateFromNet.
	 */
	boolean clearListOnRefresh = false;

	/**
	 * Picks the empty-list hint for the current category; for any other code, including "0", the
	 * text is left unchanged.
	 */
	public void setEmptyTx() {
		if (fenlei.equals("1")) {//同校
			emptyView.setText("还没有你的校友哦，快去邀请TA们加入吧");
		}else if (fenlei.equals("2")) {//兴趣
			emptyView.setText("到个人设置添加更多的兴趣标签，更快找到志同道合的聊友");
		}else if (fenlei.equals("3")) {//常出没地点
			emptyView.setText("到个人设置添加更多的地点标签吧");
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so location updates, and the uploads they trigger, stop once
		// the activity is gone.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	private void onLoad() {
		mListView.stopRefresh();// 刷新
		mListView.stopLoadMore();// 加载
		// Stops both the header and footer indicators and stamps the refresh label with the
		// current local time.
		mListView.setRefreshTime(new Date().toLocaleString());//设置刷新的时间
	}

	@Override
	public void onRefresh() {
		// 判断网络是否可用
		boolean isAvailable = Utils.isNetworkAvailable(getActivity());
		if (true == isAvailable) {
			// Marks the refresh so Isresult clears the old page, then requests page 1 explicitly.
			// When offline, the spinner is stopped without a request.
			clearListOnRefresh = true;
			page2 = 1;
			DateFromNet("1", fenlei);
		} else {
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// 判断网络是否可用
		boolean isAvailable = Utils.isNetworkAvailable(getActivity());
		if (true == isAvailable) {
			isFooterRefreshing = true;
			// The page advances before the request. For example, page2 1 becomes 2 and "2" is
			// sent; onFailure rolls it back if the request fails.
			page2++;
			LogUtils.i("刷新后的page:" + page2);
			DateFromNet(String.valueOf(page2), fenlei);
		} else {
			onLoad();
			Toast.makeText(getActivity(), R.string.Net_not_work,
					Toast.LENGTH_SHORT).show();
		}
	}

}
