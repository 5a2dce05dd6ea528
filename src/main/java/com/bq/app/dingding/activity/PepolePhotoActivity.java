/*
 * Shows another member's profile and lets the signed-in user rate, befriend, chat with, report,
 * blacklist or send a prop to that member. onCreate reads a User and a play_result flag from the
 * launching Intent. When the flag is "1" it fetches the full profile from the server through
 * GetUser, otherwise it uses the passed User, and in both cases initData then fills the views. Two
 * User references are kept: USER, the Intent's user, whose id drives database lookups, reports and
 * gifts, and user, the profile actually displayed. onResume restores a stored rating and the
 * friend badge from the local message database, and the @OnClick handlers, bound by
 * ViewUtils.inject, each send one POST whose reply string picks a toast or a view change.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.MallAdapter;
import com.bq.app.dingding.adapter.PeopleGreidViewAdapter;
import com.bq.app.dingding.entity.Property;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.entity.UserImage;
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.util.JubaoPopupWindow;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.HorizontalListView;
import com.bq.app.dingding.view.LineBreakLayout;
import com.bq.app.dingding.view.MyGridView;
import com.bq.app.dingding.view.dialog.PlayJubaoDialog;
import com.bq.app.dingding.view.dialog.SongliDialog;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the item-click listener for the photo grid, so a tapped thumbnail opens the full
 * picture viewer.
 */
public class PepolePhotoActivity extends MyActivity implements AdapterView.OnItemClickListener {

	private RelativeLayout layout;
	private HorizontalListView ka_listview;
	private PopupWindow popupWindow;
	private PeopleGreidViewAdapter adapter;
	List<UserImage> list_UserImage = new ArrayList<UserImage>();
	private BitmapUtils bitmapUtils;
	private User user;
	/**
	 * One tag layout per profile category; each is created in initData only when that category's
	 * text is non-empty.
	 */
	private LineBreakLayout breakLayout_dianying, breakLayout_yinyue,
			breakLayout_xingqu, breakLayout_mingxing, breakLayout_shuji,
			breakLayout_chumodi;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Props the signed-in user holds, parsed in Getresult; the gift popup, SendCard and Appoint
	 * all index into this list by the tapped position.
	 */
	private List<Property> Property_list;
	/**
	 * pj holds the rating code "0" to "3" from the last tapped option; SetAssessToNet sends it and
	 * GetResult maps it to an image and label. play_result is the Intent flag that chooses fetch
	 * or direct use.
	 */
	private String pj, play_result;
	/**
	 * Set once from the Intent and never replaced, so its id is available before any fetched
	 * profile arrives.
	 */
	private User USER;
	/**
	 * Becomes "1" once the server accepts or rejects a rating during this activity's life; it
	 * blocks the option panel from reopening.
	 */
	private String ISdianping = "0";
	/**
	 * Thumbnail URLs for the grid, appended by initData; a second call to initData would add every
	 * thumbnail again.
	 */
	private List<String> ImageList = new ArrayList<String>();

	// top
	@ViewInject(R.id.ScrollView)
	private ScrollView ScrollView;
	@ViewInject(R.id.line_layout_dianying)
	private LinearLayout line_layout_dianying;
	@ViewInject(R.id.line_layout_yinyue)
	private LinearLayout line_layout_yinyue;
	@ViewInject(R.id.line_layout_xingqu)
	private LinearLayout line_layout_xingqu;
	@ViewInject(R.id.line_layout_mingxing)
	private LinearLayout line_layout_mingxing;
	@ViewInject(R.id.line_layout_shuji)
	private LinearLayout line_layout_shuji;
	@ViewInject(R.id.line_layout_chumodi)
	private LinearLayout line_layout_chumodi;
	// text
	@ViewInject(R.id.nicname)
	private TextView nicname;
	@ViewInject(R.id.myschool)
	private TextView myschool;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_xingzuo)
	private TextView tv_xingzuo;
	@ViewInject(R.id.tv_qgzk)
	private TextView tv_qgzk;
	@ViewInject(R.id.tv_personlnote)
	private TextView tv_personlnote;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;

	// top返回举报
	@ViewInject(R.id.iv_popel_back)
	private ImageView iv_popel_back;
	@ViewInject(R.id.iv_jubao)
	private ImageView iv_jubao;
	@ViewInject(R.id.people_GridView)
	private MyGridView people_GridView;

	// 大头像
	@ViewInject(R.id.iv_photo)
	private ImageView iv_photo;
	private JubaoPopupWindow jubaoWindow;
	// zhong间栏 两个layout
	@ViewInject(R.id.ll_jiahaoyou)
	private LinearLayout ll_jiahaoyou;
	@ViewInject(R.id.ll_chat)
	private LinearLayout ll_chat;
	@ViewInject(R.id.iv_jiahaoyou)
	private ImageView iv_jiahaoyou;
	@ViewInject(R.id.tv_jiahaoyou)
	private TextView tv_jiahaoyou;

	// 底部点评一栏
	@ViewInject(R.id.ll_dianping_image)
	private LinearLayout ll_dianping_image;
	@ViewInject(R.id.iv_dianpingImage)
	private ImageView iv_dianpingImage;
	@ViewInject(R.id.tv_dianpingjieguo)
	private TextView tv_dianpingjieguo;

	// 点评结果的布局
	@ViewInject(R.id.ll_ycdianping)
	private LinearLayout ll_ycdianping;
	// 点击点评后显示的布局
	@ViewInject(R.id.ll_fengge)
	private LinearLayout ll_fengge;
	// 频格的每一个部分
	@ViewInject(R.id.ll_one)
	private LinearLayout ll_one;
	@ViewInject(R.id.ll_two)
	private LinearLayout ll_two;
	@ViewInject(R.id.ll_three)
	private LinearLayout ll_three;
	@ViewInject(R.id.ll_four)
	private LinearLayout ll_four;
	// 频格的每一个图片
	@ViewInject(R.id.iv_oneImage)
	private ImageView iv_oneImage;
	@ViewInject(R.id.iv_twoImage)
	private ImageView iv_twoImage;
	@ViewInject(R.id.iv_threeImage)
	private ImageView iv_threeImage;
	@ViewInject(R.id.im_fourImage)
	private ImageView im_fourImage;
	// 频格的每一个文字
	@ViewInject(R.id.tv_oneText)
	private TextView tv_oneText;
	@ViewInject(R.id.tv_twoText)
	private TextView tv_twoText;
	@ViewInject(R.id.tv_threeText)
	private TextView tv_threeText;
	@ViewInject(R.id.tv_fourText)
	private TextView tv_fourText;
	// 频格的每一个数字
	@ViewInject(R.id.tv_onenum)
	private TextView tv_onenum;
	@ViewInject(R.id.tv_twonum)
	private TextView tv_twonum;
	@ViewInject(R.id.tv_threenum)
	private TextView tv_threenum;
	@ViewInject(R.id.tv_fournum)
	private TextView tv_fournum;
	// 送礼一栏
	@ViewInject(R.id.ll_songli)
	private LinearLayout ll_songli;

	/**
	 * Dialog builders are kept and reused; their buttons are reassigned each time a dialog is
	 * shown, so the latest listeners win.
	 */
	SongliDialog.Builder builder;
	PlayJubaoDialog.Builder builderJB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before ViewUtils.inject below, because injection looks up the
		// @ViewInject ids in the current content view.
		setContentView(R.layout.people_main_activity);

		MyApplication.getInstance().addActivity(this);
		// Preferences stored under SAVE_USER; getId() from this object supplies the signed-in
		// user's id as "uid" in every request.
		sharePreferenceUtil = new SharePreferenceUtil(this, Constants.SAVE_USER);
		
		builderJB = new PlayJubaoDialog.Builder(this);
		// Binds all @ViewInject fields and @OnClick methods; any use of those fields before this
		// line would find them null.
		ViewUtils.inject(getActivity());
		// play_result为"1"时从网络获取用户资料，否则直接使用传入的用户
		Intent intent = getIntent();
		play_result= intent.getStringExtra("play_result");
		USER= (User) intent.getSerializableExtra("user");
		// Only the exact string "1" triggers a server fetch; any other value shows the Intent's
		// user as it is.
		if(play_result.equals("1")){
				// Without a network only a toast appears and user stays null, so the profile stays
				// empty and handlers that check user report a failure.
				if (Utils.isNetworkAvailable(getActivity())) {
					GetUser(USER.getUser_id());
				} else {
					Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
				}
			}else{
				user = (User) intent.getSerializableExtra("user");
				initData();
			}
	
		// The grid gets no adapter until initData runs, so it has no items to click before a
		// profile is loaded.
		people_GridView.setOnItemClickListener(this);
		// A transparent selector removes the press highlight on grid cells.
		people_GridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		builder = new SongliDialog.Builder(this);

	}

	/**
	 * Handles the three items of the report popup; the popup is dismissed first so it does not
	 * remain under the dialog that follows.
	 */
	private View.OnClickListener JubaoitemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			jubaoWindow.dismiss();
			switch (v.getId()) {
			// Both report reasons lead to the same text dialog; the reason chosen is not sent,
			// only the typed content.
			case R.id.tv_daoyong:
				LogUtils.i("****举报盗用图片******");
				ShowDialog(USER.getUser_id());
				break;
			case R.id.tv_seqing:
				LogUtils.i("****举报色情信息******");
				ShowDialog(USER.getUser_id());
				break;
			case R.id.tv_heimd:
				// Blacklisting skips any dialog and goes straight to the network.
				LogUtils.i("****加入黑名单******");
				AddDisgusting(USER.getUser_id());
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the page always starts scrolled to the top.
		ScrollView.smoothScrollTo(0, 0);
		// 从数据库 判断 此人是否评分过;如果查到了表示已经评分过,因为数据库存的
		// 都是评过价的,如果没有评过 那么数据库就查找不到该 条记录.
		User u = getMessageDB().getByIdUser(USER.getUser_id());
		// A record exists only for members this user has rated, so a non-null result means a
		// rating was already given and the stored pj is shown.
		if (u != null) {
			// 存到数据库里说明已经评过分了
			
			String pj = u.getPj();
			// Rating codes map to a gender-specific image and label; for example pj "2" with
			// stored gender "f" shows the piaoliang image, and with any other gender the shuaiqi
			// one. The gender read here is the stored record's.
			if (pj.equals("0")) {
				if (u.getUser_gender().equals("f")) {
					iv_dianpingImage.setBackgroundResource(R.drawable.daimeng);
					tv_dianpingjieguo.setText("呆萌");
				} else {
					iv_dianpingImage.setBackgroundResource(R.drawable.keai);
					tv_dianpingjieguo.setText("可爱");
				}
			} else if (pj.equals("1")) {
				if (u.getUser_gender().equals("f")) {
					iv_dianpingImage.setBackgroundResource(R.drawable.qingchun);
					tv_dianpingjieguo.setText("清纯");
				} else {
					iv_dianpingImage.setBackgroundResource(R.drawable.yangguang);
					tv_dianpingjieguo.setText("阳光");
				}
			} else if (pj.equals("2")) {
				if (u.getUser_gender().equals("f")) {
					iv_dianpingImage.setBackgroundResource(R.drawable.piaoliang);
					tv_dianpingjieguo.setText("漂亮");
				} else {
					iv_dianpingImage.setBackgroundResource(R.drawable.shuaiqi);
					tv_dianpingjieguo.setText("帅气");
				}
			} else if (pj.equals("3")) {
				if (u.getUser_gender().equals("f")) {
					iv_dianpingImage.setBackgroundResource(R.drawable.xinggan);
					tv_dianpingjieguo.setText("性感");
				} else {
					iv_dianpingImage.setBackgroundResource(R.drawable.kunan);
					tv_dianpingjieguo.setText("酷男");
				}
			} else {
				// An unrecognised stored code shows the plain rating icon and leaves the label
				// unchanged.
				iv_dianpingImage.setBackgroundResource(R.drawable.dianping);
			}
		}

		// 判断是不是你的好友,如果是 就显示出朋友状态
		User friends = getMessageDB().queryFriendsList(USER.getUser_id(),
				getUtil().getId());
		// The friend query takes the profile's id and the signed-in id; a non-null result switches
		// the badge to the friend state.
		if (friends != null) {
			iv_jiahaoyou.setImageResource(R.drawable.friends);
			tv_jiahaoyou.setText("好友");
		} else {
			iv_jiahaoyou.setImageResource(R.drawable.jiahaoyou);
			tv_jiahaoyou.setText("加好友");
		}
	}

	// 获取用户资料
	private void GetUser(String user_id) {
		// Posts the profile id as "uid" to GETUSER; the reply is a JSON profile that ParsingJson
		// turns into a User.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", user_id);
		http.send(HttpRequest.HttpMethod.POST,
				Constants.GETUSER, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// On failure user stays null and initData is never called, so the profile
						// views stay empty.
						Toast.makeText(
								PepolePhotoActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("获取用户资料返回的是： " + responseInfo.result);
						ParsingJson json = new ParsingJson();
						// initData runs only after this parse, so every view is filled from the
						// fetched profile rather than the Intent's copy.
						user = json.setUserJson(responseInfo.result);
						initData();
					}
				});
	}
/**
 * Returns the activity itself; used throughout as the Context for toasts, adapters and views.
 */
public Activity getActivity(){
	return this;
}
	/**
	 * Builds the whole profile from user, which must be non-null; each category string becomes a
	 * row of tag views.
	 */
	private void initData() {
		// A null image list leaves ImageList empty, so the grid is shown with no items.
		if (user.getUser_totleimages() != null) {
			LogUtils.i("*********" + user.getUser_totleimages().size());
			for (int i = 0; i < user.getUser_totleimages().size(); i++) {
				ImageList.add(user.getUser_totleimages().get(i).getLittleimg());
			}
		}
		adapter = new PeopleGreidViewAdapter(getActivity(), ImageList);
		people_GridView.setAdapter(adapter);

		LogUtils.i("*******" + user.getUser_movies() + "  "
				+ user.getUser_music() + "  " + user.getUser_interests());
		// Each category is split on the literal "||" (the pipes are escaped because split takes a
		// regex); for example "A||B" yields two tags, "A" and "B". Null or empty strings are
		// skipped, so no blank tag is added.
		if (user.getUser_movies() != null
				&& !"".equals(user.getUser_movies())) {
			breakLayout_dianying = new LineBreakLayout(getActivity());
			for (int i = 0; i < user.getUser_movies().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(user.getUser_movies().split("\\|\\|")[i]);
				// Each category uses its own background colour so its tags can be told apart.
				tView.setBackgroundResource(R.color.movies);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_dianying.addView(tView);
			}
			line_layout_dianying.addView(breakLayout_dianying);
		}
		if (user.getUser_music() != null
				&& !"".equals(user.getUser_music())) {
			breakLayout_yinyue = new LineBreakLayout(getActivity());
			for (int i = 0; i < user.getUser_music().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(user.getUser_music().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.music);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_yinyue.addView(tView);
			}
			line_layout_yinyue.addView(breakLayout_yinyue);
		}
		if (user.getUser_interests() != null
				&& !"".equals(user.getUser_interests())) {
			breakLayout_xingqu = new LineBreakLayout(getActivity());
			for (int i = 0; i < user.getUser_interests().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(user.getUser_interests().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.interests);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_xingqu.addView(tView);
			}
			line_layout_xingqu.addView(breakLayout_xingqu);
		}

		if (user.getUser_stars() != null && !"".equals(user.getUser_stars())) {
			breakLayout_mingxing = new LineBreakLayout(getActivity());
			for (int i = 0; i < user.getUser_stars().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(user.getUser_stars().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.stars);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_mingxing.addView(tView);
			}
			line_layout_mingxing.addView(breakLayout_mingxing);
		}

		if (user.getUser_books() != null && !"".equals(user.getUser_books())) {
			breakLayout_shuji = new LineBreakLayout(getActivity());
			for (int i = 0; i < user.getUser_books().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(user.getUser_books().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.books);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_shuji.addView(tView);
			}
			line_layout_shuji.addView(breakLayout_shuji);

		}

		// Places use the same colour resource as the stars category.
		if (user.getUser_addresss() != null
				&& !"".equals(user.getUser_addresss())) {
			breakLayout_chumodi = new LineBreakLayout(getActivity());
			for (int i = 0; i < user.getUser_addresss().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(user.getUser_addresss().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.stars);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_chumodi.addView(tView);
			}
			line_layout_chumodi.addView(breakLayout_chumodi);
		}
		nicname.setText(user.getUser_nickName());
		tv_age.setText(GetAge.age(user.getUser_age()));
		// user_age must hold a date before its first space in year-month-day form; for "1995-08-21
		// 00:00:00" the month 8 and day 21 are passed to getAstro. A value without those parts
		// throws.
		tv_xingzuo.setText(GetAge.getAstro(Integer.valueOf(user.getUser_age()
				.split(" ")[0].split("-")[1]), Integer.valueOf(user
				.getUser_age().split(" ")[0].split("-")[2])));
		myschool.setText(user.getUser_city() + " " + user.getUser_school());
		LogUtils.i("********" + user.getUser_qgzk());
		tv_qgzk.setText(user.getUser_qgzk());
		tv_personlnote.setText(user.getUser_introduction());

		// Only "m" shows the male icon; any other value, including an empty one, shows the female
		// icon.
		if (user.getUser_gender().equals("m"))
			iv_sex.setBackgroundResource(R.drawable.male);
		else
			iv_sex.setBackgroundResource(R.drawable.female);
		// The bitmap loader is created lazily and kept for the activity's life.
		if (bitmapUtils == null)
			bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		// replaceAll treats "/f" as a regex and replaces every occurrence with "/"; for example
		// ".../f12.jpg" becomes ".../12.jpg" before loading.
		bitmapUtils.display(iv_photo, user.getUser_usingPicUrl().replaceAll("/f", "/"));
	}

	@OnClick(R.id.ll_dianping_image)
	public void ll_dianping_image(View v) {
		// 在点评之前判断 此人是否点评过
		User u = getMessageDB().getByIdUser(USER.getUser_id());
		if (u != null) {
			Toast.makeText(getActivity(), "已经评价过了", Toast.LENGTH_SHORT).show();
		} else if (user != null) {
			// Option labels depend on gender; a gender other than "f" or "m" leaves the labels
			// from the layout as they are.
			if (user.getUser_gender().equals("f")) {
				iv_oneImage.setBackgroundResource(R.drawable.daimeng);
				iv_twoImage.setBackgroundResource(R.drawable.qingchun);
				iv_threeImage.setBackgroundResource(R.drawable.piaoliang);
				im_fourImage.setBackgroundResource(R.drawable.xinggan);
				tv_oneText.setText("呆萌");
				tv_twoText.setText("清纯");
				tv_threeText.setText("漂亮");
				tv_fourText.setText("性感");
			} else if (user.getUser_gender().equals("m")) {
				iv_oneImage.setBackgroundResource(R.drawable.keai);
				iv_twoImage.setBackgroundResource(R.drawable.yangguang);
				iv_threeImage.setBackgroundResource(R.drawable.shuaiqi);
				im_fourImage.setBackgroundResource(R.drawable.kunan);
				tv_oneText.setText("可爱");
				tv_twoText.setText("阳光");
				tv_threeText.setText("帅气");
				tv_fourText.setText("酷男");
			}
			// Each option shows the count the profile carries for that choice, in the same order
			// as the codes "0" to "3".
			tv_onenum.setText(user.getOpj());
			tv_twonum.setText(user.getTpj());
			tv_threenum.setText(user.getThpj());
			tv_fournum.setText(user.getFpj());

			LogUtils.i("" + ISdianping);
			if (ISdianping.equals("1")) {
				Toast.makeText(getActivity(), "已经点评过了哦", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The result panel is hidden and the four-option panel shown in its place;
				// GetResult swaps them back.
				ll_ycdianping.setVisibility(View.INVISIBLE);
				ll_fengge.setVisibility(View.VISIBLE);
			}
		}
	}

	// 点评用户
	@OnClick(R.id.ll_one)
	public void ll_one(View v) {
		LogUtils.i("ll_one");
		if (Utils.isNetworkAvailable(getActivity())) {
			// pj must be set before SetAssessToNet, which reads it into the request; this option
			// sends "0".
			pj = "0";
			SetAssessToNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}

	}

	@OnClick(R.id.ll_two)
	public void ll_two(View v) {
		LogUtils.i("ll_two");
		if (Utils.isNetworkAvailable(getActivity())) {
			// Same flow as ll_one, sending code "1".
			pj = "1";
			SetAssessToNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.ll_three)
	public void ll_three(View v) {
		LogUtils.i("ll_three");
		if (Utils.isNetworkAvailable(getActivity())) {
			// Same flow, sending code "2".
			pj = "2";
			SetAssessToNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.ll_four)
	public void ll_four(View v) {
		LogUtils.i("ll_four");
		if (Utils.isNetworkAvailable(getActivity())) {
			// Same flow, sending code "3".
			pj = "3";
			SetAssessToNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the signed-in id, the profile id, the profile picture URL and pj to ASSESS; user must
	 * be loaded, since the id and picture come from it.
	 */
	private void SetAssessToNet() {
		LogUtils.d("点评用户");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", user.getUser_id());
		params.addBodyParameter("littleimg", user.getUser_usingPicUrl());
		params.addBodyParameter("pj", pj);
		http.send(HttpRequest.HttpMethod.POST,
				Constants.ASSESS, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						Toast.makeText(
								PepolePhotoActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("点评用户返回的是： " + responseInfo.result);
						GetResult(responseInfo.result);
					}
				});
	}

	/**
	 * The reply decides persistence: "20000" saves the rated user with pj into the local database,
	 * "20015" only shows a toast. Both set ISdianping to "1", and any other reply changes neither.
	 */
	protected void GetResult(String result) {
		if (result.equals("20000")) {
			// 点评成功
			ISdianping = "1";
			// 此时把pj存到数据库
			// 首先判断 数据库里有没有这个人
			User u = getMessageDB().getByIdUser(USER.getUser_id());
			// The save happens only when no record exists, so a rating is never stored twice;
			// later visits read it in onResume.
			if (u == null) {
				LogUtils.i("====pj===="+pj);
				user.setPj(pj);
				getMessageDB().saveUser(user);
			}
		} else if (result.equals("20015")) {
			// 已经评价过了哦
			Toast.makeText(getActivity(), "已经评价过了", Toast.LENGTH_SHORT).show();
			ISdianping = "1";
		}
		// The panels swap back whatever code came back, so the option panel always closes after a
		// reply.
		ll_fengge.setVisibility(View.INVISIBLE);
		ll_ycdianping.setVisibility(View.VISIBLE);
		// 判断返回的PJ
		if (pj.equals("0")) {
			if (user.getUser_gender().equals("f")) {
				iv_dianpingImage.setBackgroundResource(R.drawable.daimeng);
				tv_dianpingjieguo.setText("呆萌");
			} else {
				iv_dianpingImage.setBackgroundResource(R.drawable.keai);
				tv_dianpingjieguo.setText("可爱");
			}
		} else if (pj.equals("1")) {
			if (user.getUser_gender().equals("f")) {
				iv_dianpingImage.setBackgroundResource(R.drawable.qingchun);
				tv_dianpingjieguo.setText("清纯");
			} else {
				iv_dianpingImage.setBackgroundResource(R.drawable.yangguang);
				tv_dianpingjieguo.setText("阳光");
			}
		} else if (pj.equals("2")) {
			if (user.getUser_gender().equals("f")) {
				iv_dianpingImage.setBackgroundResource(R.drawable.piaoliang);
				tv_dianpingjieguo.setText("漂亮");
			} else {
				iv_dianpingImage.setBackgroundResource(R.drawable.shuaiqi);
				tv_dianpingjieguo.setText("帅气");
			}
		} else if (pj.equals("3")) {
			if (user.getUser_gender().equals("f")) {
				iv_dianpingImage.setBackgroundResource(R.drawable.xinggan);
				tv_dianpingjieguo.setText("性感");
			} else {
				iv_dianpingImage.setBackgroundResource(R.drawable.kunan);
				tv_dianpingjieguo.setText("酷男");
			}
		}
	}

	@OnClick(R.id.iv_popel_back)
	public void back(View v) {
			finish();
	}

	@OnClick(R.id.iv_jubao)
	public void delete(View v) {
		// A new popup is built on each tap and anchored below the report icon; its item clicks go
		// to JubaoitemsOnClick.
		jubaoWindow = new JubaoPopupWindow(getActivity(), JubaoitemsOnClick);
		jubaoWindow.showAsDropDown(v);
	}

	// 举报
	private void ShowDialog(final String uid) {
		// The button set through setPositiveButton only closes the dialog; the one set through
		// setNegativeButton does the sending.
		builderJB.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LogUtils.e("取消");
			}
		});

		builderJB.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Blank or whitespace-only text shows a toast and sends nothing, and this handler
				// does not dismiss the dialog in that case.
				if (builderJB.editText.getText().toString().trim().equals("")) {
					Toast.makeText(PepolePhotoActivity.this, "请输入要举报的内容",Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					LogUtils.e("确定");
					LogUtils.e("确定" + builderJB.editText.getText().toString());
					// report reads the text again from the dialog's field, so the field must still
					// hold it after dismiss.
					report(uid);
				}
			}
		});
		builderJB.create().show();

	}

	// 加入黑名单
	protected void AddDisgusting(String touid) {
		LogUtils.i("加入黑名单");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", touid);
		http.send(HttpRequest.HttpMethod.POST,
				Constants.ADDDISGUSTING, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						Toast.makeText(
								PepolePhotoActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("加入黑名单返回的是： " + responseInfo.result);
						AddDisgustingFromJson(responseInfo.result);
					}
				});
	}

	/**
	 * "20000" and "20027" each get their own toast; any other reply is shown nowhere.
	 */
	protected void AddDisgustingFromJson(String result) {
		if (result.equals("20000")) {
			Toast.makeText(getActivity(), "成功加入黑名单", Toast.LENGTH_SHORT).show();
		} else if (result.equals("20027")) {
			Toast.makeText(getActivity(), "已经加过黑名单了", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/*
	 * 举报用户
	 */
	private void report(String touid) {
		LogUtils.i("举报");
		LogUtils.i("举报内容      " + builderJB.editText.getText().toString());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", touid);
		// The report content is the trimmed-checked text but is sent untrimmed, as typed.
		params.addBodyParameter("content", builderJB.editText.getText().toString());
		http.send(HttpRequest.HttpMethod.POST,
				Constants.REPORT, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						Toast.makeText(
								PepolePhotoActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("举报用户返回的是： " + responseInfo.result);
						GetDateFromJson(responseInfo.result);
					}
				});
	}

	/**
	 * Only "20000" gets a toast; other replies are only logged by the caller.
	 */
	private void GetDateFromJson(String result) {
		if (result.equals("20000")) {
			Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.ll_songli)
	public void ll_songli(View v) {
		if (Utils.isNetworkAvailable(getActivity())) {
			// A network check happens here and again before each gift request, because the popup
			// can stay open while connectivity changes.
			getProperty();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Asks the server which props the signed-in user holds; the list it returns feeds the gift
	 * popup.
	 */
	private void getProperty() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		http.send(HttpRequest.HttpMethod.POST,
				Constants.HAVEPROPERTY, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						Toast.makeText(
								PepolePhotoActivity.this,
								getString(R.string.current_network_status_is_bad),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("我持有的道具: " + responseInfo.result);
						Getresult(responseInfo.result);
					}
				});
	}

	protected void Getresult(String result) {
		// "20010" means the user has no props, so no popup is built; any other reply is parsed as
		// the prop list.
		if (result.equals("20010")) {
			Toast.makeText(getActivity(), "您还没有买过道具哦，请先去购买吧", Toast.LENGTH_SHORT)
					.show();
		} else {
			ParsingJson json = new ParsingJson();
			Property_list = json.setGetUSEPropertyJson(result);
			showSongliDialog();
		}
	}

	private void showSongliDialog() {
		// The popup view is inflated anew on each call, so no state carries over from an earlier
		// popup.
		layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.people_photo_pop, null);
		ka_listview = (HorizontalListView) layout
				.findViewById(R.id.songli_pop_list_listview);
		MallAdapter adapter = new MallAdapter(getActivity(), Property_list, "j");
		ka_listview.setAdapter(adapter);
		popupWindow = new PopupWindow(getActivity());
		// The popup spans the full display width and is 250 pixels high, shown at the bottom of
		// the background1 view.
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		popupWindow.setHeight(250);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) getActivity().findViewById(R.id.background1),
				Gravity.BOTTOM, 0, 0);
		ka_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// The tapped position indexes both Property_list and that entry's
						// getProperty_ID list; for position 2 the name comes from
						// Property_list.get(2).getProperty_ID().get(2).
						LogUtils.i("点击的是:    "
								+ Property_list.get(position).getProperty_ID()
										.get(position).getProperty_name());
						// A count of exactly "0" blocks giving and shows a toast instead of the
						// confirmation dialog.
						if ("0".equals(Property_list.get(position)
								.getProperty_ID().get(position)
								.getProperty_counts())) {
							Toast.makeText(getActivity(), "此道具已用完 请先购买再赠送",
									Toast.LENGTH_SHORT).show();
						} else {
							// The confirmation dialog receives the prop name and image URL joined
							// by a comma.
							String message = Property_list.get(position)
									.getProperty_ID().get(position)
									.getProperty_name()
									+ ","
									+ Property_list.get(position)
											.getProperty_ID().get(position)
											.getProperty_imageUrl();
							builder.setMessage(message);
							builder.setPositiveButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							builder.setNegativeButton(
									"确定",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (Utils
													.isNetworkAvailable(getActivity())) {
												// A prop named "指定卡" goes to Appoint; every other
												// prop is sent as a gift through SendCard.
												if ("指定卡"
														.equals(Property_list
																.get(position)
																.getProperty_ID()
																.get(position)
																.getProperty_name())) {
													if (Utils
															.isNetworkAvailable(getActivity())) {
														Appoint(position);
													} else {
														Toast
																.makeText(
																		getActivity(),
																		R.string.Net_not_work,
																		Toast.LENGTH_SHORT)
																.show();
													}

												} else {

													if (Utils
															.isNetworkAvailable(getActivity())) {
														SendCard(position);// 送礼
													} else {
														Toast
																.makeText(
																		getActivity(),
																		R.string.Net_not_work,
																		Toast.LENGTH_SHORT)
																.show();
													}
												}
												// The popup is closed and released only when the
												// network was available; without it the popup stays
												// open for another try.
												popupWindow.dismiss();

												popupWindow = null;
											} else {
												Toast
														.makeText(
																getActivity(),
																R.string.Net_not_work,
																Toast.LENGTH_SHORT)
														.show();
											}

										}
									});
							builder.create().show();
						}
					}
				});
	}

	/**
	 * The card id comes from the list entry at the tapped position itself, not from its
	 * getProperty_ID list.
	 */
	private void SendCard(int id) {

		LogUtils.d("赠送道具   除指定卡");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", USER.getUser_id());
		params.addBodyParameter("cardid", Property_list.get(id)
				.getProperty_id());
		http.send(HttpRequest.HttpMethod.POST,
				Constants.SENDCARD, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					// A failed request is silent: no toast is shown.
					@Override
					public void onFailure(HttpException exception,
							String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("赠送道具返回的是： " + responseInfo.result);
						// "20000" and "20028" each get a toast; other replies are only logged.
						if (responseInfo.result.equals("20000")) {
							Toast.makeText(getActivity(), "赠送成功",
									Toast.LENGTH_SHORT).show();
						} else if (responseInfo.result.equals("20028")) {
							Toast.makeText(getActivity(), "没有此道具",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	/**
	 * Sends the prop id, the signed-in id and the profile id to APPOINT; the reply goes to
	 * ForResult, and a failure is silent.
	 */
	private void Appoint(int id) {
		LogUtils.d("使用指定卡");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", Property_list.get(id).getProperty_id());
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		params.addBodyParameter("touid", USER.getUser_id());
		http.send(HttpRequest.HttpMethod.POST,
				Constants.APPOINT, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("使用指定卡返回的是： " + responseInfo.result);
						ForResult(responseInfo.result);
					}
				});
	}

	protected void ForResult(String result) {
		// 弹出开始游戏的一块
		if (result.equals("20021")) {
			Toast.makeText(getActivity(), "自己不能指定自己出赛", Toast.LENGTH_SHORT).show();
		} else {
			// Opens the game screen with gtype "0" and ZDK "1", handing over the raw reply as
			// RESULTS.
			Intent intent = new Intent(getActivity(),
					Play_Baqiang_ImageActivity.class);
			// 游戏类型
			intent.putExtra("gtype", "0");
			intent.putExtra("ZDK", "1");
			intent.putExtra("RESULTS", result);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the picture viewer at the tapped grid index; user is always set here, because the
		// grid has items only after initData.
		Intent intent = new Intent(getActivity(),
				PeoplePictureActivity.class);
		intent.putExtra("index", position);
			intent.putExtra("user", user);
		startActivity(intent);
		
	}

	/*
	 * 添加好友
	 */
	@OnClick(R.id.ll_jiahaoyou)
	public void jiahaoyou(View v) {
		// 首先查数据库 判断是否是好友
		User friends = getMessageDB().queryFriendsList(USER.getUser_id(),
				getUtil().getId());
		// The local database is checked first, so a known friend produces no request.
		if (friends != null) {

			Toast.makeText(getActivity(), "TA已经是你的好友了", Toast.LENGTH_LONG).show();
		} else {
			// Without a loaded profile no request can be built, because the target id comes from
			// user.
			if (user != null) {
				final String uid = sharePreferenceUtil.getId();
				final String touid = user.getUser_id();
				final String url = Constants.MESSAGECONTROLLER;
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("touid", touid);
				// plesetype "0" is sent with each friend request from this screen.
				params.addBodyParameter("plesetype", "0");
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException exception,
									String message) {
								Toast
										.makeText(
												PepolePhotoActivity.this,
												getString(R.string.current_network_status_is_bad),
												Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								LogUtils.i("好友申请" + responseInfo.result);
								// "20022" and "20024" each get a toast; any other reply is taken
								// as a new request and parsed as JSON.
								if (responseInfo.result.equals("20022")) {
									// touid已经是好友了。
									Toast.makeText(getActivity(),
											"TA已经是你的好友了", Toast.LENGTH_LONG).show();
								} else if (responseInfo.result.equals("20024")) {
									// 已经申请touid为好友了请等待回复
									Toast.makeText(getActivity(),
											"你已经申请TA为好友了请等待回复", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(),
											"您已经向TA发出好友请求了!到我的消息页面看看TA的反应吧~", Toast.LENGTH_LONG).show();
									// 同时在数据库中加入这条好友申请的会话信息
									ParsingJson parsingJson = new ParsingJson();
									// This local user, parsed from the reply, shadows the profile
									// field and describes the pending request, not the displayed
									// member.
									User user = parsingJson
											.setMyRequestJson(responseInfo.result);
									// The new request is stored as a recent session for the
									// signed-in id so it shows in the message list; the trailing
									// fields are fixed values for every request sent from here.
									RecentChatEntity recentChat = new RecentChatEntity(
											user.getUser_id(),
											user.getUser_usingPicUrl(),
											user.getUser_nickName(),
											user.getExpireTime(), null,
											user.getUser_gender(),
											user.getUser_age(),
											user.getUser_school(),
											user.getUser_introduction(), "0",
											user.getFriendRequestId(), 0, "1");
									getMessageDB().addRecentSession(
											recentChat,
											sharePreferenceUtil.getId());
								}
							}
						});
			} else {
				Toast.makeText(getActivity(), "请求加好友失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/*
	 * 与此人聊天
	 */
	@OnClick(R.id.ll_chat)
	public void chat(View v) {
		// Chat needs the loaded profile for the id, nickname and picture URL passed to
		// ChatActivity.
		if (user != null) {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("id", user.getUser_id());
			intent.putExtra("name", user.getUser_nickName());
			intent.putExtra("faceImg", user.getUser_usingPicUrl());
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "请求聊天失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Incoming messages received while this screen is open are handed to the shared
	 * processTheMessage handler, with null and true as fixed arguments.
	 */
	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}

}
