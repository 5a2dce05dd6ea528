/*
 * Lists users of one sex and one of four styles, fetched page by page from the server. The browsed
 * sex starts opposite to the viewer's saved sex, and tstyle "0" to "3" matches the four style
 * tabs. The sex toggle and each tab repaint the tab icons and backgrounds, clear the shown list
 * and call style, which POSTs uid, sex, tstyle and curPage and passes the parsed users to a single
 * ListAdapter. Pulling up at the footer requests the next page; pulling down only collapses the
 * header. Tapping a row opens that user's photo page unless it is the viewer.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.ListAdapter;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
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

import java.util.List;

public class StyleActivity extends MyActivity implements
		AdapterView.OnItemClickListener, MyPullToRefreshView.OnHeaderRefreshListener,
		MyPullToRefreshView.OnFooterRefreshListener {

	private SharePreferenceUtil sharePreferenceUtil = null;
	// 性别iv和ll
	@ViewInject(R.id.iv_list_stytle_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.ll_list_stytle_sex)
	private LinearLayout ll_sex;
	// 可爱iv和ll
	@ViewInject(R.id.iv_list_stytle_one)
	private ImageView iv_one;
	@ViewInject(R.id.ll_list_stytle_one)
	private LinearLayout ll_one;
	// 阳光iv和ll
	@ViewInject(R.id.iv_list_stytle_two)
	private ImageView iv_two;
	@ViewInject(R.id.ll_list_stytle_two)
	private LinearLayout ll_two;
	// 帅气iv和ll
	@ViewInject(R.id.iv_list_stytle_three)
	private ImageView iv_three;
	@ViewInject(R.id.ll_list_stytle_three)
	private LinearLayout ll_three;
	// 酷男iv和ll
	@ViewInject(R.id.iv_list_stytle_four)
	private ImageView iv_four;
	@ViewInject(R.id.ll_list_stytle_four)
	private LinearLayout ll_four;
	@ViewInject(R.id.mListView)
	private ListView lv_list_style;
	@ViewInject(R.id.main_pull_refresh_view)
	public MyPullToRefreshView main_pull_refresh_view;

	private ParsingJson parsingJson;
	/**
	 * Replaced by each successful response rather than extended, so a footer load shows only the
	 * new page.
	 */
	private List<User> list;
	/**
	 * Never changed here, so every tab or sex click requests page "1".
	 */
	private String page = "1";
	/**
	 * Sex being browsed, "m" or "f"; initView overwrites this default.
	 */
	private String sex = "m";
	private String tstyle = "0";
	/**
	 * Footer paging counter; style resets it to 1 whenever it is asked for page "1".
	 */
	private int page2 = Integer.parseInt(page);
	/**
	 * Created on the first successful load and reused afterwards.
	 */
	private ListAdapter listAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.list_style_activity);
		init();
		initView();
		style(page);
	}

	private void init() {
		// Binds the injected fields and @OnClick handlers; initView below relies on them being
		// set.
		ViewUtils.inject(getActivity());
		parsingJson = new ParsingJson();
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(),
				Constants.SAVE_USER);
	}

	private void initView() {
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		lv_list_style.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.sq_emp);
		// The empty view shows while the list has no rows; a NO_DATA reply also changes its text.
		lv_list_style.setEmptyView(emptyView);
		LogUtils.i("" + sharePreferenceUtil.getSex());
		// A viewer saved as "m" browses "f" with the female icon set; any other value, null
		// included, browses "m". Tab one is highlighted in both cases, matching tstyle "0".
		if ("m".equals(sharePreferenceUtil.getSex())) {
			sex = "f";
			iv_sex.setBackgroundResource(R.drawable.stytle_female_nomal);
			ll_sex.setBackgroundResource(R.color.fenhong);
			iv_one.setBackgroundResource(R.drawable.stytle_daimeng_click);
			ll_one.setBackgroundResource(R.color.gaem_one_color);
			iv_two.setBackgroundResource(R.drawable.stytle_qingchuan_nomal);
			ll_two.setBackgroundResource(R.color.huise);
			iv_three.setBackgroundResource(R.drawable.stytle_piaoliang_nomal);
			ll_three.setBackgroundResource(R.color.huise);
			iv_four.setBackgroundResource(R.drawable.stytle_xinggan_nomal);
			ll_four.setBackgroundResource(R.color.huise);
		} else {
			sex = "m";
			iv_sex.setBackgroundResource(R.drawable.stytle_male_nomal);
			ll_sex.setBackgroundResource(R.color.lanse);
			iv_one.setBackgroundResource(R.drawable.stytle_keai_click);
			ll_one.setBackgroundResource(R.color.gaem_one_color);
			iv_two.setBackgroundResource(R.drawable.stytle_yangguang_nomal);
			ll_two.setBackgroundResource(R.color.huise);
			iv_three.setBackgroundResource(R.drawable.stytle_shuaiqi_nomal);
			ll_three.setBackgroundResource(R.color.huise);
			iv_four.setBackgroundResource(R.drawable.stytle_kunan_nomal);
			ll_four.setBackgroundResource(R.color.huise);
		}
	}

	private void style(String page) {
		// E.g. after footer loads have raised page2 to 3, a tab click sends "1", page2 drops to 1
		// and the next footer pull asks for page 2.
		if ("1".equals(page)) page2 = 1;// 换了性别或风格，从第一页数起
		// 刷新数据
		main_pull_refresh_view.onHeader();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("tstyle", tstyle);
		// Sends the string passed in, not page2.
		params.addBodyParameter("curPage", page);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Constants.TOPSTYLEU,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						main_pull_refresh_view.onHeaderRefreshComplete();
						Toast.makeText(StyleActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						main_pull_refresh_view.onHeaderRefreshComplete();
						LogUtils.i("数据" + responseInfo.result);
						// The old rows were already cleared by the click handlers, so the screen
						// stays empty with the invite text.
						if (responseInfo.result.equals(Constants.NO_DATA)) {
							Toast.makeText(getActivity(),
									getString(R.string.there_is_no_data),
									Toast.LENGTH_LONG).show();
							emptyView.setText("当前分类人数不足，去邀请身边更多的朋友来玩吧");
						} else {
							// Parses the whole body into a new list that replaces the previous
							// page.
							list = parsingJson.setTopJson(responseInfo.result);
							LogUtils.i("list.size():    " + list.size());
							// Both list and listAdapter are set in this branch, so whenever list
							// is non-null the adapter exists too.
							if (listAdapter == null) {
								listAdapter = new ListAdapter(getActivity(),
										list);
								lv_list_style.setAdapter(listAdapter);
							} else {
								listAdapter.setnotifyDataSetChanged(list);
							}
						}
					}
				});
	}

	/**
	 * Lets the anonymous callbacks reach this activity without writing StyleActivity.this.
	 */
	private StyleActivity getActivity() {
		return this;
	}

	@OnClick(R.id.back_top_style_activity)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.ll_list_stytle_sex)
	public void ll_sex(View v) {
		LogUtils.i("************" + sex);
		// Flips the browsed sex and repaints every tab with tab one highlighted, because tstyle
		// returns to "0" below.
		if ("m".equals(sex)) {
			sex = "f";
			iv_sex.setBackgroundResource(R.drawable.stytle_female_nomal);
			ll_sex.setBackgroundResource(R.color.fenhong);
			iv_one.setBackgroundResource(R.drawable.stytle_daimeng_click);
			ll_one.setBackgroundResource(R.color.gaem_one_color);
			iv_two.setBackgroundResource(R.drawable.stytle_qingchuan_nomal);
			ll_two.setBackgroundResource(R.color.huise);
			iv_three.setBackgroundResource(R.drawable.stytle_piaoliang_nomal);
			ll_three.setBackgroundResource(R.color.huise);
			iv_four.setBackgroundResource(R.drawable.stytle_xinggan_nomal);
			ll_four.setBackgroundResource(R.color.huise);
		} else if ("f".equals(sex)) {
			sex = "m";
			iv_sex.setBackgroundResource(R.drawable.stytle_male_nomal);
			ll_sex.setBackgroundResource(R.color.lanse);
			iv_one.setBackgroundResource(R.drawable.stytle_keai_click);
			ll_one.setBackgroundResource(R.color.gaem_one_color);
			iv_two.setBackgroundResource(R.drawable.stytle_yangguang_nomal);
			ll_two.setBackgroundResource(R.color.huise);
			iv_three.setBackgroundResource(R.drawable.stytle_shuaiqi_nomal);
			ll_three.setBackgroundResource(R.color.huise);
			iv_four.setBackgroundResource(R.drawable.stytle_kunan_nomal);
			ll_four.setBackgroundResource(R.color.huise);
		}
		tstyle = "0";
		// list stays null until the first successful load; clearing it empties the screen before
		// the new request arrives.
		if (list != null) {
			list.clear();
			listAdapter.setnotifyDataSetChanged(list);
		}
		// Passing page "1" restarts paging for the new sex.
		style(page);
	}

	@OnClick(R.id.ll_list_stytle_one)
	public void ll_one(View v) {
		// Tab one is style "0"; the icon set depends on the browsed sex, and the other three tabs
		// turn grey below.
		tstyle = "0";

		if ("m".equals(sex)) {
			iv_one.setBackgroundResource(R.drawable.stytle_keai_click);
			ll_one.setBackgroundResource(R.color.gaem_one_color);
			iv_two.setBackgroundResource(R.drawable.stytle_yangguang_nomal);
			iv_three.setBackgroundResource(R.drawable.stytle_shuaiqi_nomal);
			iv_four.setBackgroundResource(R.drawable.stytle_kunan_nomal);
		} else if ("f".equals(sex)) {
			iv_one.setBackgroundResource(R.drawable.stytle_daimeng_click);
			ll_one.setBackgroundResource(R.color.gaem_one_color);
			iv_two.setBackgroundResource(R.drawable.stytle_qingchuan_nomal);
			iv_three.setBackgroundResource(R.drawable.stytle_piaoliang_nomal);
			iv_four.setBackgroundResource(R.drawable.stytle_xinggan_nomal);
		}

		ll_two.setBackgroundResource(R.color.huise);
		ll_three.setBackgroundResource(R.color.huise);
		ll_four.setBackgroundResource(R.color.huise);
		if (list != null) {
			list.clear();
			listAdapter.setnotifyDataSetChanged(list);
		}
		style(page);
	}

	@OnClick(R.id.ll_list_stytle_two)
	public void ll_two(View v) {
		// Tab two is style "1"; same repaint, clear and reload steps as tab one.
		tstyle = "1";
		LogUtils.i("当前查看的性别是    " + sex);

		if ("m".equals(sex)) {
			iv_two.setBackgroundResource(R.drawable.stytle_yangguang_click);
			ll_two.setBackgroundResource(R.color.gaem_one_color);
			iv_one.setBackgroundResource(R.drawable.stytle_keai_nomal);
			iv_three.setBackgroundResource(R.drawable.stytle_shuaiqi_nomal);
			iv_four.setBackgroundResource(R.drawable.stytle_kunan_nomal);
		} else if ("f".equals(sex)) {
			iv_two.setBackgroundResource(R.drawable.stytle_qingchuan_click);
			ll_two.setBackgroundResource(R.color.gaem_one_color);
			iv_one.setBackgroundResource(R.drawable.stytle_daimeng_nomal);
			iv_three.setBackgroundResource(R.drawable.stytle_piaoliang_nomal);
			iv_four.setBackgroundResource(R.drawable.stytle_xinggan_nomal);
		}

		ll_one.setBackgroundResource(R.color.huise);
		ll_three.setBackgroundResource(R.color.huise);
		ll_four.setBackgroundResource(R.color.huise);

		if (list != null) {
			list.clear();
			listAdapter.setnotifyDataSetChanged(list);
		}
		style(page);
	}

	@OnClick(R.id.ll_list_stytle_three)
	public void ll_three(View v) {
		// Tab three is style "2".
		tstyle = "2";
		LogUtils.i("当前查看的性别是    " + sex);
		if ("m".equals(sex)) {
			iv_three.setBackgroundResource(R.drawable.stytle_shuaiqi_click);
			ll_three.setBackgroundResource(R.color.gaem_one_color);
			iv_one.setBackgroundResource(R.drawable.stytle_keai_nomal);
			iv_two.setBackgroundResource(R.drawable.stytle_yangguang_nomal);
			iv_four.setBackgroundResource(R.drawable.stytle_kunan_nomal);
		} else if ("f".equals(sex)) {
			iv_three.setBackgroundResource(R.drawable.stytle_piaoliang_click);
			ll_three.setBackgroundResource(R.color.gaem_one_color);
			iv_one.setBackgroundResource(R.drawable.stytle_daimeng_nomal);
			iv_two.setBackgroundResource(R.drawable.stytle_qingchuan_nomal);
			iv_four.setBackgroundResource(R.drawable.stytle_xinggan_nomal);
		}
		ll_one.setBackgroundResource(R.color.huise);
		ll_two.setBackgroundResource(R.color.huise);
		ll_four.setBackgroundResource(R.color.huise);
		if (list != null) {
			list.clear();
			listAdapter.setnotifyDataSetChanged(list);
		}
		style(page);
	}

	@OnClick(R.id.ll_list_stytle_four)
	public void ll_four(View v) {
		// Tab four is style "3".
		tstyle = "3";
		LogUtils.i("当前查看的性别是    " + sex);
		if ("m".equals(sex)) {
			iv_four.setBackgroundResource(R.drawable.stytle_kunan_click);
			ll_four.setBackgroundResource(R.color.gaem_one_color);
			iv_one.setBackgroundResource(R.drawable.stytle_keai_nomal);
			iv_two.setBackgroundResource(R.drawable.stytle_yangguang_nomal);
			iv_three.setBackgroundResource(R.drawable.stytle_shuaiqi_nomal);
		} else if ("f".equals(sex)) {
			iv_four.setBackgroundResource(R.drawable.stytle_xinggan_click);
			ll_four.setBackgroundResource(R.color.gaem_one_color);
			iv_one.setBackgroundResource(R.drawable.stytle_daimeng_nomal);
			iv_two.setBackgroundResource(R.drawable.stytle_qingchuan_nomal);
			iv_three.setBackgroundResource(R.drawable.stytle_piaoliang_nomal);
		}
		ll_one.setBackgroundResource(R.color.huise);
		ll_two.setBackgroundResource(R.color.huise);
		ll_three.setBackgroundResource(R.color.huise);
		if (list != null) {
			list.clear();
			listAdapter.setnotifyDataSetChanged(list);
		}
		style(page);
	}

	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		// Pulling down does not reload data; it only closes the header.
		main_pull_refresh_view.onHeaderRefreshComplete();//下拉不重新加载，收起头部

	}

	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// E.g. page2 goes from 1 to 2 and "2" is requested; the reply replaces the shown rows.
		page2++;
		style(String.valueOf(page2));
		// The send is asynchronous, so the footer closes right away rather than when the reply
		// arrives.
		main_pull_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.i("点击的是：    " + position + "    "
				+ list.get(position).getUser_nickName());
		// Compares the saved id with the row's user id; the viewer's own row shows a toast instead
		// of opening a profile.
		if (sharePreferenceUtil.getId()
				.equals(list.get(position).getUser_id())) {
			Toast.makeText(getActivity(), "这是你自己哦!", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getActivity(),
					PepolePhotoActivity.class);
			intent.putExtra("play_result", "0");
			// The User goes as an intent extra, so it must be Serializable or Parcelable.
			intent.putExtra("user", list.get(position));
			startActivity(intent);
		}
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}
}
