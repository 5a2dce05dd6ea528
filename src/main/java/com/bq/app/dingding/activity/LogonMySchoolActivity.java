/*
 * Lets the user choose a school by city, area and school level, then stores the choice in
 * preferences and closes. City data is a JSON array, taken from preferences or fetched once over
 * the network and parsed by SetCity into the city spinner. Picking a city makes Setprovince
 * re-parse the same text for that city's areas. Picking an area, or tapping a level tab, posts
 * "city,area" with the level code to fetch a school list. Tapping a list row fills the school
 * field, and leaving through the back image or the back key saves the school and whether it came
 * from the list.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.SquareSearch_BQListAdapter;
import com.bq.app.dingding.entity.TestMessage;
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also receives row clicks from the school list, registered in onCreate, so onItemClick copies the
 * tapped school into the input field.
 */
public class LogonMySchoolActivity extends MyActivity implements AdapterView.OnItemClickListener {

	private List<String> listcity = new ArrayList<String>();
	private List<String> listprovince = new ArrayList<String>();
	/**
	 * Names from the last school response; it is the adapter's backing list and the source
	 * IScontains searches.
	 */
	private List<String> SchoolDateList = new ArrayList<String>();

	@ViewInject(R.id.tv_myschool)
	private TextView tv_myschool;

	@ViewInject(R.id.citySpinner)
	private Spinner citySpinner;

	@ViewInject(R.id.chuzhongTextView)
	private TextView chuzhongTextView;

	@ViewInject(R.id.daxueTextView)
	private TextView daxueTextView;

	@ViewInject(R.id.gaozhongTextView)
	private TextView gaozhongTextView;

	@ViewInject(R.id.provinceSpinner)
	private Spinner provinceSpinner;

	@ViewInject(R.id.addschool)
	private ImageView addschool;

	/**
	 * Raw JSON text of every city, kept so Setprovince can parse it again each time a city is
	 * selected.
	 */
	private String CityResult;

	private JSONArray cityJSONArray;

	private JSONArray diquJSONArray;

	@ViewInject(R.id.auto_school)
	private AutoCompleteTextView auto_school;
	private String cityname;
	private String diquname;

	private String cityTset;
	private String provinceTest;
	private String pleaseSchool;

	/**
	 * Index of the selected city in the city spinner; it also indexes the city JSON array, because
	 * listcity is filled in array order.
	 */
	private int cityID;

	private String CITY;
	/**
	 * School level code posted as "xuej": "0" is university, "1" senior high, "2" junior high, per
	 * the click handlers below.
	 */
	private String xueji = "0";

	@ViewInject(R.id.list_school)
	private ListView list_school;

	private SharePreferenceUtil sharePreferenceUtil;

	private SquareSearch_BQListAdapter adpter;

	@ViewInject(R.id.iv_ImageView)
	private ImageView iv_ImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logon_myschool_activity);

		sharePreferenceUtil = new SharePreferenceUtil(getActivity(),
				Constants.SAVE_USER);
		// 默认学籍为大学
		sharePreferenceUtil.setXueji("0");
		// The @ViewInject fields stay null until this injection runs, so no view may be touched
		// before this line.
		ViewUtils.inject(getActivity());

		list_school.setOnItemClickListener(this);

		SetXueji();

		// A null stored city string means no city list was ever saved, so it has to be fetched
		// before either spinner can fill.
		if (sharePreferenceUtil.getCity() == null) {
			// 如果以前从来没有存放过城市，去网络请求存放
			if (Utils.isNetworkAvailable(getActivity())) {
				GteCityfromNet();
			} else {
				Toast.makeText(getActivity(), R.string.Net_not_work,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// 有，存放在CityResult中
			SetCity(sharePreferenceUtil.getCity());

		}

		// 默认城市
		citySpinner.setSelection(Integer.valueOf(sharePreferenceUtil
				.getCity_position()));

		// 默认区域
		provinceSpinner.setSelection(Integer.valueOf(sharePreferenceUtil
				.getProvince_position()));

		// Each city selection stores its index, records its name, and rebuilds the area spinner,
		// which in turn triggers a school query.
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				Spinner spinner = (Spinner) parent;

				// 选定哪个城市的position实时存放
				sharePreferenceUtil.setCity_position(pos + "");

				// 获取了城市的position
				cityID = pos;

				// 清空 area 适配器内容
				listprovince.clear();

				// 获取选定的item值
				cityTset = spinner.getItemAtPosition(pos) + "";

				// 根据城市,获取区域 ，并显示
				Setprovince();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}

	/**
	 * Highlights the stored level in white and the other two in black, and shows a previously
	 * saved school name in the input field.
	 */
	private void SetXueji() {

		if ("1".equals(sharePreferenceUtil.getXueji())) // 高中
		{
			daxueTextView.setTextColor(getResources().getColor(R.color.black));
			gaozhongTextView.setTextColor(getResources()
					.getColor(R.color.white));
			chuzhongTextView
					.setTextColor(getResources().getColor(R.color.black));
		} else if ("2".equals(sharePreferenceUtil.getXueji())) // 初中
		{
			daxueTextView.setTextColor(getResources().getColor(R.color.black));
			gaozhongTextView
					.setTextColor(getResources().getColor(R.color.black));
			chuzhongTextView
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			daxueTextView.setTextColor(getResources().getColor(R.color.white));
			gaozhongTextView
					.setTextColor(getResources().getColor(R.color.black));
			chuzhongTextView
					.setTextColor(getResources().getColor(R.color.black));
		}

		if (!"".equals(sharePreferenceUtil.getSchool())) {
			auto_school.setText(sharePreferenceUtil.getSchool());
		}

	}

	/**
	 * Posts to the city endpoint with no parameters; the reply is handled on the callback, so the
	 * spinners stay empty until it arrives, and a failure does nothing.
	 */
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
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						SetCity(arg0.result);

						// 保存所有城市信息（解析出了城市才存，否则下次进来再请求）
						if (!listcity.isEmpty()) {
							sharePreferenceUtil.setCity(arg0.result);
						}

					}
				});
	}

	/**
	 * Expects an array of objects that each have a "name". Names are appended to listcity in array
	 * order. If parsing fails partway, the names read so far stay in listcity, no adapter is set,
	 * and the exception is only printed.
	 */
	public void SetCity(String Resutl) {
		CityResult = Resutl;
		try {
			cityJSONArray = new JSONArray(CityResult);
			for (int i = 0; i < cityJSONArray.length(); i++) {

				cityname = cityJSONArray.getJSONObject(i).getString("name");

				listcity.add(cityname);
			}

			// 各个城市的名字加载到Adapter
			ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, listcity);
			citySpinner.setAdapter(cityAdapter);

		}

		catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Needs CityResult to be set and cityID to be a valid index. It reads the "citys" array of
	 * that city, fills the area spinner with each "name", restores the stored area position and
	 * installs the area listener.
	 */
	public void Setprovince() {

		try {
			cityJSONArray = new JSONArray(CityResult);
			diquJSONArray = cityJSONArray.getJSONObject(cityID).getJSONArray(
					"citys");

			for (int j = 0; j < diquJSONArray.length(); j++) {
				diquname = diquJSONArray.getJSONObject(j).getString("name");
				listprovince.add(diquname);
			}

			ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, listprovince);
			provinceSpinner.setAdapter(provinceAdapter);

			// 设定上次存放的住所默认
			provinceSpinner.setSelection(Integer.valueOf(sharePreferenceUtil
					.getProvince_position()));

			provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {

					Spinner spinner = (Spinner) parent;

					provinceTest = spinner.getItemAtPosition(pos) + "";

					// 保存上次用户的住所信息
					sharePreferenceUtil.setProvince_position(pos + "");

					LogUtils.i(cityTset + provinceTest);
					// With city "A" and area "B", the query value is "A,B"; the level tabs rebuild
					// the same string.
					CITY = cityTset + "," + provinceTest;

					GteSchoolfromNet(CITY);

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

					// Uses item 0 as the area when nothing is selected, or no area when the city has none.
					provinceTest = provinceSpinner.getCount() > 0 ? provinceSpinner.getItemAtPosition(0) + "" : "";
				}

			});

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Posts the "city,area" string and the current level. The reply is either the NO_DATA marker
	 * or a JSON array of objects with "name".
	 */
	public void GteSchoolfromNet(final String city) {
		super.onResume();

		HttpUtils http = new HttpUtils();

		RequestParams rp = new RequestParams();

		rp.addBodyParameter("cityname", city);
		rp.addBodyParameter("xuej", xueji);

		http.send(
				HttpRequest.HttpMethod.POST,

				Constants.GETSCHOOL,
				rp, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i("查询的学校返回的是： " + arg0.result);

						// On the no-data marker, the previous list and adapter are left as they
						// were, and only a toast is shown.
						if (arg0.result.equals(Constants.NO_DATA)) {
							Toast.makeText(getActivity(), "暂无学校",
									Toast.LENGTH_SHORT).show();
						} else {
							// The size checked here is from the previous response, because the
							// list is cleared and refilled only after this check.
							if (SchoolDateList.size() > 0) {
								// 已有学校时隐藏提示
								tv_myschool.setVisibility(View.GONE);
							} else {
								tv_myschool.setVisibility(View.INVISIBLE);
							}

							// The adapter wraps the same list object, so clearing and refilling
							// SchoolDateList changes what it shows; setAdapter is only called
							// after the loop completes.
							adpter = new SquareSearch_BQListAdapter(getActivity(),
									SchoolDateList);
							if (SchoolDateList != null) {
								SchoolDateList.clear();
								adpter.setnotifyDataSetChanged(SchoolDateList);
							}

							try {
								cityJSONArray = new JSONArray(arg0.result);
								for (int i = 0; i < cityJSONArray.length(); i++) {
									cityname = cityJSONArray.getJSONObject(i)
											.getString("name");
									SchoolDateList.add(cityname);
								}
								list_school.setAdapter(adpter);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void getMessage(TestMessage mess) {
		// Messages go to the inherited processTheMessage with a null second argument and true.
		this.processTheMessage(mess, null, true);
	}

	/**
	 * Each level tab sets its own background and text colors, saves its code in both the field and
	 * preferences, and re-queries with the current city and area.
	 */
	@OnClick(R.id.daxueTextView)
	public void daxue(View v) {
		daxueTextView.setBackgroundResource(R.color.gaem_one_color);
		gaozhongTextView.setBackgroundResource(R.color.huise);
		chuzhongTextView.setBackgroundResource(R.color.huise);

		daxueTextView.setTextColor(getResources().getColor(R.color.white));
		gaozhongTextView.setTextColor(getResources().getColor(R.color.black));
		chuzhongTextView.setTextColor(getResources().getColor(R.color.black));

		// 0 是大学
		xueji = "0";
		sharePreferenceUtil.setXueji("0");
		// Uses the last values the spinners reported; if none has fired yet, the string
		// concatenation inserts "null".
		CITY = cityTset + "," + provinceTest;
		GteSchoolfromNet(CITY);

	}

	@OnClick(R.id.gaozhongTextView)
	public void gaozhong(View v) {
		gaozhongTextView.setBackgroundResource(R.color.gaem_one_color);
		chuzhongTextView.setBackgroundResource(R.color.huise);
		daxueTextView.setBackgroundResource(R.color.huise);

		gaozhongTextView.setTextColor(getResources().getColor(R.color.white));
		chuzhongTextView.setTextColor(getResources().getColor(R.color.black));
		daxueTextView.setTextColor(getResources().getColor(R.color.black));

		xueji = "1";
		sharePreferenceUtil.setXueji("1");

		CITY = cityTset + "," + provinceTest;
		GteSchoolfromNet(CITY);

	}

	@OnClick(R.id.chuzhongTextView)
	public void chuzhong(View v) {

		chuzhongTextView.setBackgroundResource(R.color.gaem_one_color);
		daxueTextView.setBackgroundResource(R.color.huise);
		gaozhongTextView.setBackgroundResource(R.color.huise);

		chuzhongTextView.setTextColor(getResources().getColor(R.color.white));
		daxueTextView.setTextColor(getResources().getColor(R.color.black));
		gaozhongTextView.setTextColor(getResources().getColor(R.color.black));

		xueji = "2";

		sharePreferenceUtil.setXueji("2");

		CITY = cityTset + "," + provinceTest;
		GteSchoolfromNet(CITY);

	}

	// 列表里没有的学校：到 AddMySchoolActivity 填写
	@OnClick(R.id.addschool)
	public void addschool(View v) {
		// Request code 0; the chosen name comes back through onActivityResult.
		startActivityForResult(new Intent(this, AddMySchoolActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, leaves the field unchanged, and an OK result reads
		// the "school" extra.
		if (resultCode == RESULT_OK) {
			auto_school.setText(data.getStringExtra("school"));
		}
	}

	/**
	 * Saves only when the field is not empty. The saved city text uses a space ("A B"), not the
	 * comma used in queries.
	 */
	@OnClick(R.id.iv_ImageView)
	public void back(View v) {

		LogUtils.i("----------" + auto_school.getText().toString());

		if (!"".equals(auto_school.getText().toString())
				&& auto_school.getText().toString() != null) {
			LogUtils.i("没有填写学校");
			sharePreferenceUtil.setcity(cityTset + " " + provinceTest);
			sharePreferenceUtil.setSchool(auto_school.getText().toString()
					.trim());

			sharePreferenceUtil.setXueji(xueji);

			// 学校在列表中为0，否则为1
			LogUtils.i("IScontains   " + IScontains());
			// IScontains runs again for each log call, so its result is computed up to three times
			// here.
			if (IScontains()) {
				pleaseSchool = "0";
				LogUtils.i(IScontains() + "0");
			} else {

				pleaseSchool = "1";
				LogUtils.i(IScontains() + "1");

			}
			sharePreferenceUtil.setPleaseSchool(pleaseSchool);
		}

		finish();
	}

	/**
	 * Uses substring matching: typing "Lake" matches "North Lake School", so a partial name counts
	 * as found. An empty list always gives false.
	 */
	public boolean IScontains() {
		// 判断输入的学校是否存在当前学校列表中
		boolean mark = false;
		for (String temp : SchoolDateList) {
			if (temp.contains(auto_school.getText().toString())) {
				mark = true;
				break;
			}
		}
		return mark;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats back() without logging. It returns true for every key, so all key presses, not
		// just back, are consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!"".equals(auto_school.getText().toString())
					&& auto_school.getText().toString() != null) {

				sharePreferenceUtil.setcity(cityTset + " " + provinceTest);
				sharePreferenceUtil.setSchool(auto_school.getText().toString()
						.trim());
				sharePreferenceUtil.setXueji(xueji);

				// As in back(): a school found in the list stores "0", a typed new school "1".
				if (IScontains()) {
					pleaseSchool = "0";
				} else {
					pleaseSchool = "1";
				}
				sharePreferenceUtil.setPleaseSchool(pleaseSchool);

			}

			finish();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 给List点击事件
		LogUtils.i("点击的学校是：   " + SchoolDateList.get(position));
		// The position indexes SchoolDateList directly, which works because the adapter is built
		// over that same list.
		auto_school.setText(SchoolDateList.get(position));
	}

}
