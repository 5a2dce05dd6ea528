/*
 * Shows a server-ranked list of users and lets the viewer filter it by sex, school level, city and
 * district, and load further pages by pulling up. init reads the ranking type from the intent,
 * sets the first sex filter to the opposite of the stored user's sex, and downloads the
 * city/district JSON into shared preferences when none is cached; onCreate then asks for page 1.
 * Each filter handler writes one of the fields sex, xueji or city and calls notifyData, which
 * clears the shown rows, resets the page counter and resends initData with all current filters.
 * The city and district popups share cityJSONArray, listcity and listprovince, built from the
 * cached JSON.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.ListAdapter;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.MyPullToRefreshView;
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own list click listener and pull-to-refresh listener, so the handlers below are
 * registered in initView with this.
 */
public class ListTopActivity extends MyActivity implements AdapterView.OnItemClickListener,
		MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.btn_list_back)
	private Button btn_list_back;
	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.main_pull_refresh_view)
	public MyPullToRefreshView main_pull_refresh_view;

	private ParsingJson parsingJson;
	private HttpUtils http;
	private SharePreferenceUtil sharePreferenceUtil = null;

	private Dialog dialog = null;
	private String ttype = null;

	private List<User> list;
	private ListAdapter listAdapter = null;
	/**
	 * Used for first-page requests from onCreate and notifyData; it is never changed, so later
	 * pages come from page2 instead.
	 */
	private String page = "1";
	/**
	 * Starts at 1, is reset to 1 by notifyData and incremented by onFooterRefresh, so after a new
	 * filter the first pull-up asks for page 2.
	 */
	private int page2 = Integer.parseInt(page);

	private String sex = "f";
	private String xueji = "";
	private String city = "";

	final String[] arr_xueji = new String[] { "\u5927\u5b66", "\u9ad8\u4e2d", "\u521d\u4e2d" };

	@ViewInject(R.id.ll_list_top_sex)
	private LinearLayout ll_list_top_sex;
	@ViewInject(R.id.ll_list_top_xueji)
	private LinearLayout ll_list_top_xueji;
	@ViewInject(R.id.ll_list_city)
	private LinearLayout ll_list_city;
	@ViewInject(R.id.ll_list_province)
	private LinearLayout ll_list_province;

	@ViewInject(R.id.tv_list_top_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_list_top_xueji)
	private TextView tv_xueji;
	@ViewInject(R.id.tv_list_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_list_province)
	private TextView tv_province;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	private MessageDB messageDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.list_top_activity);
		
		init();
		initView();
		
		// init must run first because it injects main_pull_refresh_view and sets sex and ttype,
		// both of which initData sends.
		main_pull_refresh_view.onHeader();
    	initData(page);
	}

	/**
	 * Parsed form of the cached city JSON: an array of objects with a "name" and a "citys" array
	 * of district objects that also carry a "name". Setprovince reads it by index, so it must be
	 * parsed before that call.
	 */
	JSONArray cityJSONArray;
	JSONArray diquJSONArray;

	public Activity getActivity() {

		return this;
	}

	public void init() {
		ViewUtils.inject(getActivity());
		parsingJson = new ParsingJson();
		http = new HttpUtils();
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
		// Ranking type passed in by the caller
		ttype = getIntent().getExtras().getString("ttype");

		// Disabled until the first request's onSuccess or onFailure turns it back on, so the sex
		// filter cannot be toggled while a load is pending.
		ll_list_top_sex.setEnabled(false);
		// Starts with the opposite sex: a stored "f" selects "m" with the lanse background,
		// anything else (including null) selects "f" with fenhong.
		if ("f".equals(sharePreferenceUtil.getSex())) {
			sex = "m";
			ll_list_top_sex.setBackgroundResource(R.color.lanse);
			tv_sex.setText("\u7537");
		} else {
			sex = "f";
			ll_list_top_sex.setBackgroundResource(R.color.fenhong);
			tv_sex.setText("\u5973");
		}

		// The city JSON is downloaded only when no copy is cached in preferences; later popups
		// read the cached string.
		if (sharePreferenceUtil.getCity() == null) {
			// Fetch all cities and their districts
			if (Utils.isNetworkAvailable(getActivity())) {
				GteCityfromNet();
			} else {
				Toast.makeText(getActivity(), R.string.Net_not_work,
						Toast.LENGTH_SHORT).show();
			}
		}

		tv_xueji.setText("\u5168\u90e8");
		tv_city.setText("\u5168\u90e8");
		tv_province.setText("\u5168\u90e8");
	}

	public void initView() {
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);

		mListView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.sq_emp);
		mListView.setEmptyView(emptyView);
	}

	public void GteCityfromNet() {
		super.onResume();

		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				Constants.GETCITY,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw response is cached first, so the popups can rebuild their lists
						// from preferences even if parsing here fails.
						sharePreferenceUtil.setCity(responseInfo.result);
						LogUtils.i(sharePreferenceUtil.getCity());

						try {
							cityJSONArray = new JSONArray(sharePreferenceUtil
									.getCity());
							for (int i = 0; i < cityJSONArray.length(); i++) {
								listcity.add(cityJSONArray.getJSONObject(i)
										.getString("name"));
							}
							// Only the first city's districts are loaded up front, matching the
							// default used when no city has been chosen yet.
							diquJSONArray = cityJSONArray.getJSONObject(0)
									.getJSONArray("citys");
							LogUtils.i("******" + diquJSONArray);
							for (int j = 0; j < diquJSONArray.length(); j++) {

								listprovince.add(diquJSONArray.getJSONObject(j)
										.getString("name"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	// Back
	@OnClick(R.id.btn_list_back)
	public void back(View v) {
		finish();
	}

	// Show the district list
	@OnClick(R.id.ll_list_province)
	public void ll_list_province(View v) {
		showProvincePopupWindow();
	}

	/**
	 * Names of all top-level entries of the city JSON, in array order, so a list position equals
	 * an index into cityJSONArray.
	 */
	private List<String> listcity = new ArrayList<String>();
	private List<String> listprovince = new ArrayList<String>();

	public void showProvincePopupWindow() {

		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		LogUtils.i("************"+listprovince.size());
		// An empty district list means no city has been chosen and the download did not fill it,
		// so it is rebuilt from the cache and Setprovince(0) picks the first city, which also
		// starts a new query.
		if (listprovince.size() == 0) {
			try {
				cityJSONArray = new JSONArray(sharePreferenceUtil.getCity());
				for (int i = 0; i < cityJSONArray.length(); i++) {
					listcity.add(cityJSONArray.getJSONObject(i)
							.getString("name"));
				}
				Setprovince(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.pop_text, R.id.tv_text, listprovince));

		// Popup width is half the screen width and height is a fixed 300 pixels; setFocusable and
		// setOutsideTouchable let a touch outside dismiss it.
		popupWindow = new PopupWindow(getActivity());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(300);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);

		popupWindow.showAsDropDown(
				findViewById(R.id.ll_list_province), 0, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				tv_province.setText(listprovince.get(position));
				if ("\u5168\u90e8".equals(tv_city.getText().toString()))
					tv_city.setText(listcity.get(0));// 未选城市时列出的是第一个城市的区
				// The city filter sent to the server is the city name and district name joined by
				// a single space.
				city = tv_city.getText().toString() + " "
						+ tv_province.getText().toString();

				notifyData();
				popupWindow.dismiss();
				popupWindow = null;

			}

		});
	}

	// Show the school level list
	@OnClick(R.id.ll_list_top_xueji)
	public void ll_list_top_xueji(View v) {
		showXuejiPopupWindow();

	}

	@OnClick(R.id.ll_list_city)
	public void ll_list_city(View v) {

		try {
			cityJSONArray = new JSONArray(sharePreferenceUtil.getCity());
			// Cleared before refilling so repeated taps rebuild the list from the cache instead of
			// growing it.
			listcity.clear();
			for (int i = 0; i < cityJSONArray.length(); i++) {
				listcity.add(cityJSONArray.getJSONObject(i).getString("name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		showCityPopupWindow();

	}

	public void showCityPopupWindow() {

		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_left_dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);

		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.pop_text, R.id.tv_text, listcity));

		popupWindow = new PopupWindow(getActivity());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(300);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);

		// Shifts the popup left from the anchor: with a 1080-pixel display the width is 540, so
		// xOff = 360 - 180 = 180 and the popup is drawn 220 pixels left of ll_list_city.
		int xOff = (getWindowManager().getDefaultDisplay().getWidth() / 3)
				- (popupWindow.getWidth() / 3);
		LogUtils.i("xOff" + xOff);
		popupWindow.showAsDropDown(ll_list_city, 0 - xOff - 40, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_city.setText(listcity.get(position));
				Setprovince(position);
				popupWindow.dismiss();
				popupWindow = null;
			}

		});
	}

	protected void Setprovince(int position) {
		// A new list object replaces the old one, so an adapter built earlier on the previous list
		// does not see the change; the district popup creates a new adapter each time it opens.
		listprovince = new ArrayList<String>();

		try {
			tv_city.setText(cityJSONArray.getJSONObject(position).getString("name"));
			diquJSONArray = cityJSONArray.getJSONObject(position)
					.getJSONArray("citys");
			for (int j = 0; j < diquJSONArray.length(); j++) {
				listprovince.add(diquJSONArray.getJSONObject(j).getString(
						"name"));
			}
			// Picks the first district as the default, so each city needs at least one entry in
			// "citys"; an empty array makes get(0) throw IndexOutOfBoundsException, which the
			// JSONException catch does not handle.
			tv_province.setText(listprovince.get(0).toString());
			city = tv_city.getText().toString() + " "
					+ tv_province.getText().toString();
			// Choosing a city reloads the ranking immediately with its first district, without
			// waiting for a district pick.
			notifyData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showXuejiPopupWindow() {

		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_left_dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.pop_text, R.id.tv_text, arr_xueji));

		popupWindow = new PopupWindow(getActivity());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(300);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);

		// Centres the popup under the anchor's left edge: with a 1080-pixel display the width is
		// 540, so xOff = 540 - 270 = 270 and the popup moves 270 pixels left.
		int xOff = (getWindowManager().getDefaultDisplay().getWidth() / 2)
				- (popupWindow.getWidth() / 2);
		LogUtils.i("xOff" + xOff);

		popupWindow.showAsDropDown(ll_list_top_xueji, 0 - xOff, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_xueji.setText(arr_xueji[position]);
				// Maps the list position to the school level code sent as "xuej"; until a level is
				// picked the empty string is sent.
				if (position == 0) {
					xueji = "0";
				} else if (1 == position) {
					xueji = "1";
				} else if (2 == position) {
					xueji = "2";
				}
				popupWindow.dismiss();
				popupWindow = null;

				notifyData();
			}

		});
	}

	// Toggle the sex filter
	@OnClick(R.id.ll_list_top_sex)
	public void ll_list_top_sex(View v) {

		// The sex filter is kept in step with the label: the label paired with "m" switches to "f"
		// and the other way round.
		if ("\u7537".equals(tv_sex.getText().toString())) {
			sex = "f";
			ll_list_top_sex.setBackgroundResource(R.color.fenhong);
			tv_sex.setText("\u5973");
		} else if ("\u5973".equals(tv_sex.getText().toString())) {
			sex = "m";

			ll_list_top_sex.setBackgroundResource(R.color.lanse);
			tv_sex.setText("\u7537");
		}

		notifyData();
		// Disabled after the request is sent; the response callbacks turn it back on. When there
		// is no network no request is sent, so it is not re-enabled here.
		ll_list_top_sex.setEnabled(false);

	}

	protected void notifyData() {
		
		emptyView.setText("");
		// Every filter change restarts paging, so the next footer pull asks for page 2 of the new
		// result.
		page2 = 1;// 新的筛选从第一页数起
		
		// list is null until the first successful response, and listAdapter is created in that
		// same callback, so both exist together here.
		if (list != null) {

			list.clear();
			listAdapter.setnotifyDataSetChanged(list);
		}
		if (Utils.isNetworkAvailable(getActivity())) {
			LogUtils.i("\u8bf7\u6c42\u6570\u636e");

			// Shows the refresh header so the user sees a load in progress; the callbacks of
			// initData close it again.
			main_pull_refresh_view.onHeader();
			initData(page);

		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work,
					Toast.LENGTH_SHORT).show();
		}

	}

	public void initData(String page) {

		LogUtils.i("\u53c2\u6570\uff1a     " + sharePreferenceUtil.getId() + "==" + ttype + "=="
				+ sex + "==" + xueji + "==" + city + "===" + page);

		// Sends every current filter on each request; "school" is sent empty and "curPage" carries
		// the requested page number as a string.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("ttype", ttype);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("xuej", xueji);
		params.addBodyParameter("city", city);
		params.addBodyParameter("school", "");
		params.addBodyParameter("curPage", page);
		http.send(HttpRequest.HttpMethod.POST,
				Constants.TOPSCHOOL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Both header and footer are closed on either outcome, because the same
						// request serves the first load, filter changes and pull-up paging.
						ll_list_top_sex.setEnabled(true);
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						Toast.makeText(getActivity(), getActivity().getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();

						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ll_list_top_sex.setEnabled(true);
						main_pull_refresh_view.onHeaderRefreshComplete();
						main_pull_refresh_view.onFooterRefreshComplete();
						LogUtils.i("\u6570\u636e" + responseInfo.result);
						// A reply equal to Constants.NO_DATA keeps the old list field and fills
						// the empty view with a message instead of parsing.
						if (responseInfo.result.equals(Constants.NO_DATA)) {
							Toast.makeText(getActivity(), getActivity().getString(R.string.there_is_no_data), Toast.LENGTH_LONG).show();
							emptyView.setText("\u5f53\u524d\u5206\u7c7b\u4eba\u6570\u4e0d\u8db3\uff0c\u53bb\u9080\u8bf7\u8eab\u8fb9\u66f4\u591a\u7684\u670b\u53cb\u6765\u73a9\u5427");
						} else {
							// The list field holds the users parsed from the latest response, and
							// onItemClick indexes it by the clicked row position.
							list = parsingJson.setTopJson(responseInfo.result);
							// The adapter is created once on the first successful reply; later
							// replies only hand it the new list.
							if(listAdapter==null){
								listAdapter = new ListAdapter(getActivity(), list);
								mListView.setAdapter(listAdapter);
							}else{
								listAdapter.setnotifyDataSetChanged(list);
							}
						}
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.i("\u70b9\u51fb\u7684\u662f\uff1a    " + position+"    "+list.get(position).getUser_nickName());
		// Clicking one's own entry shows a toast instead of opening the profile, detected by
		// comparing the stored id with the row's user id.
		if(sharePreferenceUtil.getId().equals(list.get(position).getUser_id())){
			Toast.makeText(getActivity(), "\u8fd9\u662f\u4f60\u81ea\u5df1\u54e6!", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent(getActivity(), PepolePhotoActivity.class);
			intent.putExtra("play_result", "0");
			// Passing a User as an intent extra compiles only because User is Serializable or
			// Parcelable.
			intent.putExtra("user", list.get(position));
			startActivity(intent);
		}
	}

	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		main_pull_refresh_view.onHeaderRefreshComplete();//下拉不重新加载，收起头部
		

	}

	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {

		// Increments before sending, so pages are requested as 2, 3, 4 after each reset.
		page2++;

		initData(String.valueOf(page2));

	}

	@Override
	   public void getMessage(TestMessage testMessage) {
		
		// Every incoming message is forwarded to processTheMessage from the base class, with null
		// as its second argument and true as its third.
		processTheMessage(testMessage, null, true);
		
	}
}
