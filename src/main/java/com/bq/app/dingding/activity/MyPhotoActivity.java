/*
 * Shows one photo from a user's image list, chosen by the "point" extra, together with its rating
 * counts, medal counts and a paged list of people who gave it medals, fetched by POST to
 * Constants.MYGOLDS. onCreate reads the extras, starts the first fetch, adds the top header view
 * and fills it from the selected image. Pulling up loads the next page; pulling down only closes
 * the header. A popup offers delete or set-as-face; both POST the image id, and success on either
 * makes the activity return XIUGAI to its caller.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.GiveMeGoldMedalAdapter;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.entity.UserImage;
import com.bq.app.dingding.util.MyPhotoPopupWindow;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.view.MyPullToRefreshView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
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

public class MyPhotoActivity extends MyActivity implements
		MyPullToRefreshView.OnFooterRefreshListener, MyPullToRefreshView.OnHeaderRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Raw body of the latest medal-list response, stored by onSuccess and read by Isresult.
	 */
	private String RESULT;
	/**
	 * Result code handed back to the caller after a successful delete, or on back after a
	 * successful set-face.
	 */
	public static final int XIUGAI = 4;
	/**
	 * Index into user.getUser_totleimages(); every request and every header field reads the image
	 * at this index, so it must be in range.
	 */
	private int point;
	/**
	 * Kept as a string because it is sent as the curPage body parameter; onFooterRefresh parses
	 * it, increments it and writes it back.
	 */
	private String page = "1";
	private ParsingJson parsingJson = new ParsingJson();
	/**
	 * Replaced by each parsed page rather than added to; onItemClick indexes into whatever page
	 * came last.
	 */
	private List<User> list;
	private GiveMeGoldMedalAdapter listAdapter = null;
	private SharePreferenceUtil sharePreferenceUtil;
	private User user = new User();
	/**
	 * Set only after the server confirms set-face; back() reads it to decide whether to return
	 * XIUGAI.
	 */
	public boolean setFace = false;
	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.main_pull_refresh_view)
	public MyPullToRefreshView main_pull_refresh_view;
	@ViewInject(R.id.iv_daimeng)
	private ImageView iv_daimeng;
	@ViewInject(R.id.iv_piaoliang)
	private ImageView iv_piaoliang;
	@ViewInject(R.id.iv_qingchun)
	private ImageView iv_qingchun;
	@ViewInject(R.id.iv_xianggan)
	private ImageView iv_xianggan;
	@ViewInject(R.id.tv_daimengnum)
	private TextView tv_daimengnum;
	@ViewInject(R.id.tv_qingchunnum)
	private TextView tv_qingchunnum;
	@ViewInject(R.id.tv_piaoliangnum)
	private TextView tv_piaoliangnum;
	@ViewInject(R.id.tv_xianggannum)
	private TextView tv_xianggannum;
	@ViewInject(R.id.main_tab_me_photo_header)
	private RelativeLayout main_tab_me_photo_header;
	@ViewInject(R.id.tv_daimengTextView)
	private TextView tv_daimengTextView;
	@ViewInject(R.id.tv_qingchunTextView)
	private TextView tv_qingchunTextView;
	@ViewInject(R.id.tv_piaoliangTextView)
	private TextView tv_piaoliangTextView;
	@ViewInject(R.id.tv_xiangganTextView)
	private TextView tv_xiangganTextView;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_xingzuo)
	private TextView tv_xingzuo;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.photoImageView)
	private ImageView photoImageView;
	@ViewInject(R.id.goleTextView)
	private TextView goleTextView;
	@ViewInject(R.id.silverTextView)
	private TextView silverTextView;
	@ViewInject(R.id.tongTextView)
	private TextView tongTextView;
	@ViewInject(R.id.iv_delete)
	private ImageView iv_delete;
	private BitmapUtils bitmapUtils;
	private MyPhotoPopupWindow menuWindow; // 弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_me_photo);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		sharePreferenceUtil = new SharePreferenceUtil(this,
				Constants.SAVE_USER);
		Intent intent = getIntent();
		// Falls back to the first image when the extra is absent.
		point = intent.getIntExtra("point", 0);
		// Replaces the default User; every later read assumes the caller put a User with images
		// here.
		user = (User) intent.getSerializableExtra("user");
		// Puts the pull view into its header-refreshing state; the request callbacks close it
		// again.
		main_pull_refresh_view.onHeader();
		// The request completes later through its callback, so initView and initData normally run
		// before Isresult sets the adapter.
		DateFromNet(page);
		initView();
		initData();
	}
	

	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		mListView.setOnItemClickListener(this);
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		// Inflated with no parent so it can be added as a list header below.
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.main_tab_me_photo_top, null);
		// Second injection against the inflated view, so annotated fields whose views are found
		// there get bound before initData fills them.
		ViewUtils.inject(getActivity(), v);
		// 大头像部分
		mListView.addHeaderView(v);
	}

	/**
	 * Posts uid, curPage and pid; both failure and success close the header and the footer, so
	 * whichever gesture started the load is ended.
	 */
	private void DateFromNet(String page) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("curPage", page);
		params.addBodyParameter("pid", user.getUser_totleimages()
				.get(point).getImage_id());

		http.send(HttpRequest.HttpMethod.POST,
				Constants.MYGOLDS, params,
				new RequestCallBack<String>() {

					// 开始请求网络
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(
								MyPhotoActivity.this,
								MyPhotoActivity.this
										.getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
						main_pull_refresh_view.onFooterRefreshComplete();
						main_pull_refresh_view.onHeaderRefreshComplete();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						main_pull_refresh_view.onFooterRefreshComplete();
						main_pull_refresh_view.onHeaderRefreshComplete();
						LogUtils.i("获取给我奖牌的人的返回的结果： " + arg0.result);
						RESULT = arg0.result;
						Isresult();
					}
				});

	}

	// 判断从服务器端返回的list是否为空
	protected void Isresult() {
		// The no-data marker only triggers a toast; the same string is still passed to the parser
		// below.
		if (RESULT.equals(Constants.NO_DATA)) {
			Toast.makeText(getActivity(), R.string.there_is_no_data,
					Toast.LENGTH_SHORT).show();
		}
		// Each response replaces the whole list field with the newly parsed page.
		list = parsingJson.setGiveMeModelJson(RESULT);

		// The first response creates the adapter and attaches it; later ones hand the new list to
		// the existing adapter.
		if (listAdapter == null) {
			listAdapter = new GiveMeGoldMedalAdapter(getActivity(), list);
			mListView.setAdapter(listAdapter);
		} else {
			listAdapter.setnotifyDataSetChanged(list);
		}
	}

	private void initData() {
		LogUtils.e(user.getUser_gender());
		// Only "f" and "m" change the icons and labels; any other value leaves the layout defaults
		// in place.
		if (user.getUser_gender().equals("f")) {
			iv_sex.setBackgroundResource(R.drawable.female);
			iv_daimeng.setBackgroundResource(R.drawable.daimeng);
			iv_qingchun.setBackgroundResource(R.drawable.qingchun);
			iv_piaoliang.setBackgroundResource(R.drawable.piaoliang);
			iv_xianggan.setBackgroundResource(R.drawable.xinggan);
			tv_daimengTextView.setText("呆萌");
			tv_qingchunTextView.setText("清纯");
			tv_piaoliangTextView.setText("漂亮");
			tv_xiangganTextView.setText("性感");
		} else if (user.getUser_gender().equals("m")) {
			iv_sex.setBackgroundResource(R.drawable.male);
			iv_daimeng.setBackgroundResource(R.drawable.keai);
			iv_qingchun.setBackgroundResource(R.drawable.yangguang);
			iv_piaoliang.setBackgroundResource(R.drawable.shuaiqi);
			iv_xianggan.setBackgroundResource(R.drawable.kunan);
			tv_daimengTextView.setText("可爱");
			tv_qingchunTextView.setText("阳光");
			tv_piaoliangTextView.setText("帅气");
			tv_xiangganTextView.setText("酷男");
		}
		// The four counts, like the medal counts below, come from the image at point.
		tv_daimengnum.setText(user.getUser_totleimages().get(point).getOpj());
		tv_qingchunnum.setText(user.getUser_totleimages().get(point).getTpj());
		tv_piaoliangnum
				.setText(user.getUser_totleimages().get(point).getThpj());
		tv_xianggannum.setText(user.getUser_totleimages().get(point).getFpj());
		tv_age.setText(sharePreferenceUtil.getAge());
		tv_xingzuo.setText(sharePreferenceUtil.getXingzuo());
		goleTextView.setText(user.getUser_totleimages().get(point).getJpsh());
		silverTextView.setText(user.getUser_totleimages().get(point).getYpsh());
		tongTextView.setText(user.getUser_totleimages().get(point).getTpsh());
		// 照片
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		}
		bitmapUtils.display(photoImageView, user.getUser_totleimages()
				.get(point).getImgurl());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@OnClick(R.id.iv_back)
	public void back(View view) {
		// Without a successful set-face, the activity finishes without setting a result.
		if(setFace){
			Intent intent = new Intent();
			setResult(XIUGAI, intent);
		}
		finish();
	}
	@OnClick(R.id.iv_delete)
	public void delete(View view) {
		// A new popup is built on each click, sharing the itemsOnClick listener.
		menuWindow = new MyPhotoPopupWindow(getActivity(), itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) getActivity().findViewById(R.id.background1),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100); // 设置layout在PopupWindow中显示的位置
	}

	@OnClick(R.id.photoImageView)
	public void xiugaiImageView(View view) {

	}
	// 弹出菜单的点击处理
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				switch (v.getId()) {
					case R.id.delete:
						if(user.getUser_totleimages()
								.get(point).getFace().equals("true")){
							Toast.makeText(getActivity(),
									"不能删除参赛头像", Toast.LENGTH_SHORT)
									.show();
						}else{
							DeletePicFromNet();
						}
						break;
					case R.id.shezhi:
						if(user.getUser_totleimages()
								.get(point).getFace().equals("true")){
							Toast.makeText(getActivity(),
									"此头像已是参赛头像", Toast.LENGTH_SHORT)
									.show();
						}else{
							SetFaceFromNet();
						}
						break;

					default:
						break;
				}
			}

		};
		/**
		 * Posts uid and pid; only a body equal to RECEIVE_THE_SUCCESS counts as success, which
		 * returns XIUGAI and closes the screen, while any other body gives no feedback.
		 */
		private void DeletePicFromNet() {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", sharePreferenceUtil.getId());
			params.addBodyParameter("pid", user.getUser_totleimages()
					.get(point).getImage_id());

			http.send(HttpRequest.HttpMethod.POST,
					Constants.DELPICTURE, params,
					new RequestCallBack<String>() {

						// 开始请求网络
						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onFailure(
								com.lidroid.xutils.exception.HttpException arg0,
								String arg1) {
							Toast.makeText(getActivity(),
									"删除失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(
								com.lidroid.xutils.http.ResponseInfo<String> arg0) {
							LogUtils.i("删除头像返回的结果： " + arg0.result);
							String Result = arg0.result;
							// Compared by string equality, so extra whitespace in the body would
							// not match.
							if (Result.equals(Constants.RECEIVE_THE_SUCCESS)) {
								Toast.makeText(getActivity(),
										"删除成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								setResult(XIUGAI, intent);
								getActivity().finish();
							}
						}
					});
		}

		// 设置参赛头像
		private void SetFaceFromNet() {
			// Same parameters as the delete request, sent to SETFACE; a network failure is ignored
			// without a message.
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", sharePreferenceUtil.getId());
			params.addBodyParameter("pid", user.getUser_totleimages()
					.get(point).getImage_id());
			http.send(HttpRequest.HttpMethod.POST,
					Constants.SETFACE, params,
					new RequestCallBack<String>() {

						// 开始请求网络
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(
								com.lidroid.xutils.exception.HttpException arg0,
								String arg1) {
						}

						@Override
						public void onSuccess(
								com.lidroid.xutils.http.ResponseInfo<String> arg0) {
							LogUtils.i("设置参赛头像返回的结果： " + arg0.result);

							String Result = arg0.result;
							if (Result.equals(Constants.RECEIVE_THE_SUCCESS)) {
								Toast.makeText(getActivity(),
										"设置成功", Toast.LENGTH_SHORT)
										.show();
								// The result is not set here; back() sends XIUGAI later because of
								// this flag.
								setFace = true;
							}
						}
					});
		}

	// 上拉加载更多
	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// Example: page "1" parses to 1, and "2" is stored in the field before the request is
		// sent, so a failed load still leaves the page advanced.
		int page1 = Integer.parseInt(page);
		DateFromNet(page = String.valueOf(page1 + 1));
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		// Pull-down does not reload; it only collapses the header.
		main_pull_refresh_view.onHeaderRefreshComplete();//下拉不重新加载，收起头部
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is the header view added in initView, so list rows start at 1; a tap at
		// position 3 opens list.get(2).
		LogUtils.i("点中的是： " + (arg2 - 1));
		if (arg2 - 1 >= 0 ) {
			arg1.setBackgroundResource(R.drawable.giveme_model_list);
			Intent intent = new Intent(getActivity(), PepolePhotoActivity.class);
			intent.putExtra("play_result", "0");
			intent.putExtra("user", list.get(arg2 - 1));
			startActivity(intent);
			
		}	
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		// Forwards the message to the inherited processTheMessage with null as the second argument
		// and true as the third.
		processTheMessage(testMessage, null, true);
	}
}
