/*
 * Shows the signed-in user's profile page and lets the user add photos to it. onCreate posts the
 * stored uid to the user endpoint, and a successful reply is parsed into a User. GetDateFromJson
 * then copies that User into the activity's string fields and into SharePreferenceUtil, and
 * finally calls initData, which fills the photo grid, the tag rows and the text views. initData
 * reads both those fields and the preference values just written, so it must run after
 * GetDateFromJson. Photo picking, cropping and profile editing all start through the parent
 * activity, and their results come back through onTabActivityResult. A finished upload or edit
 * calls notifyData, which clears the grid and tag rows and fetches the profile again.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.GreidViewAdapter;
import com.bq.app.dingding.entity.EducateType;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.listletter.OnTabActivityResultListener;
import com.bq.app.dingding.util.DialogFactory;
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.util.HttpUtil;
import com.bq.app.dingding.util.IamgeLoder.PictureCompress;
import com.bq.app.dingding.util.ImageTools;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SelectPicPopupWindow;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.LineBreakLayout;
import com.bq.app.dingding.view.MyGridView;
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
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every external screen here is started with getParent().startActivityForResult, so results reach
 * the parent activity rather than this one; onTabActivityResult is where this class handles them.
 */
public class MeActivity extends Activity implements AdapterView.OnItemClickListener,OnTabActivityResultListener {
	
	////////////////
	@ViewInject(R.id.viewone)
	private LinearLayout viewone;
	@ViewInject(R.id.viewtwo)
	private LinearLayout viewtwo;
	@ViewInject(R.id.viewthree)
	private View viewthree;
	@ViewInject(R.id.viewfour)
	private RelativeLayout viewfour;
	@ViewInject(R.id.tongTextView)
	private TextView tongTextView;
	@ViewInject(R.id.silverTextView)
	private TextView silverTextView;
	@ViewInject(R.id.sexImageView)
	private ImageView sexImageView;
	@ViewInject(R.id.xingzuoTextView)
	private TextView xingzuoTextView;
	@ViewInject(R.id.photoImageView)
	private ImageView photoImageView;
	@ViewInject(R.id.outImageView)
	private ImageView outImageView;
	@ViewInject(R.id.my)
	private ImageView my;
	@ViewInject(R.id.nicname)
	private TextView tv_nicname;
	@ViewInject(R.id.allTextView)
	private TextView allTextView;
	@ViewInject(R.id.gradeTextView)
	private TextView gradeTextView;
	@ViewInject(R.id.chusaiTextView)
	private TextView chusaiTextView;
	@ViewInject(R.id.tv_personlnote)
	private TextView tv_personlnote;
	@ViewInject(R.id.xiugaiImageView)
	private ImageView xiugaiImageView;
	@ViewInject(R.id.ll_ziliao)
	private LinearLayout ll_ziliao;
	@ViewInject(R.id.ageTextView)
	private TextView ageTextView;
	@ViewInject(R.id.goleTextView)
	private TextView goleTextView;
	@ViewInject(R.id.myschool)
	private TextView myschool;
	@ViewInject(R.id.iv_dp_one)
	private ImageView iv_dp_one;
	@ViewInject(R.id.iv_dp_two)
	private ImageView iv_dp_two;
	@ViewInject(R.id.iv_dp_three)
	private ImageView iv_dp_three;
	@ViewInject(R.id.iv_dp_four)
	private ImageView iv_dp_four;
	@ViewInject(R.id.tv_dp_oneNum)
	private TextView tv_dp_oneNum;
	@ViewInject(R.id.tv_dp_twoNum)
	private TextView tv_dp_twoNum;
	@ViewInject(R.id.tv_dp_threeNum)
	private TextView tv_dp_threeNum;
	@ViewInject(R.id.tv_dp_fourNum)
	private TextView tv_dp_fourNum;
	@ViewInject(R.id.tv_dp_oneText)
	private TextView tv_dp_oneText;
	@ViewInject(R.id.tv_dp_twoText)
	private TextView tv_dp_twoText;
	@ViewInject(R.id.tv_dp_threeText)
	private TextView tv_dp_threeText;
	@ViewInject(R.id.tv_dp_fourText)
	private TextView tv_dp_fourText;
	@ViewInject(R.id.tv_qingganzhuangkuang)
	private TextView tv_qingganzhuangkuang;
	@ViewInject(R.id.line_layout_dianying)
	private LinearLayout line_layout_dianying;
	@ViewInject(R.id.line_layout_xingqu)
	private LinearLayout line_layout_xingqu;
	@ViewInject(R.id.line_layout_mingxing)
	private LinearLayout line_layout_mingxing;
	@ViewInject(R.id.line_layout_yinyue)
	private LinearLayout line_layout_yinyue;
	@ViewInject(R.id.line_layout_shuji)
	private LinearLayout line_layout_shuji;
	@ViewInject(R.id.line_layout_chumodi)
	private LinearLayout line_layout_chumodi;
	@ViewInject(R.id.background1)
	private RelativeLayout background1;
	@ViewInject(R.id.mGridView)
	private MyGridView mGridView;
	@ViewInject(R.id.metal_layout)
	private LinearLayout metal_layout;
	@ViewInject(R.id.mark_record)
	private RelativeLayout mark_record;
	@ViewInject(R.id.sendgold)
	private ImageView sendgold;
	@ViewInject(R.id.gaveme_gold)
	private ImageView gaveme_gold;
	@ViewInject(R.id.sendgold_02)
	private ImageView sendgold_02;
	@ViewInject(R.id.gaveme_gold_02)
	private ImageView gaveme_gold_02;
	@ViewInject(R.id.settingImageView)
	private ImageView setting;
	@ViewInject(R.id.ScrollView)
	private ScrollView ScrollView;
	/**
	 * Rebuilt on every initData call; notifyData checks it for null to tell whether a grid has
	 * been built yet.
	 */
	private GreidViewAdapter adapter;
	/**
	 * Each row is created in initData only when its preference string is non-empty; notifyData
	 * drops it by clearing the parent line layout.
	 */
	private LineBreakLayout breakLayout_dianying;
	private LineBreakLayout breakLayout_yinyue;
	private LineBreakLayout breakLayout_mingxing;
	private LineBreakLayout breakLayout_shuji;
	private LineBreakLayout breakLayout_xingqu;
	private LineBreakLayout breakLayout_chumodi;
	/**
	 * Integer forms of the four rating strings from User, parsed in GetDateFromJson; the average
	 * and the BQ tag are computed only when all four are nonzero.
	 */
	int Opj;
	int Tpj;
	int Thpj;
	int Fpj;
	/**
	 * Raw JSON body of the last successful user fetch; it is only stored here.
	 */
	private String RESULT;
	private String nickname;
	private String gamecount;
	private String jpsh;//金牌数
	private String ypsh;//银牌数
	private String tpsh;//铜牌数
	private String sysh;
	private String jifen;
	private String ranking;
	private String intro;
	/**
	 * Avatar URL with every "/f" replaced by "/"; it is saved to preferences, passed to the edit
	 * screen and shown in photoImageView.
	 */
	private String faceimg;
	/**
	 * Raw user_age value. GetDateFromJson splits it on a space and then on '-', so "1995-03-21
	 * 00:00:00" gives month 3 and day 21.
	 */
	private String birthday;
	private String age;
	private String xiangzuo;
	private String sex;
	private String  ImageUrl;
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	/**
	 * Request code for the edit-profile and photo screens; whenever it comes back,
	 * onTabActivityResult calls notifyData regardless of the result code.
	 */
	public static final int XIUGAI = 4;
	private String nianling;
	private String xingbie;
	private String mingzi;
	private String school;
	private BitmapUtils bitmapUtils;
	/**
	 * These codes share one switch in onTabActivityResult. CROP (2) marks a camera or album pick
	 * and CROP_PICTURE (3) marks the cropped image coming back.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP = 2;
	/**
	 * Scratch values for picking the largest of the four ratings: sum1 is the larger of the first
	 * pair, sum2 the larger of the second pair, and sum the larger of those two.
	 */
	int sum; 
	int sum1; 
	int sum2; 
	private static final int CROP_PICTURE = 3;
	/**
	 * Divisor for shrinking decoded photos, e.g. 2000x1500 becomes 400x300.
	 */
	private static final int SCALE = 5;
	private Bitmap photoBitmap; 
	/**
	 * Created anew on each tap of grid cell 0; itemsOnClick dismisses it before acting on the
	 * chosen button.
	 */
	private SelectPicPopupWindow menuWindow;
	/**
	 * Grid source list. Index 0 holds the add-photo drawable id as a string, followed by each
	 * thumbnail URL, so grid position p greater than 0 maps to image p-1.
	 */
	private List<String> ImageList = new ArrayList<String>();
	/**
	 * Starts as an empty User and is replaced by every successfully parsed reply.
	 */
	private User user = new User();
	/**
	 * Ends up "0" to "3", the index of the largest rating; on a tie the earliest rating wins.
	 */
	private String  BQ;//评价系统标签
	private SharePreferenceUtil  sharePreferenceUtil;

	 /**用于展示上传网络图片的dialog*/
    private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_me);
		MyApplication.getInstance().addActivity(this);
		// Must follow setContentView, because injection looks up the annotated ids in the layout
		// just set.
		ViewUtils.inject(this);
		
		// Preference store named by Constants.SAVE_USER; it supplies the uid for requests and
		// receives the parsed profile fields.
		sharePreferenceUtil=new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
		// Without a network no fetch runs, so user stays empty, initData is never reached and only
		// a toast is shown.
		if (Utils.isNetworkAvailable(getActivity())) {
			GetDateFromNet();
		} else {
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}

		mGridView.setOnItemClickListener(this);
		mGridView.setSelector(new ColorDrawable(0)); // 选中时背景透明
		
		// INVISIBLE rather than GONE keeps the panel laid out while hidden.
		mark_record.setVisibility(View.INVISIBLE);
		
		 //测试获取手机屏幕
		 DisplayMetrics dm = new DisplayMetrics();  
	     // The screen size and a sample distance are only written to the log; nothing else reads
	     // them.
	     getWindowManager().getDefaultDisplay().getMetrics(dm);  
	     String str="手机屏幕分辨率为:"+dm.widthPixels+ " * "+dm.heightPixels;
	     LogUtils.i(""+str);
	     
	     LogUtils.i("____________"+Utils.GetDistance(39.912271,116.481690,0.0, 0.0));
	     

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Brings the page back to the top every time it resumes.
		ScrollView.smoothScrollTo(0, 0);
		LogUtils.i("onResume");
	}

	
	/**
	 * Returns this, so the anonymous callbacks below can pass the activity as a Context.
	 */
	public Activity getActivity() {
		return this;
	}

	private void initData() {
				// Adds to ImageList without clearing it, so a repeat call relies on notifyData
				// having emptied the list first; otherwise the entries would appear twice.
				ImageList.add(String.valueOf(R.drawable.addphoto));
		// A user with no image list gets a grid holding only the add-photo cell.
		if (user.getUser_totleimages() != null) {
			for (int i = 0; i < user.getUser_totleimages().size(); i++) {
				ImageList.add(user.getUser_totleimages().get(i).getLittleimg());
			}
		}
		
		LogUtils.i((user.getUser_totleimages() == null ? 0 : user.getUser_totleimages().size())+"      "+ImageList.size());
		adapter = new GreidViewAdapter(this, ImageList);
		mGridView.setAdapter(adapter);
		
		
		// Each preference string joins its entries with "||", e.g. "A||B||C" gives three tag
		// views. split takes a regex, hence the escaped pipes. An empty string skips the whole
		// row.
		if (!"".equals(sharePreferenceUtil.getMovies())) {
			breakLayout_dianying = new LineBreakLayout(getActivity());
			for (int i = 0; i < sharePreferenceUtil.getMovies().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(sharePreferenceUtil.getMovies().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.movies);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_dianying.addView(tView);
			}
			line_layout_dianying.addView(breakLayout_dianying);
		}
		if (!"".equals(sharePreferenceUtil.getMusic())) {
			breakLayout_yinyue = new LineBreakLayout(getActivity());
			for (int i = 0; i < sharePreferenceUtil.getMusic().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(sharePreferenceUtil.getMusic().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.music);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_yinyue.addView(tView);
			}
			line_layout_yinyue.addView(breakLayout_yinyue);
			LogUtils.i("breakLayout_yinyue高度:=="+breakLayout_yinyue.getHeight());
		}
		if (!"".equals(sharePreferenceUtil.getInterests())) {
			breakLayout_xingqu = new LineBreakLayout(getActivity());
			for (int i = 0; i < sharePreferenceUtil.getInterests().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.interests);
				// Interest tags are held to one line with an ending ellipsis, so a long entry
				// cannot grow taller than the others.
				tView.setSingleLine();
				tView.setEllipsize(TextUtils.TruncateAt.END);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_xingqu.addView(tView);
			}
			line_layout_xingqu.addView(breakLayout_xingqu);
		}
		if (!"".equals(sharePreferenceUtil.getStars())) {
			breakLayout_mingxing = new LineBreakLayout(getActivity());
			for (int i = 0; i < sharePreferenceUtil.getStars().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(sharePreferenceUtil.getStars().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.stars);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_mingxing.addView(tView);
			}
			line_layout_mingxing.addView(breakLayout_mingxing);
		}
		if (!"".equals(sharePreferenceUtil.getBooks())) {
			breakLayout_shuji = new LineBreakLayout(getActivity());
			for (int i = 0; i < sharePreferenceUtil.getBooks().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(sharePreferenceUtil.getBooks().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.books);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_shuji.addView(tView);
			}
			line_layout_shuji.addView(breakLayout_shuji);
		}
		LogUtils.i("***"+sharePreferenceUtil.getChumodi());
		if (!"".equals(sharePreferenceUtil.getChumodi())) {
			breakLayout_chumodi = new LineBreakLayout(getActivity());
			for (int i = 0; i < sharePreferenceUtil.getChumodi().split("\\|\\|").length; i++) {
				TextView tView = new TextView(getActivity());
				tView.setText(sharePreferenceUtil.getChumodi().split("\\|\\|")[i]);
				tView.setBackgroundResource(R.color.stars);
				tView.setTextColor(getResources().getColor(R.color.white));
				tView.setPadding(5, 5, 5, 5);
				breakLayout_chumodi.addView(tView);
			}
			line_layout_chumodi.addView(breakLayout_chumodi);
		}
		
		
		// Only "f" and "m" change the sex icon and the four rating images and labels; any other
		// value leaves the layout defaults.
		if ("f".equals(sex)) {
			sexImageView.setBackgroundResource(R.drawable.female);
			iv_dp_one.setBackgroundResource(R.drawable.daimeng);
			iv_dp_two.setBackgroundResource(R.drawable.qingchun);
			iv_dp_three.setBackgroundResource(R.drawable.piaoliang);
			iv_dp_four.setBackgroundResource(R.drawable.xinggan);
			tv_dp_oneText.setText("呆萌");
			tv_dp_twoText.setText("清纯");
			tv_dp_threeText.setText("漂亮");
			tv_dp_fourText.setText("性感");
		} else if ("m".equals(sex)) {
			sexImageView.setBackgroundResource(R.drawable.male);
			iv_dp_one.setBackgroundResource(R.drawable.keai);
			iv_dp_two.setBackgroundResource(R.drawable.yangguang);
			iv_dp_three.setBackgroundResource(R.drawable.shuaiqi);
			iv_dp_four.setBackgroundResource(R.drawable.kunan);
			tv_dp_oneText.setText("可爱");
			tv_dp_twoText.setText("阳光");
			tv_dp_threeText.setText("帅气");
			tv_dp_fourText.setText("酷男");
		}
		// The rating counts are shown as the raw strings from User, not the parsed ints.
		tv_dp_oneNum.setText(user.getOpj());
		tv_dp_twoNum.setText(user.getTpj());
		tv_dp_threeNum.setText(user.getThpj());
		tv_dp_fourNum.setText(user.getFpj());

		tv_nicname.setText(nickname);
		goleTextView.setText(jpsh);
		silverTextView.setText(ypsh);
		tongTextView.setText(tpsh);
		chusaiTextView.setText(gamecount);
		gradeTextView.setText(jifen);
		allTextView.setText(ranking);
		tv_personlnote.setText(intro);
		ageTextView.setText(age);
		// If the birthday was empty, age is not recomputed and the previous value, possibly null,
		// is shown and stored.
		sharePreferenceUtil.setAge(age);// age 年龄
		xingzuoTextView.setText(xiangzuo);
		tv_qingganzhuangkuang.setText(user.getUser_qgzk());
		sharePreferenceUtil.setXingzuo(xiangzuo);// xiangzuo 星座
		myschool.setText(school);
		// Created once and reused on every refresh.
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		}
		LogUtils.i("========用户头像=========="+faceimg);
		// Loads the avatar from faceimg into the view through the shared BitmapUtils.
		bitmapUtils.display(photoImageView, faceimg);
	}

	// 获取我的页面的数据
	private void GetDateFromNet() {
		LogUtils.i("开始获取用户信息");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The uid comes from preferences, which GetDateFromJson rewrites with user_id after each
		// fetch.
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
	
		http.send(HttpRequest.HttpMethod.POST,
				Constants.GETUSER,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("====超时====我的页面请求超时 ");
						Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.i("获取用户资料返回的是： " + info.result);
						RESULT = info.result;//把用户数据存起来 以json格式
						// An empty body skips parsing, and the page keeps whatever it showed
						// before.
						if (!"".equals(info.result)) {
							ParsingJson parsingJson = new ParsingJson();
							user = parsingJson.setUserJson(info.result);//转换成java实体类型
							GetDateFromJson();
						}
					}
				});
	}

	/**
	 * Copies User fields into fields and preferences, then derives the school-level code, the
	 * rating average, the BQ tag, the age and the constellation before calling initData. The four
	 * rating strings must parse as decimal integers.
	 */
	private void GetDateFromJson() {
		
		// 1．解析用户资料
		sex = user.getUser_gender();// 性别 (传值)
		birthday = user.getUser_age();// 年龄(传值)
		school = user.getUser_city()+" "+user.getUser_school();
		intro = user.getUser_introduction();// 简介(传值)
		faceimg = user.getUser_usingPicUrl().replaceAll("/f", "/");// 头像

		nianling=user.getUser_age();
		xingbie=user.getUser_gender();
		mingzi=user.getUser_nickName();
		// These preference writes happen before initData, which reads some of them back, e.g.
		// chumodi.
		sharePreferenceUtil.setFaceImg(faceimg);
		sharePreferenceUtil.setCode(user.getUser_code());
		sharePreferenceUtil.setcity(user.getUser_city());
		sharePreferenceUtil.setSchool(user.getUser_school());
		sharePreferenceUtil.setIntro(user.getUser_introduction());
		sharePreferenceUtil.setChumodi(user.getUser_addresss());
		
		String xueji="0";
		// Maps the education type to a stored code: MiddleSchool gives "2", HighSchool "1", and
		// University or any other value "0".
		switch (user.getUser_EducateType()) {
		case MiddleSchool://初中
			xueji="2";
			break;
		case HighSchool://高中
			xueji="1";
			break;
		case University://大学
			xueji="0";
			break;
		default:
			break;
		}
		sharePreferenceUtil.setXueji(xueji);
		
		
		nickname = user.getUser_nickName();// 昵称(参赛者名字)
		gamecount = user.getUser_gamecount();// 参赛次数
		jpsh = user.getUser_goldmadels();// 金牌数
		ypsh = user.getUser_silvermadels();// 银牌数
		tpsh = user.getUser_bronzemadels();// 铜牌数
		sysh = user.getUser_addfriend();
		jifen = user.getUser_points();// 积分
		ranking = user.getUser_rank();// 排名
		
		LogUtils.i(user.getOpj()+"  "+user.getTpj()+"  "+user.getThpj()+"  "+user.getFpj());
		Opj=Integer.valueOf(user.getOpj());
		Tpj=Integer.valueOf(user.getTpj());
		Thpj=Integer.valueOf(user.getThpj());
		Fpj=Integer.valueOf(user.getFpj());
		// If any rating is zero, BQ becomes "0" in memory only; neither BQ nor BFB is written, so
		// their stored values stay as they were.
		if (Opj!=0&&Tpj!=0&&Thpj!=0&&Fpj!=0) {
			LogUtils.i(((Opj+Tpj+Thpj+Fpj)/4)+"");
			NumberFormat formatter = new DecimalFormat("0"); 
			// The sum is divided as ints before conversion, e.g. 3+4+4+6=17 gives 4, and the "0"
			// format then prints "4".
			Double x=new Double((Opj+Tpj+Thpj+Fpj)/4);
			LogUtils.i("***********************"+formatter.format(x));
			sharePreferenceUtil.setBFB(formatter.format(x));
			
			// 取四项评价中最大的一项作为标签
			if (Opj < Tpj) {
				sum1=Tpj;
			} else{
				sum1=Opj;
			}
			if (Thpj < Fpj) {
				sum2=Fpj;
			} else{
				sum2=Thpj;
			}
			if(sum1<sum2){
				sum=sum2;
			}else{
				sum=sum1;
			}
			// The first equal rating wins, so with the numbers above Tpj matches 7 first and BQ is
			// "1".
			if (sum==Opj) {
				BQ="0";
			}else if(sum==Tpj){
				BQ="1";
			}else if(sum==Thpj){
				BQ="2";
			}else if(sum==Fpj){
				BQ="3";
			}
			sharePreferenceUtil.setBQ(BQ);
		}else{
			LogUtils.i("没有数据");
			BQ="0";
		}
		
		// These writes feed the tag rows that initData builds from preferences.
		sharePreferenceUtil.setGoldCount(user.getUser_goldcount());
		sharePreferenceUtil.setId(user.getUser_id());
		sharePreferenceUtil.setSex(sex);
		sharePreferenceUtil.setName(nickname);
		sharePreferenceUtil.setBooks(user.getUser_books());
		sharePreferenceUtil.setStars(user.getUser_stars());
		sharePreferenceUtil.setInterests(user.getUser_interests());
		sharePreferenceUtil.setMovies(user.getUser_movies());
		sharePreferenceUtil.setMusic(user.getUser_music());
		sharePreferenceUtil.setQinggan(user.getUser_qgzk());
		// For "1995-03-21 00:00:00", month 3 and day 21 go to getAstro and the full string goes to
		// GetAge.age.
		if (!"".equals(birthday)&&birthday!=null) {
			xiangzuo=GetAge.getAstro(Integer.valueOf(birthday.split(" ")[0].split("-")[1]),Integer.valueOf(birthday.split(" ")[0].split("-")[2]));
			age=GetAge.age(birthday);
		}
		
		// Called last, because it reads every field set above.
		initData();
	}

	/**
	 *送我金牌
	 * @param v
	 */
	@OnClick(R.id.gaveme_gold)
	public void gaveme_gold(View v) {
		// Opens the screen for gold medals sent to the user; no result is expected.
		Intent intent=new Intent(this, GiveMeGoldMedal.class);
		startActivity(intent);
	}
	/**
	 *
	 赠送金牌
	 * @param v
	 */
	@OnClick(R.id.sendgold)
	public void sendgold(View v) {
		// Opens the screen for choosing whom to give a gold medal; no result is expected.
		Intent intent=new Intent(this, ChooseGoldlActivity.class);
		startActivity(intent);
	}
	/**
	 * 展示标记 M
	 * @param v
	 */
	@OnClick(R.id.my) 
	public void my(View v) {
		
		// Swaps the header for the medal record panel: it hides the four header groups and this
		// button, then shows outImageView and mark_record.
		my.setVisibility(View.INVISIBLE);
		viewone.setVisibility(View.INVISIBLE);
		viewtwo.setVisibility(View.INVISIBLE);
		viewthree.setVisibility(View.INVISIBLE);
		viewfour.setVisibility(View.INVISIBLE);
		outImageView.setVisibility(View.VISIBLE);
		
		
		mark_record.setVisibility(View.VISIBLE);
		// Copies gaveme_gold's current size onto both overlay images. Since mark_record was
		// INVISIBLE rather than GONE, its children have already been measured. Both images share
		// the one LayoutParams object.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0,0, 0);//width,height,gravity
		lp.width=gaveme_gold.getWidth();
		lp.height=gaveme_gold.getHeight();
		gaveme_gold_02.setLayoutParams(lp);
		sendgold_02.setLayoutParams(lp);
		gaveme_gold_02.setVisibility(View.VISIBLE);
		sendgold_02.setVisibility(View.VISIBLE);
	}
	/**
	 * 展示标记 !
	 * @param v
	 */
	@OnClick(R.id.outImageView)
	public void outImageView(View v) {
		// Undoes my(): it hides the record panel and restores the header; the two overlay images
		// become GONE rather than INVISIBLE.
		mark_record.setVisibility(View.INVISIBLE);
		outImageView.setVisibility(View.INVISIBLE);
		my.setVisibility(View.VISIBLE);
		viewone.setVisibility(View.VISIBLE);
		viewtwo.setVisibility(View.VISIBLE);
		viewthree.setVisibility(View.VISIBLE);
		viewfour.setVisibility(View.VISIBLE);
		
		gaveme_gold_02.setVisibility(View.GONE);
		sendgold_02.setVisibility(View.GONE);
	}
	
	
	@OnClick(R.id.settingImageView)
	public void shezhiImageView(View v) {//设置
		 Intent intent=new Intent(this, SettingActivity.class);
		 startActivity(intent);
	}
	
	
	@OnClick(R.id.xiugaiImageView)
	public void xiugaiImageView(View v) {
		// Passes the current intro, avatar, name, sex and raw age to the edit screen. Because it
		// returns with XIUGAI, the page refetches whatever the result.
		Intent intent = new Intent(this, PerfectPersonalActivity.class);
		intent.putExtra("type", "2");
		intent.putExtra("intro", intro);
		intent.putExtra("faceimg",faceimg);
		intent.putExtra("sanfang", "0");
		intent.putExtra("name", mingzi);
		intent.putExtra("sex", xingbie);
		intent.putExtra("age", nianling);
		getParent().startActivityForResult(intent,XIUGAI);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position 0 opens the camera/album popup. Any other position opens MyPhotoActivity at
		// position-1, e.g. position 3 shows image index 2, together with the whole User.
		LogUtils.e("点击的是：  " + position);
		if (position == 0) {

			// 实例化PopupWindow
			menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) getActivity().findViewById(
					R.id.background1), Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

		} else {
			Intent intent = new Intent(this, MyPhotoActivity.class);
			intent.putExtra("point", position - 1);
			intent.putExtra("user", user);
			getParent().startActivityForResult(intent,XIUGAI);//相册也修改头像了
		}

	}
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The popup is closed before the chosen action starts, whichever button was hit.
			menuWindow.dismiss();
			switch (v.getId())
			{
			// 拍照
			case R.id.btn_taking_pictures:
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				//这里加入时间，保证存入的时候，不会覆盖上一次存入的临时文件
				// 把文件地址转换成Uri格式
				SharedPreferences sharedPreferences = getSharedPreferences(
						"temp", Context.MODE_PRIVATE);
				//先删除先前的临时文件 
				ImageTools.deletePhotoAtPathAndName(Environment
						.getExternalStorageDirectory()
						.getAbsolutePath(), sharedPreferences
						.getString("tempName", ""));
				// 生成新的临时文件名字
				String tempName = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				SharedPreferences.Editor edit = sharedPreferences.edit();
				//将临时文件的名字存入sharedPreferences文件中
				edit.putString("tempName", tempName);
				// Committed before the camera starts, so the CROP branch can rebuild the file path
				// when the camera returns no data.
				edit.commit();
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), tempName));
				// With EXTRA_OUTPUT the camera writes the full photo to that file and may return a
				// null Intent, which is why the CROP branch accepts null data.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Camera and album both use CROP; onTabActivityResult tells them apart by whether
				// data is null.
				getParent().startActivityForResult(openCameraIntent,CROP);
				break;
			// 相册
			case R.id.btn_photo_album:
			   // Lets the user pick any image; the chosen URI comes back in data.getData().
			   Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			   openAlbumIntent.setDataAndType(
			                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			                    "image/*");
			   getParent().startActivityForResult(openAlbumIntent, CROP);
			   break;
			default:
				break;
			}		
			
		
		
		}

	};

	/**
	 * Activity完成后，返回结果
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results forwarded from the parent activity, keyed by the request codes defined
		// above.
		LogUtils.i("onTabActivityResult         "+requestCode);
		// An XIUGAI return always refreshes, even when the result is not RESULT_OK.
		if (requestCode==XIUGAI) {
			LogUtils.i("这里是修改完成之后要刷新页面了");
			notifyData();
		}
		// Only CROP may arrive with null data, the camera case; every other branch needs both data
		// and RESULT_OK.
		if ((data != null || requestCode == CROP) && resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:

				// Reads a fixed "/image.jpg" from external storage, shrinks it by SCALE, frees the
				// original and saves the copy under a millisecond-time name.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/image.jpg");
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				bitmap.recycle();
				// 将处理过的图片保存到本地
				ImageTools.savePhotoToSDCard(newBitmap, Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						String.valueOf(System.currentTimeMillis()));
				break;
			case CHOOSE_PICTURE:
				
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						// 先缩小原图，然后释放原始Bitmap占用的内存
						ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE, photo.getHeight()
										/ SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
				
				
			// Uses the album URI, or for the camera the temp file rebuilt from the stored name,
			// and asks for a 500x500 square crop that returns as CROP_PICTURE.
			case CROP: 
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
					System.out.println("Data");

				} else {
					System.out.println("File");
					SharedPreferences sharedPreferences = getSharedPreferences(
							"temp", Context.MODE_PRIVATE);
					String tempName = sharedPreferences.getString("tempName",
									"");
					uri = Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(), tempName));

				}

				cropImage(uri, 500, 500, CROP_PICTURE);break;
			case CROP_PICTURE:
				// 获取返回数据
				Bitmap croppedPhoto = null;
				// Tries the returned URI's file path first, then falls back to the "data" bitmap
				// that return-data asks the crop screen to include.
				Uri photoUri = data.getData();
				if (photoUri != null) {
				    croppedPhoto = BitmapFactory.decodeFile(photoUri.getPath());
				}
			
				if (croppedPhoto == null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						croppedPhoto = (Bitmap) extras.get("data");
					}
				}
				if (croppedPhoto != null) { // 裁剪返回的文件或 data 里的图都上传
				        ByteArrayOutputStream baos = new ByteArrayOutputStream();
				        croppedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				        // Writes the crop to the Constants.IMG_PHOTO_PNG location; a null path
				        // means the save failed.
				        ImageUrl = PictureCompress.saveBitmapToSDCard(croppedPhoto, Constants.IMG_PHOTO_PNG);
				        if (ImageUrl != null) {
				        	upPicture(ImageUrl);
				        } else { // 图片没能存下，不上传旧文件
				        	Toast.makeText(getActivity(), "上传失败,请重试", 1000).show();
				        }
				}
				break;
			default:
				break;
			}

		}
	
		}
	

   

 /**
  * Starts the activity that handles the com.android.camera.action.CROP action for a 1:1 crop
  * scaled to outputX by outputY, with the bitmap returned in the result extras. It is started
  * through the parent, so the result arrives in onTabActivityResult under requestCode.
  */
 public void cropImage(Uri uri, int outputX, int outputY, int requestCode)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        
        intent.putExtra("return-data", true);
        getParent().startActivityForResult(intent, requestCode);
    }

 /**
  * Sends the uid and the saved file as a multipart POST. If the file is missing, the exception is
  * printed and the request still goes out with only the uid.
  */
 private void upPicture(String ImageUrl) {
		com.loopj.android.http.RequestParams param = new com.loopj.android.http.RequestParams();
		param.put("uid", sharePreferenceUtil.getId());
		try {
			param.put("picture", new File(ImageUrl));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil
				.post(Constants.UPPICTURE, param,
						aHandler);
	}

 /**
  * onStart shows the wait dialog and both onSuccess and onFailure dismiss it; only onSuccess goes
  * on to refresh the page through regesterOK.
  */
 private AsyncHttpResponseHandler aHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			showRequestDialog();
		}

		@Override
		public void onSuccess(String result) {
			LogUtils.i("上传相册返回的结果： " + result);
			// Any non-null body counts as success; its content is not checked.
			if (result != null) {
				Toast.makeText(getActivity(), "上传成功", 1000).show();
			} else {
				Toast.makeText(getActivity(), "上传失败,请重试", 1000).show();
			}
			if (mDialog != null && mDialog.isShowing()) {
             	mDialog.dismiss();
			}
			regesterOK(result);
		}

		@Override
		public void onProgress(int progress, int maxSize) {
			super.onProgress(progress, maxSize);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable error) {
			Toast.makeText(getActivity(), "上传失败,请重试", 1000).show();
			if (mDialog != null && mDialog.isShowing()) {
             	mDialog.dismiss();
			}
		}

	};
	
	
	/**
	 * Logs the upload reply, then reloads the page so the new photo appears.
	 */
	protected void regesterOK(String info) {
		LogUtils.i("***********"+info); 
		LogUtils.i("获取相册   刷新");
		notifyData();
	}
	
	
	/**
	 * Empties ImageList and every tag row, so the initData reached after the refetch does not
	 * append to stale entries. The existing adapter is handed the emptied list until initData
	 * builds a new one.
	 */
	private void notifyData(){//数据刷新
		if (adapter!=null) {
			ImageList.clear();
			adapter.setnotifyDataSetChanged(ImageList);
		}
		if (line_layout_dianying!=null) {
			line_layout_dianying.removeAllViews();
		}
		if (line_layout_chumodi!=null) {
			line_layout_chumodi.removeAllViews();
		}
		if (line_layout_mingxing!=null) {
			line_layout_mingxing.removeAllViews();
		}
		if (line_layout_shuji!=null) {
			line_layout_shuji.removeAllViews();
		}
		if (line_layout_xingqu!=null) {
			line_layout_xingqu.removeAllViews();
		}
		if (line_layout_yinyue!=null) {
			line_layout_yinyue.removeAllViews();
		}
		
		// Refetches the profile; initData runs again only if the request succeeds.
		GetDateFromNet();
	}
	
	
	/**显示等待服务器响应绘图*/
    private void showRequestDialog()
    {
        // Dismisses and drops any existing dialog first, so only one wait dialog is ever showing.
        // Exceptions from creating or showing it are caught and ignored.
        try
        {
        	if (mDialog != null)
        	{
        		mDialog.dismiss();
        		mDialog = null;
        	}
            mDialog = DialogFactory.creatRequestDialog(this, "");
            // Taps outside the dialog do not close it; the upload handler's success or failure
            // callback closes it.
            mDialog.setCanceledOnTouchOutside(false); //返回键键不可取消弹出框
            mDialog.show();
        }
        catch (Exception e)
        {
        }
    }

    
}
