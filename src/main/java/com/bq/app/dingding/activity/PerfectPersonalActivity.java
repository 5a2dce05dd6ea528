/*
 * Builds the profile form used both when an account is first registered (type "1", posted to
 * Constants.REGESTER) and when an existing profile is edited (type "2", posted to
 * Constants.EDITUSER). Most of the data lives in a SharePreferenceUtil store. onResume reads six
 * '||'-separated lists (interests, books, movies, chumodi, stars, music) into five fixed rows
 * each, and onPause and every confirmed delete write the rows back. The avatar path runs from
 * camera or album to the system crop screen, then to a saved file whose path becomes ImageUrl and
 * is uploaded. check() validates the form in a fixed order; one of the two senders then posts
 * everything through the shared aHandler, whose onSuccess copies the returned user into the store
 * and leaves the screen.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.DialogFactory;
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.util.HttpUtil;
import com.bq.app.dingding.util.IamgeLoder.PictureCompress;
import com.bq.app.dingding.util.ImageTools;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SelectPicPopupWindow;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.view.dialog.CustomDialog;
import com.bq.app.dingding.view.dialog.NotAvoidDialog;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PerfectPersonalActivity extends Activity implements
		View.OnClickListener {

	/** 日期 */
	private int mDay, mYear, mMonth;
	/**
	 * Created lazily in SetDate and used only there, to load the existing face image URL into the
	 * round avatar view.
	 */
	private BitmapUtils bitmapUtils;
	private EditText nicnameEditText, personlEditText;
	/**
	 * Device ID read in initView; it is sent only with the registration request in SaveDateToNet.
	 */
	private String imei;
	private ImageView okImageView;
	private TextView cityTextView, maleTextView, femaleTextView,
			xingzuoTextView, ageTextView, personlhead;
	private ImageView iv_back;
	private RelativeLayout myschoolLayout;
	/**
	 * Gender code "m" or "f", sent unchanged as the sex parameter. It is changed by the gender
	 * taps in onClick and by SetDate when editing.
	 */
	private String sex = "m";
	/**
	 * Birth date text in year-month-day order. Both senders zero-pad it before upload, and GetAge
	 * turns it into the shown age and sign. This default is used when neither the intent nor the
	 * date picker supplies a date.
	 */
	private String ageStr = "1996-01-01";
	private RoundAngleImageView phoetImageView;
	private Bitmap photoBitmap;

	/**
	 * Request code 2 is also the code used by both launches in itemsOnClick. Because of this,
	 * camera and album results both land in the CROP branch of onActivityResult, which then starts
	 * the crop step.
	 */
	private static final int CROP = 2;
	private MyApplication myApplication;

	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Result code that regesterOK hands back to the caller after a successful edit (type "2").
	 */
	public static final int XIUGAI = 4;// 修改信息
	/**
	 * Request codes matched in onActivityResult. CROP_PICTURE (3) is what cropImage is started
	 * with, so its branch receives the cropped image.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP_PICTURE = 3;
	/**
	 * ImageUrl is the saved path of the last cropped photo and stays null until a crop yields a
	 * bitmap. type and sanfang are intent extras that choose the flow, and the rest hold the
	 * incoming profile values from the intent.
	 */
	private String ImageUrl, type, intro, faceimg, name, xingbie,sanfang;
	/**
	 * Created in initView and shared by every method here. It is the single place the form's
	 * lists, school, city and ids are read from and written to.
	 */
	private SharePreferenceUtil util;
	/**
	 * Replaced by the parse result in aHandler.onSuccess; a null result marks a failed request.
	 */
	private User user = new User();
	/**
	 * Divisor for width and height in the photo-decoding branches; a 2000x1500 bitmap becomes
	 * 400x300.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	/**
	 * Dialog id passed to showDialog in onClick and matched in onCreateDialog.
	 */
	private static final int DATA_PICKER_ID = 5;// 日期

	/**
	 * Filled by ViewUtils.inject in onCreate. It shows the stored value from getQinggan, and
	 * rl_qinggan opens the screen that chooses it.
	 */
	@ViewInject(R.id.tv_qinggan)
	private TextView tv_qinggan;
	/**
	 * Each of the six lists below has one add control, five text slots and five row layouts. A row
	 * is visible only while its slot holds a stored entry, and tapping a row asks to delete that
	 * entry.
	 */
	@ViewInject(R.id.tv_xingqu_add)
	private TextView tv_xingqu_add;
	@ViewInject(R.id.tv_xingqu_one)
	private TextView tv_xingqu_one;
	@ViewInject(R.id.tv_xingqu_two)
	private TextView tv_xingqu_two;
	@ViewInject(R.id.tv_xingqu_three)
	private TextView tv_xingqu_three;
	@ViewInject(R.id.tv_xingqu_four)
	private TextView tv_xingqu_four;
	@ViewInject(R.id.tv_xingqu_five)
	private TextView tv_xingqu_five;
	@ViewInject(R.id.ll_xingqu_one)
	private LinearLayout ll_xingqu_one;
	@ViewInject(R.id.ll_xingqu_two)
	private LinearLayout ll_xingqu_two;
	@ViewInject(R.id.ll_xingqu_three)
	private LinearLayout ll_xingqu_three;
	@ViewInject(R.id.ll_xingqu_four)
	private LinearLayout ll_xingqu_four;
	@ViewInject(R.id.ll_xingqu_five)
	private LinearLayout ll_xingqu_five;

	/**
	 * Books list: slots and rows filled by onResume_setBooks, saved by onPause_Books, and added to
	 * through tv_books_add.
	 */
	@ViewInject(R.id.tv_books_add)
	private TextView tv_books_add;
	@ViewInject(R.id.tv_books_one)
	private TextView tv_books_one;
	@ViewInject(R.id.tv_books_two)
	private TextView tv_books_two;
	@ViewInject(R.id.tv_books_three)
	private TextView tv_books_three;
	@ViewInject(R.id.tv_books_four)
	private TextView tv_books_four;
	@ViewInject(R.id.tv_books_five)
	private TextView tv_books_five;
	@ViewInject(R.id.ll_books_one)
	private LinearLayout ll_books_one;
	@ViewInject(R.id.ll_books_two)
	private LinearLayout ll_books_two;
	@ViewInject(R.id.ll_books_three)
	private LinearLayout ll_books_three;
	@ViewInject(R.id.ll_books_four)
	private LinearLayout ll_books_four;
	@ViewInject(R.id.ll_books_five)
	private LinearLayout ll_books_five;

	/**
	 * Movies list, stored through getMovies/setMovies and added to through rl_dianying.
	 */
	@ViewInject(R.id.tv_dianying_add)
	private TextView tv_dianying_add;
	@ViewInject(R.id.tv_dianying_one)
	private TextView tv_dianying_one;
	@ViewInject(R.id.tv_dianying_two)
	private TextView tv_dianying_two;
	@ViewInject(R.id.tv_dianying_three)
	private TextView tv_dianying_three;
	@ViewInject(R.id.tv_dianying_four)
	private TextView tv_dianying_four;
	@ViewInject(R.id.tv_dianying_five)
	private TextView tv_dianying_five;
	@ViewInject(R.id.ll_dianying_one)
	private LinearLayout ll_dianying_one;
	@ViewInject(R.id.ll_dianying_two)
	private LinearLayout ll_dianying_two;
	@ViewInject(R.id.ll_dianying_three)
	private LinearLayout ll_dianying_three;
	@ViewInject(R.id.ll_dianying_four)
	private LinearLayout ll_dianying_four;
	@ViewInject(R.id.ll_dianying_five)
	private LinearLayout ll_dianying_five;

	/**
	 * Stars list. The fields are declared out of order, but slot one still pairs with row one, and
	 * so on through five.
	 */
	@ViewInject(R.id.tv_mingxing_add)
	private TextView tv_mingxing_add;
	@ViewInject(R.id.tv_mingxing_four)
	private TextView tv_mingxing_four;
	@ViewInject(R.id.tv_mingxing_three)
	private TextView tv_mingxing_three;
	@ViewInject(R.id.tv_mingxing_two)
	private TextView tv_mingxing_two;
	@ViewInject(R.id.tv_mingxing_one)
	private TextView tv_mingxing_one;
	@ViewInject(R.id.tv_mingxing_five)
	private TextView tv_mingxing_five;
	@ViewInject(R.id.ll_mingxing_one)
	private LinearLayout ll_mingxing_one;
	@ViewInject(R.id.ll_mingxing_two)
	private LinearLayout ll_mingxing_two;
	@ViewInject(R.id.ll_mingxing_three)
	private LinearLayout ll_mingxing_three;
	@ViewInject(R.id.ll_mingxing_four)
	private LinearLayout ll_mingxing_four;
	@ViewInject(R.id.ll_mingxing_five)
	private LinearLayout ll_mingxing_five;

	/**
	 * Chumodi list, stored through getChumodi/setChumodi and added to through rl_chumodi.
	 */
	@ViewInject(R.id.tv_chumodi_add)
	private TextView tv_chumodi_add;
	@ViewInject(R.id.tv_chumodi_one)
	private TextView tv_chumodi_one;
	@ViewInject(R.id.tv_chumodi_two)
	private TextView tv_chumodi_two;
	@ViewInject(R.id.tv_chumodi_three)
	private TextView tv_chumodi_three;
	@ViewInject(R.id.tv_chumodi_four)
	private TextView tv_chumodi_four;
	@ViewInject(R.id.tv_chumodi_five)
	private TextView tv_chumodi_five;
	@ViewInject(R.id.ll_chumodi_one)
	private LinearLayout ll_chumodi_one;
	@ViewInject(R.id.ll_chumodi_two)
	private LinearLayout ll_chumodi_two;
	@ViewInject(R.id.ll_chumodi_three)
	private LinearLayout ll_chumodi_three;
	@ViewInject(R.id.ll_chumodi_four)
	private LinearLayout ll_chumodi_four;
	@ViewInject(R.id.ll_chumodi_five)
	private LinearLayout ll_chumodi_five;

	/**
	 * Music list, stored through getMusic/setMusic and added to through rl_yinyu.
	 */
	@ViewInject(R.id.tv_yinyue_add)
	private TextView tv_yinyue_add;
	@ViewInject(R.id.tv_yinyue_one)
	private TextView tv_yinyue_one;
	@ViewInject(R.id.tv_yinyue_two)
	private TextView tv_yinyue_two;
	@ViewInject(R.id.tv_yinyue_three)
	private TextView tv_yinyue_three;
	@ViewInject(R.id.tv_yinyue_four)
	private TextView tv_yinyue_four;
	@ViewInject(R.id.tv_yinyue_five)
	private TextView tv_yinyue_five;
	@ViewInject(R.id.ll_yinyue_one)
	private LinearLayout ll_yinyue_one;
	@ViewInject(R.id.ll_yinyue_two)
	private LinearLayout ll_yinyue_two;
	@ViewInject(R.id.ll_yinyue_three)
	private LinearLayout ll_yinyue_three;
	@ViewInject(R.id.ll_yinyue_four)
	private LinearLayout ll_yinyue_four;
	@ViewInject(R.id.ll_yinyue_five)
	private LinearLayout ll_yinyue_five;

	/**
	 * Number of entries each list held at the last onResume_set* call. onPause_* uses it to know
	 * how many slots to read, and the add handlers refuse new entries when it is 5.
	 */
	private int xingqu_num, book_num, movies_num, chumodi_num, stars_num,
			musics_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before ViewUtils.inject, because injection looks the
		// annotated views up in the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfectpersonl_activity);
		ViewUtils.inject(getActivity());
		// Registers this screen with the application's activity list.
		MyApplication.getInstance().addActivity(this);
		// initView creates util, which the rest of onCreate, SetDate and every lifecycle method
		// read, so it has to run before them.
		initView();
		SetOnClick();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		intro = intent.getStringExtra("intro");
		faceimg = intent.getStringExtra("faceimg");
		name = intent.getStringExtra("name");
		xingbie = intent.getStringExtra("sex");
		// getStringExtra replaces the field default, so a missing age extra is set back to the
		// same default date below.
		ageStr = intent.getStringExtra("age");
		if (ageStr == null)
			ageStr = "1996-01-01";
		sanfang=intent.getStringExtra("sanfang");
		LogUtils.i(type);
		// The caller has to pass a type extra, since equals is called on it. Only "1" and "2" are
		// handled; any other value leaves the form unfilled.
		if (type.equals("1")) {
			LogUtils.i("这是完善信息");
		} else if (type.equals("2")) {
			LogUtils.i("这是修改信息");
			LogUtils.i(faceimg + util.getName() + util.getId());
			// Only sanfang "0" shows the back arrow and swaps in the edit title; other callers
			// keep the layout's default header.
			if("0".equals(sanfang)){
				iv_back.setVisibility(View.VISIBLE);
				personlhead.setText(R.string.xiugaipersonl);
			}
			// Only the edit flow prefills the form. Registration starts from the layout's empty
			// fields plus whatever onResume finds in the store.
			SetDate();
		}

		Backbuilder = new NotAvoidDialog.Builder(getActivity());
	}

	/**
	 * Prefills the form for an edit. sanfang "0" takes school, city, relationship status, sign,
	 * age and gender from the store. Any other sanfang value computes age and sign from ageStr and
	 * takes the gender from the sex extra. sanfang has to be non-null here because equals is
	 * called on it.
	 */
	private void SetDate() {
		if (sanfang.equals("0")) {
			// 设置 学校
			if (util.getcity() == null&&util.getSchool()==null) {
				
			} else {
				cityTextView.setText(util.getSchool() + " " + util.getcity());
			}
			if(util.getQinggan()!=null){
				tv_qinggan.setText(util.getQinggan());
				// Black text sets a real stored value apart from the layout's placeholder look.
				tv_qinggan.setTextColor(getResources().getColor(R.color.black));
			}
			
			xingzuoTextView.setText(util.getXingzuo());
			ageTextView.setText(util.getAge());
			personlEditText.setText(intro);
			// getSex has to be non-null here. A value other than "f" or "m" leaves both gender
			// buttons and the field's default "m" unchanged.
			if (util.getSex().equals("f")) {
				femaleTextView.setBackgroundResource(R.color.fenhong);
				maleTextView.setBackgroundResource(R.color.huise);
				sex = "f";
			} else if (util.getSex().equals("m")) {
				maleTextView.setBackgroundResource(R.color.lanse);
				femaleTextView.setBackgroundResource(R.color.huise);
				sex = "m";
			}
		} else {
			if (ageStr != null) {
				// GetAge.age turns the stored birth date into the age text that check() later
				// parses and limits to 23.
				ageTextView.setText(GetAge.age(ageStr));
				if (ageStr != null) {
					// For example "1998-03-21" splits into three parts, giving month 3 and day 21
					// for GetAge.getAstro; Integer.valueOf accepts the leading zero.
					String[] sAge = ageStr.split("-");
					if (sAge.length == 3) {
						int month = Integer.valueOf(sAge[1]);
						int day = Integer.valueOf(sAge[2]);
						xingzuoTextView.setText(GetAge.getAstro(month, day));
					}else{
						// A date that does not split into exactly three dash-separated parts falls
						// back to the sign text kept in the store.
						xingzuoTextView.setText(util.getXingzuo());
					}
				}
			}
			// Any value other than "f", a missing extra included, selects male.
			if ("f".equals(xingbie)) {
				femaleTextView.setBackgroundResource(R.color.fenhong);
				maleTextView.setBackgroundResource(R.color.huise);
				sex = "f";
			} else {
				maleTextView.setBackgroundResource(R.color.lanse);
				femaleTextView.setBackgroundResource(R.color.huise);
				sex = "m";
			}
		}
		// The nickname always comes from the store, in both branches.
		nicnameEditText.setText(util.getName());
		// The helper is created once and reused if SetDate runs again.
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		}
		// Only the empty-string URL is skipped; any other faceimg value is handed to BitmapUtils
		// to download into the avatar.
		if (!"".equals(faceimg)) {
			LogUtils.i("======头像======" + faceimg);
			bitmapUtils.display(phoetImageView, faceimg);
		}

	}
	/**
	 * Runs after onCreate and again every time this screen returns to the front. It reloads from
	 * the store so that values changed while another screen was on top, such as the school chosen
	 * in LogonMySchoolActivity, appear here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i(util.getcity()+"*********"+util.getSchool());
		if (util.getcity() != null) {
			// City comes first here, while SetDate joins school first; whichever runs last decides
			// the order shown.
			cityTextView.setText(util.getcity()+ " " + util.getSchool());
		}
		if(util.getQinggan()!=null){
			tv_qinggan.setText(util.getQinggan());
		}
		// Each call hides all five rows of its list, then shows as many as the stored string holds
		// and records the count that onPause, the add limits and deleteDialog depend on.
		onResume_setBooks();
		onResume_setMovies();
		onResume_setInterests();
		onResume_setChumodi();
		onResume_setStars();
		onResume_setMusic();
	}

	/**
	 * Shows the stored music entries in slots one to five in stored order. The count kept in
	 * musics_num is what onPause_Music later trusts to know how many slots to read back.
	 */
	private void onResume_setMusic() {
		for (View v : new View[] { ll_yinyue_one, ll_yinyue_two, ll_yinyue_three, ll_yinyue_four, ll_yinyue_five }) {
			v.setVisibility(View.GONE); // 先都收起，下面只显示存着的几条
		}
		if(util.getMusic()!=null){
			// The regex escapes the pipes, so entries are separated by the two-character '||'.
			// String.split drops trailing empty strings, so "A||B||" gives two entries and the
			// count is 2.
			musics_num=util.getMusic().split("\\|\\|").length;
			LogUtils.i(util.getMusic()+"   "+musics_num);
			// An empty stored string splits into one empty element, so the count is 1 but no row
			// is shown. The empty check here keeps a blank row from appearing.
			if(1==musics_num){
				if(!"".equals(util.getMusic().split("\\|\\|")[0])){
					ll_yinyue_one.setVisibility(View.VISIBLE);
					tv_yinyue_one.setText(util.getMusic().split("\\|\\|")[0]);
				}
			}else if(2==musics_num){
				ll_yinyue_one.setVisibility(View.VISIBLE);
				tv_yinyue_one.setText(util.getMusic().split("\\|\\|")[0]);
				ll_yinyue_two.setVisibility(View.VISIBLE);
				tv_yinyue_two.setText(util.getMusic().split("\\|\\|")[1]);
			}else if(3==musics_num){
				ll_yinyue_one.setVisibility(View.VISIBLE);
				tv_yinyue_one.setText(util.getMusic().split("\\|\\|")[0]);
				ll_yinyue_two.setVisibility(View.VISIBLE);
				tv_yinyue_two.setText(util.getMusic().split("\\|\\|")[1]);
				ll_yinyue_three.setVisibility(View.VISIBLE);
				tv_yinyue_three.setText(util.getMusic().split("\\|\\|")[2]);
			}else if(4==musics_num){
				ll_yinyue_one.setVisibility(View.VISIBLE);
				tv_yinyue_one.setText(util.getMusic().split("\\|\\|")[0]);
				ll_yinyue_two.setVisibility(View.VISIBLE);
				tv_yinyue_two.setText(util.getMusic().split("\\|\\|")[1]);
				ll_yinyue_three.setVisibility(View.VISIBLE);
				tv_yinyue_three.setText(util.getMusic().split("\\|\\|")[2]);
				ll_yinyue_four.setVisibility(View.VISIBLE);
				tv_yinyue_four.setText(util.getMusic().split("\\|\\|")[3]);
			}else if(5==musics_num){
				ll_yinyue_one.setVisibility(View.VISIBLE);
				tv_yinyue_one.setText(util.getMusic().split("\\|\\|")[0]);
				ll_yinyue_two.setVisibility(View.VISIBLE);
				tv_yinyue_two.setText(util.getMusic().split("\\|\\|")[1]);
				ll_yinyue_three.setVisibility(View.VISIBLE);
				tv_yinyue_three.setText(util.getMusic().split("\\|\\|")[2]);
				ll_yinyue_four.setVisibility(View.VISIBLE);
				tv_yinyue_four.setText(util.getMusic().split("\\|\\|")[3]);
				ll_yinyue_five.setVisibility(View.VISIBLE);
				tv_yinyue_five.setText(util.getMusic().split("\\|\\|")[4]);
			}
		}
	}

	/**
	 * Same scheme as onResume_setMusic, applied to the stars string from getStars, with the count
	 * kept in stars_num.
	 */
	private void onResume_setStars() {
		for (View v : new View[] { ll_mingxing_one, ll_mingxing_two, ll_mingxing_three, ll_mingxing_four, ll_mingxing_five }) {
			v.setVisibility(View.GONE); // 先都收起，下面只显示存着的几条
		}
		if(util.getStars()!=null){
			// "X||Y||Z||" gives three entries and shows rows one to three; rows four and five stay
			// hidden from the loop above.
			stars_num=util.getStars().split("\\|\\|").length;
			LogUtils.i(util.getStars()+"   "+stars_num);
			if(1==stars_num){
				if(!"".equals(util.getStars().split("\\|\\|")[0])){
					ll_mingxing_one.setVisibility(View.VISIBLE);
					tv_mingxing_one.setText(util.getStars().split("\\|\\|")[0]);
				}
			}else if(2==stars_num){
				ll_mingxing_one.setVisibility(View.VISIBLE);
				tv_mingxing_one.setText(util.getStars().split("\\|\\|")[0]);
				ll_mingxing_two.setVisibility(View.VISIBLE);
				tv_mingxing_two.setText(util.getStars().split("\\|\\|")[1]);
			}else if(3==stars_num){
				ll_mingxing_one.setVisibility(View.VISIBLE);
				tv_mingxing_one.setText(util.getStars().split("\\|\\|")[0]);
				ll_mingxing_two.setVisibility(View.VISIBLE);
				tv_mingxing_two.setText(util.getStars().split("\\|\\|")[1]);
				ll_mingxing_three.setVisibility(View.VISIBLE);
				tv_mingxing_three.setText(util.getStars().split("\\|\\|")[2]);
			}else if(4==stars_num){
				ll_mingxing_one.setVisibility(View.VISIBLE);
				tv_mingxing_one.setText(util.getStars().split("\\|\\|")[0]);
				ll_mingxing_two.setVisibility(View.VISIBLE);
				tv_mingxing_two.setText(util.getStars().split("\\|\\|")[1]);
				ll_mingxing_three.setVisibility(View.VISIBLE);
				tv_mingxing_three.setText(util.getStars().split("\\|\\|")[2]);
				ll_mingxing_four.setVisibility(View.VISIBLE);
				tv_mingxing_four.setText(util.getStars().split("\\|\\|")[3]);
			}else if(5==stars_num){
				ll_mingxing_one.setVisibility(View.VISIBLE);
				tv_mingxing_one.setText(util.getStars().split("\\|\\|")[0]);
				ll_mingxing_two.setVisibility(View.VISIBLE);
				tv_mingxing_two.setText(util.getStars().split("\\|\\|")[1]);
				ll_mingxing_three.setVisibility(View.VISIBLE);
				tv_mingxing_three.setText(util.getStars().split("\\|\\|")[2]);
				ll_mingxing_four.setVisibility(View.VISIBLE);
				tv_mingxing_four.setText(util.getStars().split("\\|\\|")[3]);
				ll_mingxing_five.setVisibility(View.VISIBLE);
				tv_mingxing_five.setText(util.getStars().split("\\|\\|")[4]);
			}
		}
	}

	/**
	 * Same scheme for the chumodi string from getChumodi. The count chumodi_num is also logged by
	 * onPause before and after saving.
	 */
	private void onResume_setChumodi() {
		for (View v : new View[] { ll_chumodi_one, ll_chumodi_two, ll_chumodi_three, ll_chumodi_four, ll_chumodi_five }) {
			v.setVisibility(View.GONE); // 先都收起，下面只显示存着的几条
		}
		if(util.getChumodi()!=null){
			// Like the other lists, a count above five shows nothing, and rl_chumodi only blocks
			// adding at exactly five.
			chumodi_num=util.getChumodi().split("\\|\\|").length;
			LogUtils.i("-----"+chumodi_num);
			LogUtils.i(util.getChumodi()+"   "+chumodi_num);
			if(1==chumodi_num){
				if(!"".equals(util.getChumodi().split("\\|\\|")[0])){
					ll_chumodi_one.setVisibility(View.VISIBLE);
					tv_chumodi_one.setText(util.getChumodi().split("\\|\\|")[0]);
				}
			}else if(2==chumodi_num){
				ll_chumodi_one.setVisibility(View.VISIBLE);
				tv_chumodi_one.setText(util.getChumodi().split("\\|\\|")[0]);
				ll_chumodi_two.setVisibility(View.VISIBLE);
				tv_chumodi_two.setText(util.getChumodi().split("\\|\\|")[1]);
			}else if(3==chumodi_num){
				ll_chumodi_one.setVisibility(View.VISIBLE);
				tv_chumodi_one.setText(util.getChumodi().split("\\|\\|")[0]);
				ll_chumodi_two.setVisibility(View.VISIBLE);
				tv_chumodi_two.setText(util.getChumodi().split("\\|\\|")[1]);
				ll_chumodi_three.setVisibility(View.VISIBLE);
				tv_chumodi_three.setText(util.getChumodi().split("\\|\\|")[2]);
			}else if(4==chumodi_num){
				ll_chumodi_one.setVisibility(View.VISIBLE);
				tv_chumodi_one.setText(util.getChumodi().split("\\|\\|")[0]);
				ll_chumodi_two.setVisibility(View.VISIBLE);
				tv_chumodi_two.setText(util.getChumodi().split("\\|\\|")[1]);
				ll_chumodi_three.setVisibility(View.VISIBLE);
				tv_chumodi_three.setText(util.getChumodi().split("\\|\\|")[2]);
				ll_chumodi_four.setVisibility(View.VISIBLE);
				tv_chumodi_four.setText(util.getChumodi().split("\\|\\|")[3]);
			}else if(5==chumodi_num){
				ll_chumodi_one.setVisibility(View.VISIBLE);
				tv_chumodi_one.setText(util.getChumodi().split("\\|\\|")[0]);
				ll_chumodi_two.setVisibility(View.VISIBLE);
				tv_chumodi_two.setText(util.getChumodi().split("\\|\\|")[1]);
				ll_chumodi_three.setVisibility(View.VISIBLE);
				tv_chumodi_three.setText(util.getChumodi().split("\\|\\|")[2]);
				ll_chumodi_four.setVisibility(View.VISIBLE);
				tv_chumodi_four.setText(util.getChumodi().split("\\|\\|")[3]);
				ll_chumodi_five.setVisibility(View.VISIBLE);
				tv_chumodi_five.setText(util.getChumodi().split("\\|\\|")[4]);
			}
		}
	}

	/**
	 * Same scheme for the interests string from getInterests, with the count in xingqu_num that
	 * rl_xingqu checks before opening HobbyActivity.
	 */
	private void onResume_setInterests() {
		for (View v : new View[] { ll_xingqu_one, ll_xingqu_two, ll_xingqu_three, ll_xingqu_four, ll_xingqu_five }) {
			v.setVisibility(View.GONE); // 先都收起，下面只显示存着的几条
		}
		if(util.getInterests()!=null){
			xingqu_num=util.getInterests().split("\\|\\|").length;
			LogUtils.i(util.getInterests()+"   "+xingqu_num);
			if(1==xingqu_num){
				if(!"".equals(util.getInterests().split("\\|\\|")[0])){
					ll_xingqu_one.setVisibility(View.VISIBLE);
					tv_xingqu_one.setText(util.getInterests().split("\\|\\|")[0]);
				}
			}else if(2==xingqu_num){
				ll_xingqu_one.setVisibility(View.VISIBLE);
				tv_xingqu_one.setText(util.getInterests().split("\\|\\|")[0]);
				ll_xingqu_two.setVisibility(View.VISIBLE);
				tv_xingqu_two.setText(util.getInterests().split("\\|\\|")[1]);
			}else if(3==xingqu_num){
				ll_xingqu_one.setVisibility(View.VISIBLE);
				tv_xingqu_one.setText(util.getInterests().split("\\|\\|")[0]);
				ll_xingqu_two.setVisibility(View.VISIBLE);
				tv_xingqu_two.setText(util.getInterests().split("\\|\\|")[1]);
				ll_xingqu_three.setVisibility(View.VISIBLE);
				tv_xingqu_three.setText(util.getInterests().split("\\|\\|")[2]);
			}else if(4==xingqu_num){
				ll_xingqu_one.setVisibility(View.VISIBLE);
				tv_xingqu_one.setText(util.getInterests().split("\\|\\|")[0]);
				ll_xingqu_two.setVisibility(View.VISIBLE);
				tv_xingqu_two.setText(util.getInterests().split("\\|\\|")[1]);
				ll_xingqu_three.setVisibility(View.VISIBLE);
				tv_xingqu_three.setText(util.getInterests().split("\\|\\|")[2]);
				ll_xingqu_four.setVisibility(View.VISIBLE);
				tv_xingqu_four.setText(util.getInterests().split("\\|\\|")[3]);
			}else if(5==xingqu_num){
				ll_xingqu_one.setVisibility(View.VISIBLE);
				tv_xingqu_one.setText(util.getInterests().split("\\|\\|")[0]);
				ll_xingqu_two.setVisibility(View.VISIBLE);
				tv_xingqu_two.setText(util.getInterests().split("\\|\\|")[1]);
				ll_xingqu_three.setVisibility(View.VISIBLE);
				tv_xingqu_three.setText(util.getInterests().split("\\|\\|")[2]);
				ll_xingqu_four.setVisibility(View.VISIBLE);
				tv_xingqu_four.setText(util.getInterests().split("\\|\\|")[3]);
				ll_xingqu_five.setVisibility(View.VISIBLE);
				tv_xingqu_five.setText(util.getInterests().split("\\|\\|")[4]);
			}
		}
	}

	/**
	 * Same scheme for the movies string from getMovies, with the count in movies_num that
	 * rl_dianying checks.
	 */
	private void onResume_setMovies() {
		for (View v : new View[] { ll_dianying_one, ll_dianying_two, ll_dianying_three, ll_dianying_four, ll_dianying_five }) {
			v.setVisibility(View.GONE); // 先都收起，下面只显示存着的几条
		}
		if(util.getMovies()!=null){
			movies_num=util.getMovies().split("\\|\\|").length;
			LogUtils.i(util.getMovies()+"   "+movies_num);
			if(1==movies_num){
				if(!"".equals(util.getMovies().split("\\|\\|")[0])){
					ll_dianying_one.setVisibility(View.VISIBLE);
					tv_dianying_one.setText(util.getMovies().split("\\|\\|")[0]);
				}
			}else if(2==movies_num){
				ll_dianying_one.setVisibility(View.VISIBLE);
				tv_dianying_one.setText(util.getMovies().split("\\|\\|")[0]);
				ll_dianying_two.setVisibility(View.VISIBLE);
				tv_dianying_two.setText(util.getMovies().split("\\|\\|")[1]);
			}else if(3==movies_num){
				ll_dianying_one.setVisibility(View.VISIBLE);
				tv_dianying_one.setText(util.getMovies().split("\\|\\|")[0]);
				ll_dianying_two.setVisibility(View.VISIBLE);
				tv_dianying_two.setText(util.getMovies().split("\\|\\|")[1]);
				ll_dianying_three.setVisibility(View.VISIBLE);
				tv_dianying_three.setText(util.getMovies().split("\\|\\|")[2]);
			}else if(4==movies_num){
				ll_dianying_one.setVisibility(View.VISIBLE);
				tv_dianying_one.setText(util.getMovies().split("\\|\\|")[0]);
				ll_dianying_two.setVisibility(View.VISIBLE);
				tv_dianying_two.setText(util.getMovies().split("\\|\\|")[1]);
				ll_dianying_three.setVisibility(View.VISIBLE);
				tv_dianying_three.setText(util.getMovies().split("\\|\\|")[2]);
				ll_dianying_four.setVisibility(View.VISIBLE);
				tv_dianying_four.setText(util.getMovies().split("\\|\\|")[3]);
			}else if(5==movies_num){
				ll_dianying_one.setVisibility(View.VISIBLE);
				tv_dianying_one.setText(util.getMovies().split("\\|\\|")[0]);
				ll_dianying_two.setVisibility(View.VISIBLE);
				tv_dianying_two.setText(util.getMovies().split("\\|\\|")[1]);
				ll_dianying_three.setVisibility(View.VISIBLE);
				tv_dianying_three.setText(util.getMovies().split("\\|\\|")[2]);
				ll_dianying_four.setVisibility(View.VISIBLE);
				tv_dianying_four.setText(util.getMovies().split("\\|\\|")[3]);
				ll_dianying_five.setVisibility(View.VISIBLE);
				tv_dianying_five.setText(util.getMovies().split("\\|\\|")[4]);
			}
		}
	}

	/**
	 * Same scheme for the books string from getBooks, with the count in book_num that tv_books_add
	 * checks.
	 */
	private void onResume_setBooks() {
		for (View v : new View[] { ll_books_one, ll_books_two, ll_books_three, ll_books_four, ll_books_five }) {
			v.setVisibility(View.GONE); // 先都收起，下面只显示存着的几条
		}
		if(util.getBooks()!=null){
			book_num=util.getBooks().split("\\|\\|").length;
			LogUtils.i(util.getBooks()+"   "+book_num);
			if(1==book_num){
				if(!"".equals(util.getBooks().split("\\|\\|")[0])){
					ll_books_one.setVisibility(View.VISIBLE);
					tv_books_one.setText(util.getBooks().split("\\|\\|")[0]);
				}
			}else if(2==book_num){
				ll_books_one.setVisibility(View.VISIBLE);
				tv_books_one.setText(util.getBooks().split("\\|\\|")[0]);
				ll_books_two.setVisibility(View.VISIBLE);
				tv_books_two.setText(util.getBooks().split("\\|\\|")[1]);
			}else if(3==book_num){
				ll_books_one.setVisibility(View.VISIBLE);
				tv_books_one.setText(util.getBooks().split("\\|\\|")[0]);
				ll_books_two.setVisibility(View.VISIBLE);
				tv_books_two.setText(util.getBooks().split("\\|\\|")[1]);
				ll_books_three.setVisibility(View.VISIBLE);
				tv_books_three.setText(util.getBooks().split("\\|\\|")[2]);
			}else if(4==book_num){
				ll_books_one.setVisibility(View.VISIBLE);
				tv_books_one.setText(util.getBooks().split("\\|\\|")[0]);
				ll_books_two.setVisibility(View.VISIBLE);
				tv_books_two.setText(util.getBooks().split("\\|\\|")[1]);
				ll_books_three.setVisibility(View.VISIBLE);
				tv_books_three.setText(util.getBooks().split("\\|\\|")[2]);
				ll_books_four.setVisibility(View.VISIBLE);
				tv_books_four.setText(util.getBooks().split("\\|\\|")[3]);
			}else if(5==book_num){
				ll_books_one.setVisibility(View.VISIBLE);
				tv_books_one.setText(util.getBooks().split("\\|\\|")[0]);
				ll_books_two.setVisibility(View.VISIBLE);
				tv_books_two.setText(util.getBooks().split("\\|\\|")[1]);
				ll_books_three.setVisibility(View.VISIBLE);
				tv_books_three.setText(util.getBooks().split("\\|\\|")[2]);
				ll_books_four.setVisibility(View.VISIBLE);
				tv_books_four.setText(util.getBooks().split("\\|\\|")[3]);
				ll_books_five.setVisibility(View.VISIBLE);
				tv_books_five.setText(util.getBooks().split("\\|\\|")[4]);
			}
		}
	
	}

	/**
	 * Writes all six lists back from the rows on screen whenever this screen leaves the front.
	 * This keeps the store matching what the user sees, including rows blanked by a delete, before
	 * onResume reads it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.i(util.getChumodi()+"*********"+chumodi_num);
		onPause_Books();
		onPause_Movies();
		onPause_Interests();
		onPause_Chumodi();
		onPause_Stars();
		onPause_Music();
		LogUtils.i(util.getChumodi()+"*********"+chumodi_num);
	}

	/**
	 * Rebuilds the stored music string from the first musics_num slots, skipping empty slots and
	 * ending each kept entry with '||'. Counts of 0 or above 5 store an empty string.
	 */
	private void onPause_Music() {
		// With one entry, a blanked slot (a deleted row) stores an empty string, which
		// onResume_setMusic then shows as no rows.
		if (1 == musics_num) {
			if (!"".equals(tv_yinyue_one.getText().toString())) {
				util.setMusic(tv_yinyue_one.getText().toString()+ "||");
			} else {
				util.setMusic("");
			}
		} else if (2 == musics_num) {
			// The first slot replaces the stored string, and every later non-empty slot is
			// appended to what was just stored. deleteDialog clears the store first, so when slot
			// one is blank the appends start from an empty string.
			if (!"".equals(tv_yinyue_one.getText().toString())) {
				util.setMusic( tv_yinyue_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_yinyue_two.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_two.getText().toString()
						+ "||");
			}
		} else if (3 == musics_num) {
			if (!"".equals(tv_yinyue_one.getText().toString())) {
				util.setMusic(tv_yinyue_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_yinyue_two.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_yinyue_three.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_three.getText().toString()
						+ "||");
			}
		} else if (4 == musics_num) {
			if (!"".equals(tv_yinyue_one.getText().toString())) {
				util.setMusic( tv_yinyue_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_yinyue_two.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_yinyue_three.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_yinyue_four.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_four.getText().toString()
						+ "||");
			}
		} else if (5 ==musics_num) {
			// Example with five entries where slot two was deleted after the store was cleared:
			// "A||" then "A||C||", "A||C||D||" and finally "A||C||D||E||", four entries for the
			// next split.
			if (!"".equals(tv_yinyue_one.getText().toString())) {
				util.setMusic( tv_yinyue_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_yinyue_two.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_yinyue_three.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_yinyue_four.getText().toString())) {
				util.setMusic( util.getMusic()+ tv_yinyue_four.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_yinyue_five.getText().toString())) {
				util.setMusic(util.getMusic()+ tv_yinyue_five.getText().toString()
						+ "||");
			}
		}  else {
			// Reached when the count is 0 or above 5, so the store is emptied.
			util.setMusic("");
		}
		
	}

	/**
	 * Same rebuild for the stars slots into setStars. The single-entry branch also logs the result
	 * after each write.
	 */
	private void onPause_Stars() {
		if (1 == stars_num) {
			if (!"".equals(tv_mingxing_one.getText().toString())) {
				util.setStars(tv_mingxing_one.getText().toString()+ "||");
				LogUtils.i(util.getStars()+"*********"+stars_num);
			} else {
				util.setStars("");
				LogUtils.i(util.getStars()+"*********"+stars_num);
			}
		} else if (2 == stars_num) {
			if (!"".equals(tv_mingxing_one.getText().toString())) {
				util.setStars( tv_mingxing_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_mingxing_two.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_two.getText().toString()
						+ "||");
			}
		} else if (3 == stars_num) {
			if (!"".equals(tv_mingxing_one.getText().toString())) {
				util.setStars(tv_mingxing_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_mingxing_two.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_mingxing_three.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_three.getText().toString()
						+ "||");
			}
		} else if (4 == stars_num) {
			if (!"".equals(tv_mingxing_one.getText().toString())) {
				util.setStars( tv_mingxing_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_mingxing_two.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_mingxing_three.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_mingxing_four.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_four.getText().toString()
						+ "||");
			}
		} else if (5 ==stars_num) {
			if (!"".equals(tv_mingxing_one.getText().toString())) {
				util.setStars( tv_mingxing_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_mingxing_two.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_mingxing_three.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_mingxing_four.getText().toString())) {
				util.setStars( util.getStars()+ tv_mingxing_four.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_mingxing_five.getText().toString())) {
				util.setStars(util.getStars()+ tv_mingxing_five.getText().toString()
						+ "||");
			}
		}  else {
			// Reached when the count is 0 or above 5, so the store is emptied and the result
			// logged.
			util.setStars("");
			LogUtils.i(util.getStars()+"*********"+stars_num);
		}
	}

	/**
	 * Same rebuild for the chumodi slots into setChumodi, logging the old stored value first.
	 */
	private void onPause_Chumodi() {
		LogUtils.i("出没地：   "+util.getChumodi());
		if (1 == chumodi_num) {
			if (!"".equals(tv_chumodi_one.getText().toString())) {
				util.setChumodi(tv_chumodi_one.getText().toString()+ "||");
			} else {
				util.setChumodi("");
			}
		} else if (2 == chumodi_num) {
			if (!"".equals(tv_chumodi_one.getText().toString())) {
				util.setChumodi( tv_chumodi_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_chumodi_two.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_two.getText().toString()
						+ "||");
			}
		} else if (3 == chumodi_num) {
			if (!"".equals(tv_chumodi_one.getText().toString())) {
				util.setChumodi(tv_chumodi_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_chumodi_two.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_chumodi_three.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_three.getText().toString()
						+ "||");
			}
		} else if (4 == chumodi_num) {
			if (!"".equals(tv_chumodi_one.getText().toString())) {
				util.setChumodi( tv_chumodi_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_chumodi_two.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_chumodi_three.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_chumodi_four.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_four.getText().toString()
						+ "||");
			}
		} else if (5 ==chumodi_num) {
			if (!"".equals(tv_chumodi_one.getText().toString())) {
				util.setChumodi( tv_chumodi_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_chumodi_two.getText().toString())) {
				util.setChumodi(util.getChumodi()+ tv_chumodi_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_chumodi_three.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_chumodi_four.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_four.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_chumodi_five.getText().toString())) {
				util.setChumodi( util.getChumodi()+ tv_chumodi_five.getText().toString()
						+ "||");
			}
		} else {
			util.setChumodi("");
			LogUtils.i(util.getChumodi()+"*********"+chumodi_num);
		}
	}

	/**
	 * Same rebuild for the interests slots into setInterests.
	 */
	private void onPause_Interests() {
		if (1 == xingqu_num) {
			if (!"".equals(tv_xingqu_one.getText().toString())) {
				util.setInterests(tv_xingqu_one.getText().toString()+ "||");
			} else {
				util.setInterests("");
			}
		} else if (2 == xingqu_num) {
			if (!"".equals(tv_xingqu_one.getText().toString())) {
				util.setInterests( tv_xingqu_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_xingqu_two.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_two.getText().toString()
						+ "||");
			}
		} else if (3 == xingqu_num) {
			if (!"".equals(tv_xingqu_one.getText().toString())) {
				util.setInterests(tv_xingqu_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_xingqu_two.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_xingqu_three.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_three.getText().toString()
						+ "||");
			}
		} else if (4 == xingqu_num) {
			if (!"".equals(tv_xingqu_one.getText().toString())) {
				util.setInterests( tv_xingqu_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_xingqu_two.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_xingqu_three.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_xingqu_four.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_four.getText().toString()
						+ "||");
			}
		} else if (5 ==xingqu_num) {
			if (!"".equals(tv_xingqu_one.getText().toString())) {
				util.setInterests( tv_xingqu_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_xingqu_two.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_xingqu_three.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_xingqu_four.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_four.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_xingqu_five.getText().toString())) {
				util.setInterests( util.getInterests()+ tv_xingqu_five.getText().toString()
						+ "||");
			}
		}  else {
			util.setInterests("");
			LogUtils.i(util.getInterests()+"*********"+xingqu_num);
		}
	}

	/**
	 * Same rebuild for the movies slots into setMovies.
	 */
	private void onPause_Movies() {
		if (1 == movies_num) {
			if (!"".equals(tv_dianying_one.getText().toString())) {
				util.setMovies(tv_dianying_one.getText().toString()+ "||");
			} else {
				util.setMovies("");
			}
		} else if (2 == movies_num) {
			if (!"".equals(tv_dianying_one.getText().toString())) {
				util.setMovies( tv_dianying_one.getText().toString() + "||");
			}
			if (!"".equals(tv_dianying_two.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_two.getText().toString()
						+ "||");
			}
		} else if (3 == movies_num) {
			if (!"".equals(tv_dianying_one.getText().toString())) {
				util.setMovies( tv_dianying_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_dianying_two.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_dianying_three.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_three.getText().toString()
						+ "||");
			}
		} else if (4 == movies_num) {
			if (!"".equals(tv_dianying_one.getText().toString())) {
				util.setMovies(tv_dianying_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_dianying_two.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_dianying_three.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_dianying_four.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_four.getText().toString()
						+ "||");
			}
		} else if (5 ==movies_num) {
			if (!"".equals(tv_dianying_one.getText().toString())) {
				util.setMovies( tv_dianying_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_dianying_two.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_dianying_three.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_dianying_four.getText().toString())) {
				util.setMovies(util.getMovies()+ tv_dianying_four.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_dianying_five.getText().toString())) {
				util.setMovies( util.getMovies()+ tv_dianying_five.getText().toString()
						+ "||");
			}
		} else {
			util.setMovies("");
		}
	}

	/**
	 * Same rebuild for the books slots into setBooks.
	 */
	private void onPause_Books() {
		if (1 == book_num) {
			if (!"".equals(tv_books_one.getText().toString())) {
				util.setBooks(tv_books_one.getText().toString()+ "||");
			} else {
				util.setBooks("");
			}
		} else if (2 == book_num) {
			if (!"".equals(tv_books_one.getText().toString())) {
				util.setBooks(tv_books_one.getText().toString() + "||");
			}
			if (!"".equals(tv_books_two.getText().toString())) {
				util.setBooks(util.getBooks()+ tv_books_two.getText().toString()
						+ "||");
			}
		} else if (3 == book_num) {
			if (!"".equals(tv_books_one.getText().toString())) {
				util.setBooks(tv_books_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_books_two.getText().toString())) {
				util.setBooks(util.getBooks()+ tv_books_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_books_three.getText().toString())) {
				util.setBooks(util.getBooks()+ tv_books_three.getText().toString()
						+ "||");
			}
		} else if (4 == book_num) {
			if (!"".equals(tv_books_one.getText().toString())) {
				util.setBooks( tv_books_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_books_two.getText().toString())) {
				util.setBooks(util.getBooks()+ tv_books_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_books_three.getText().toString())) {
				util.setBooks( util.getBooks()+ tv_books_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_books_four.getText().toString())) {
				util.setBooks( util.getBooks()+ tv_books_four.getText().toString()
						+ "||");
			}
		} else if (5 ==book_num) {
			if (!"".equals(tv_books_one.getText().toString())) {
				util.setBooks( tv_books_one.getText().toString()+ "||");
			}
			if (!"".equals(tv_books_two.getText().toString())) {
				util.setBooks( util.getBooks()+ tv_books_two.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_books_three.getText().toString())) {
				util.setBooks(util.getBooks()+ tv_books_three.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_books_four.getText().toString())) {
				util.setBooks( util.getBooks()+ tv_books_four.getText().toString()
						+ "||");
			}
			if (!"".equals(tv_books_five.getText().toString())) {
				util.setBooks( util.getBooks()+ tv_books_five.getText().toString()
						+ "||");
			}
		} else {
			util.setBooks("");
		}

	}

	/**
	 * Returns this activity, so that anonymous listeners and helpers that need a Context or
	 * Activity can reach it without the outer-class syntax.
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * Called by the framework's managed-dialog mechanism when showDialog gets an id it has not
	 * built yet; the same dialog object is reused on later showDialog calls with that id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATA_PICKER_ID:
			// The initial year, month and day are passed straight to the picker, and the user's
			// choice arrives in onDateSetListener.
			dialog = new DatePickerDialog(this, onDateSetListener, 1995, 12, 1);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// The picker reports a zero-based month, so every consumer below adds one.
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			mYear = year;
			mMonth = month;
			mDay = dayOfMonth;

			// ageStr is replaced here, so the age, sign and later upload all follow the picked
			// date rather than the incoming extra.
			ageStr = updateDisplay(); // 更新日期
			ageTextView.setText(GetAge.age(ageStr));
			xingzuoTextView.setText(GetAge.getAstro(mMonth + 1, mDay));

		}
	};

	/**
	 * Formats the picked date with month and day padded to two digits. Example: year 1998, month
	 * index 2 and day 5 give "1998-03-05", while month index 10 and day 17 give "1998-11-17"
	 * through the last return.
	 */
	private String updateDisplay() {
		if (mMonth + 1 < 10 && mDay < 10) {
			return mYear + "-" + "0" + (mMonth + 1) + "-" + "0" + mDay;
		} else if (mMonth + 1 < 10 && mDay >= 10) {
			return mYear + "-" + "0" + (mMonth + 1) + "-" + mDay;
		} else if (mMonth + 1 >= 10 && mDay < 10) {
			return mYear + "-" + (mMonth + 1) + "-" + "0" + mDay;
		}
		return mYear + "-" + (mMonth + 1) + "-" + mDay;
	}

	/**
	 * Looks up the views used by onClick and SetDate, creates the preference store and reads the
	 * device ID. It has to run before SetOnClick, which attaches listeners to these views.
	 */
	private void initView() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); // 取出IMEI
		imei = tm.getDeviceId();
		// Opens the store named by Constants.SAVE_USER; every profile field on this screen is read
		// from and written to it.
		util = new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
		myApplication = (MyApplication) getApplicationContext();
		nicnameEditText = (EditText) findViewById(R.id.nicnameEditText);
		personlEditText = (EditText) findViewById(R.id.personlEditText);
		cityTextView = (TextView) findViewById(R.id.cityTextView);
		personlhead = (TextView) findViewById(R.id.personlhead);
		phoetImageView = (RoundAngleImageView) findViewById(R.id.phoetImageView);
		okImageView = (ImageView) findViewById(R.id.okImageView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		maleTextView = (TextView) findViewById(R.id.maleTextView);
		femaleTextView = (TextView) findViewById(R.id.femaleTextView);
		xingzuoTextView = (TextView) findViewById(R.id.xingzuoTextView);
		ageTextView = (TextView) findViewById(R.id.ageTextView);
		myschoolLayout = (RelativeLayout) findViewById(R.id.myschoolLayout);
	}

	private void SetOnClick() {
		maleTextView.setOnClickListener(this);
		femaleTextView.setOnClickListener(this);
		phoetImageView.setOnClickListener(this);
		myschoolLayout.setOnClickListener(this);
		okImageView.setOnClickListener(this);
		ageTextView.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Routes taps from the views wired in SetOnClick. Age and gender may be changed only while
	 * registering, or when editing with sanfang "1"; otherwise a toast refuses the change.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The back arrow gives the same confirmation as the hardware back key handled in
			// onKeyDown.
			ShowDialog();
			break;
		case R.id.ageTextView:
			if (type.equals("1")) {
				showDialog(DATA_PICKER_ID);
			} else if (type.equals("2")) {
				if("1".equals(sanfang)){
					showDialog(DATA_PICKER_ID);
				}else{
					Toast.makeText(getActivity(), "不能修改年龄", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.okImageView:

			check();
			break;
		case R.id.phoetImageView:
			LogUtils.i("设置头像");
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(
					(View) getActivity().findViewById(R.id.rl_person), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.maleTextView:
			// The male and female buttons work as a pair: the chosen one is coloured, the other
			// greyed, and sex records the choice.
			if (type.equals("1")) {
				maleTextView.setBackgroundResource(R.color.lanse);
				femaleTextView.setBackgroundResource(R.color.huise);
				sex = "m";
			} else if (type.equals("2")) {
				if("1".equals(sanfang)){
					maleTextView.setBackgroundResource(R.color.lanse);
					femaleTextView.setBackgroundResource(R.color.huise);
					sex = "m";
				}else{
					Toast.makeText(getActivity(), "不能修改性别", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.femaleTextView:
			if (type.equals("1")) {
				femaleTextView.setBackgroundResource(R.color.fenhong);
				maleTextView.setBackgroundResource(R.color.huise);
				sex = "f";
			} else if (type.equals("2")) {
				if("1".equals(sanfang)){
					femaleTextView.setBackgroundResource(R.color.fenhong);
					maleTextView.setBackgroundResource(R.color.huise);
					sex = "f";
				}else{
					Toast.makeText(getActivity(), "不能修改性别", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.myschoolLayout:
			// The school and city chosen there are picked up by onResume from the store when this
			// screen returns.
			Intent intent = new Intent(PerfectPersonalActivity.this,
					LogonMySchoolActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Asks before leaving without saving. The negative button only closes the dialog.
	 */
	private void ShowDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("还没有保存，确认要返回吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 清除本地数据
				if("1".equals(sanfang)){
					util.setId("");
				}
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Validates the form in order and stops at the first failure: nickname 3 to 12 characters,
	 * intro at most 20, age at most 23, non-empty school, non-empty city. It then branches on type
	 * to the confirmation dialog or a direct edit, after a network check in both flows.
	 */
	private void check() {
		if (nicnameEditText.getText().toString().length() < 3
				|| nicnameEditText.getText().toString().length() > 12) {
			Toast.makeText(getActivity(), "昵称为3-12个字", Toast.LENGTH_SHORT).show();
		} else if (personlEditText.getText().toString().length() > 20) {
			Toast.makeText(getActivity(), "个人介绍字数为0-20", Toast.LENGTH_SHORT).show();
		} else {
			LogUtils.i(ageTextView.getText().toString() + ageStr);
			// An empty age text skips the limit; otherwise the text has to parse as an integer,
			// and for example "24" is rejected.
			if ((!"".equals(ageTextView.getText().toString()))
					&& (ageTextView.getText().toString() != null)
					&& (Integer.valueOf(ageTextView.getText().toString()) > 23)) {
				Toast.makeText(getActivity(), "年龄不能大于23岁", Toast.LENGTH_SHORT).show();
			} else if ("".equals(util.getSchool())) {
				Toast.makeText(getActivity(), "添加自己的学校", Toast.LENGTH_SHORT).show();
			} else if ("".equals(util.getcity())) {
				Toast.makeText(getActivity(), "请添加城市", Toast.LENGTH_SHORT).show();
			} else if (type.equals("1")) {
				LogUtils.i("" + type);
				// Registering requires a cropped photo (ImageUrl set in the CROP_PICTURE branch)
				// and no faceimg extra; otherwise the user is asked to upload a picture.
				if (ImageUrl != null && faceimg == null) {
					LogUtils.i("" + ImageUrl);
					LogUtils.i(sex);
					if (Utils.isNetworkAvailable(getActivity())) {
						String xingbie;
						if ("f".equals(sex)) {
							xingbie = "女";
						} else {
							xingbie = "男";
						}
						// Birth date and gender are repeated in the confirmation text because
						// onClick refuses later edits of both for most edit flows.
						saveDialog(getActivity(), "您的出生年月: " + ageStr + ", 性别:"
								+ xingbie + ", 一旦注册无法更改,您确认注册吗?", type);
					} else {
						Toast.makeText(getActivity(), R.string.Net_not_work,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请上传头像", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (type.equals("2")) {
				LogUtils.i("" + type); // 说明正在修改用户信息
				LogUtils.i("" + ImageUrl);
				if (faceimg == null && "".equals(faceimg)) {
					Toast.makeText(getActivity(), "请上传头像", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (Utils.isNetworkAvailable(getActivity())) {
						String xingbie;
						if ("f".equals(sex)) {
							xingbie = "女";
						} else {
							xingbie = "男";
						}
						// sanfang "1" goes through the same confirmation, but saveDialog gets type
						// "2" and so ends in EditDateToNet, not registration. Other edits are sent
						// without asking.
						if("1".equals(sanfang)){
							saveDialog(getActivity(), "您的出生年月: " + ageStr + ", 性别:"
									+ xingbie + ", 一旦注册无法更改,您确认注册吗?", type);
						}else{
							EditDateToNet();
						}
					} else {
						Toast.makeText(getActivity(), R.string.Net_not_work,
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}

	/**
	 * Sends the edited profile to Constants.EDITUSER. It identifies the user by the stored id and
	 * takes the list fields straight from the store, which onPause keeps in step with the rows on
	 * screen.
	 */
	private void EditDateToNet() {
		// Pads single-digit month and day to two digits: "1998-3-5" becomes "1998-03-05". A string
		// not made of three dash-separated parts is sent unchanged.
		if (ageStr != null) {
			String[] sAge = ageStr.split("-");
			if (sAge.length == 3) {
				if (sAge[1].length() == 1) {
					sAge[1] = "0" + sAge[1];
				}
				if (sAge[2].length() == 1) {
					sAge[2] = "0" + sAge[2];
				}
				ageStr = sAge[0] + "-" + sAge[1] + "-" + sAge[2];
			}
		}
		LogUtils.i("EditDateToNet" + "   " + (type + "===" + ageStr));
		LogUtils.i("是否是新增加的学校    " + util.getPleaseSchool());
		// An empty pleaseSchool value is saved as "0" in the store before it is read into the
		// request.
		if("".equals(util.getPleaseSchool())){
			util.setPleaseSchool("0");
		}
		LogUtils.i("学籍：    "+util.getXueji());
		LogUtils.i(util.getId());
		LogUtils.i(nicnameEditText.getText().toString());
		LogUtils.i(personlEditText.getText().toString());
		LogUtils.i(util.getcity());
		LogUtils.i(util.getSchool());
		LogUtils.i(util.getXueji());
		LogUtils.i(util.getInterests());
		LogUtils.i(util.getChumodi());
		LogUtils.i(util.getStars());
		RequestParams params = new RequestParams();
		/* 修改用户信息 */
		params.put("uid", util.getId());// 用户id
		params.put("nickName", nicnameEditText.getText().toString());// 昵称
		params.put("intro", personlEditText.getText().toString());// 个人介绍
		params.put("city", util.getcity());// 城市
		params.put("school", util.getSchool());// 学校
		params.put("xuej", util.getXueji());
		params.put("pleaseSchool", util.getPleaseSchool());
		params.put("interests", util.getInterests());
		params.put("books", util.getBooks());
		params.put("stars", util.getStars());
		params.put("movies", util.getMovies());
		params.put("musics", util.getMusic());
		params.put("addresss", util.getChumodi());
		params.put("qgzk", util.getQinggan());
		params.put("birthday", ageStr);// 生日
		params.put("sex", sex);
		// Edits without a new crop send no faceimg part. If the file is missing, put throws
		// FileNotFoundException, which is only printed, and the request goes out without the
		// image.
		if (ImageUrl != null) {
			LogUtils.i("ImageUrl" + "     " + ImageUrl);
			try {
				params.put("faceimg", new File(ImageUrl));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The response goes to the shared aHandler, which tells edit from registration by the type
		// field.
		HttpUtil.post(
				Constants.EDITUSER,
				params, aHandler);
	}

	/**
	 * Sends a new registration to Constants.REGESTER with the email and password from the store,
	 * the form fields, the six stored lists, the device ID and the cropped photo.
	 */
	private void SaveDateToNet() {
		if (ageStr != null) {
			// Same two-digit padding as in EditDateToNet, applied to ageStr in place so the stored
			// field also changes.
			String[] sAge = ageStr.split("-");
			if (sAge.length == 3) {
				if (sAge[1].length() == 1) {
					sAge[1] = "0" + sAge[1];
				}
				if (sAge[2].length() == 1) {
					sAge[2] = "0" + sAge[2];
				}
				ageStr = sAge[0] + "-" + sAge[1] + "-" + sAge[2];
			}
		}
		LogUtils.i("SaveDateToNet" + "   " + type);
		LogUtils.i(util.getEmail());
		LogUtils.i(nicnameEditText.getText().toString());
		LogUtils.i(personlEditText.getText().toString());
		LogUtils.i(util.getcity());
		LogUtils.i(util.getSchool());
		LogUtils.i("是否是新增加的学校    " + util.getPleaseSchool());
		LogUtils.i(util.getXueji());
		RequestParams params = new RequestParams();
		/* 注册 */
		params.put("mail", util.getEmail());// 邮箱
		params.put("pwd", util.getPasswd());// 密码
		params.put("birthday", ageStr);// 生日
		params.put("nickName", nicnameEditText.getText().toString());// 昵称
		params.put("sex", sex);
		params.put("intro", personlEditText.getText().toString());// 个人介绍
		params.put("city", util.getcity());// 城市
		params.put("school", util.getSchool());// 学校
		params.put("xuej", util.getXueji());
		params.put("pleaseSchool", util.getPleaseSchool());
		params.put("interests", util.getInterests());
		params.put("books", util.getBooks());
		params.put("stars", util.getStars());
		params.put("movies", util.getMovies());
		params.put("musics", util.getMusic());
		params.put("addresss", util.getChumodi());
		params.put("qgzk", util.getQinggan());
		params.put("imei", imei);
		// On this path check() has already required ImageUrl to be non-null, so the file part is
		// always built from the saved crop.
		try {
			params.put("faceimg", new File(ImageUrl));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.post(Constants.REGESTER, params,
				aHandler);
	}

	/**
	 * Called after a successful request. An edit returns XIUGAI to the caller and closes; any
	 * other type opens RegesterOKActivity with tab page 2 and closes this screen.
	 */
	protected void regesterOK() {
		if (type.equals("2")) {
			Intent intent = new Intent();
			setResult(XIUGAI, intent);
			finish();
		} else {
			Intent intent = new Intent(this, RegesterOKActivity.class);
			intent.putExtra("tabPage", 2);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Shared response handler for both senders. loopj delivers these callbacks on the thread that
	 * created it, here the main thread, so they can show toasts and start activities directly.
	 */
	private AsyncHttpResponseHandler aHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			// Shows the blocking progress dialog for the whole request; onSuccess and onFailure
			// dismiss it.
			showRequestDialog();
		}

		@Override
		public void onSuccess(String arg0) {
			LogUtils.i("修改返回的结果： " + arg0 + " type  " + type);
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			try {
				// Server status codes are checked before any JSON parsing. Each shows a toast and
				// leaves the user on the form to correct it.
				if (arg0.equals(Constants.MAIL_IS_USERED)) {
					Toast.makeText(getActivity(), "该邮箱已经被注册过", Toast.LENGTH_LONG)
							.show();
				}
				else if(arg0.equals(Constants.CITY_IS_NONE)){
					Toast.makeText(getActivity(), "城市不能为空", Toast.LENGTH_LONG)
					.show();
				}
				else if(arg0.equals(Constants.SCHOOL_IS_NONE)){
					Toast.makeText(getActivity(), "学校不能为空", Toast.LENGTH_LONG)
					.show();
				}
				 else if ("1".equals(type)) {
					ParsingJson parsingJson = new ParsingJson();
					user = parsingJson.setUserJson(arg0);
					if (user != null) {
						Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_LONG)
								.show();
						// 保存用户信息
						util.setId(user.getUser_id());
						util.setName(user.getUser_nickName());
						util.setFaceImg(user.getUser_usingPicUrl());
						util.setEmail(user.getUser_email());
						regesterOK();
					} else {
						Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					// Edit reply: every profile field the server returned replaces the stored one,
					// so the lists shown next come from the server, not from the local rows.
					ParsingJson parsingJson = new ParsingJson();
					user = parsingJson.setUserJson(arg0);
					if (user == null) {
						Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_LONG)
								.show();
						finish();

					}
					util.setFaceImg(user.getUser_usingPicUrl());
					util.setEmail(user.getUser_email());
					util.setId(user.getUser_id());
					util.setName(user.getUser_nickName());
					util.setSchool(user.getUser_school());
					util.setcity(user.getUser_city());
					util.setBooks(user.getUser_books());
					util.setStars(user.getUser_stars());
					util.setInterests(user.getUser_interests());
					util.setMovies(user.getUser_movies());
					util.setMusic(user.getUser_music());
					util.setQinggan(user.getUser_qgzk());
					util.setIntro(user.getUser_introduction());
					// sanfang "1" goes straight to MainActivity on tab page 2; other edits return
					// to the caller through regesterOK.
					if("1".equals(sanfang)){
						Intent intent = new Intent(PerfectPersonalActivity.this, MainActivity.class);
						intent.putExtra("tabPage", 2);
						startActivity(intent);
						finish();
					}else{
						regesterOK();
					}
				}
			} catch (Exception e) {
				// Any exception thrown while handling the reply is printed and swallowed, leaving
				// the screen open.
				e.printStackTrace();
			}
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable error) {
			// On a network failure the form stays as it is, so the user can press save again.
			LogUtils.i("注册超时" + error);

			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			Toast.makeText(PerfectPersonalActivity.this,
					getString(R.string.current_network_status_is_bad),
					Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * The single progress dialog: showRequestDialog replaces it, and the handler's success and
	 * failure callbacks dismiss it.
	 */
	private Dialog mDialog = null;
	/**
	 * Popup of picture sources, created on each avatar tap and dismissed by itemsOnClick before it
	 * starts the chosen source.
	 */
	private SelectPicPopupWindow menuWindow;
	NotAvoidDialog.Builder Backbuilder;

	/**
	 * Dismisses any earlier progress dialog before creating a new one, so at most one is showing.
	 * Failures while creating or showing it are ignored.
	 */
	private void showRequestDialog() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = DialogFactory.creatRequestDialog(this, "");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is closed first, whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_taking_pictures:
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Code 2 equals CROP, so the camera result goes straight to the crop branch of
				// onActivityResult.
				int REQUEST_CODE = 2;
				SharedPreferences prName = getSharedPreferences("temp",
						MODE_PRIVATE);
				String tempImageUrl = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				// The last temporary photo, named in the "temp" preferences under tempName, is
				// deleted before a new name is chosen, which keeps at most one such file from this
				// flow.
				String Name = prName.getString("tempName", "");
				ImageTools.deletePhotoAtPathAndName(tempImageUrl, Name);
				// The name is the current time in milliseconds plus ".jpg", so each capture gets a
				// new file.
				String fileName = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				// The name is committed before launching, so the CROP branch can rebuild the
				// file's URI when the camera returns no data.
				SharedPreferences.Editor editor = prName.edit();
				editor.putString("tempName", fileName);
				editor.commit();

				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), fileName));
				// 直接使用，没有缩小
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
				break;
			// 相册
			case R.id.btn_photo_album:

				/** 打开系统相册 */
				Intent openAlbumIntent = new Intent(
						Intent.ACTION_GET_CONTENT);
				// The album uses code 2 as well, so a picked image also goes to the crop branch.
				int REQUEST_CODE1 = 2;
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, REQUEST_CODE1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored and the avatar keeps its current image.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case TAKE_PICTURE:
				// Decodes a fixed image.jpg from external storage, shrinks it by SCALE, shows it
				// and saves the small copy under a millisecond name.
				Bitmap bitmap = BitmapFactory
						.decodeFile(Environment.getExternalStorageDirectory()
								+ "/image.jpg");
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				// The full-size bitmap is recycled once the scaled copy exists, to release its
				// memory early.
				bitmap.recycle();
				phoetImageView.setImageBitmap(newBitmap);
				ImageTools.savePhotoToSDCard(newBitmap,
						Environment.getExternalStorageDirectory()
								.getAbsolutePath(), String.valueOf(System
								.currentTimeMillis()));
				break;
			// 从相册中选择
			case CHOOSE_PICTURE:
				// Loads the chosen image through the content resolver and shows a copy shrunk by
				// SCALE; the original is recycled as soon as the copy exists.
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri

				Bitmap photo = null;
				try {
					photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);

					if (photo != null) {
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE,
								photo.getHeight() / SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
						phoetImageView.setImageBitmap(smallBitmap);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 拍照或相册选图后进行裁剪
			case CROP:

				// The album returns its picked URI in data. The camera, given EXTRA_OUTPUT, can
				// return no data, so its URI is rebuilt from the saved tempName.
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
					System.out.println("Data");
				} else {
					System.out.println("File");
					SharedPreferences prName = getSharedPreferences("temp",
							MODE_PRIVATE);
					String fileName = prName.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
				}

				// Asks for a square 500x500 crop whose result comes back as CROP_PICTURE.
				cropImage(uri, 500, 500, CROP_PICTURE);
				break;
			// 裁剪结果
			case CROP_PICTURE:
				Bitmap croppedPhoto = null;
				// data has to be non-null here; the crop result is read from its URI first.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					croppedPhoto = BitmapFactory.decodeFile(photoUri.getPath());
				}
				// If the URI gave no decodable file, the bitmap returned in extras (requested by
				// return-data in cropImage) is used instead.
				if (croppedPhoto == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						croppedPhoto = (Bitmap) extra.get("data");
					}
				}
				if (croppedPhoto != null) { // 裁剪返回的文件或 data 里的图都作为要上传的头像
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						croppedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						// ImageUrl is set only when a cropped bitmap was obtained; check() and
						// both senders use it as the photo to upload.
						ImageUrl = PictureCompress.saveBitmapToSDCard(croppedPhoto,
								Constants.IMG_PHOTO_PNG);
				}
				phoetImageView.setImageBitmap(croppedPhoto);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 裁剪图片方法实现
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Starts the system crop screen through the com.android.camera.action.CROP intent on the
		// given image. The result comes back to onActivityResult under the given request code.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		// Aspect 1:1 keeps the crop square, matching the equal outputX and outputY that the caller
		// passes (500 each).
		intent.putExtra("aspectY", 1);
		// 输出图片大小
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		// Asks the crop screen to return the bitmap itself in the "data" extra, which the
		// CROP_PICTURE branch falls back to.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	@OnClick(R.id.rl_qinggan)
	public void rl_qinggan(View v) {
		// Opens the relationship-status screen; onResume shows the stored value when this screen
		// returns.
		Intent intent = new Intent(this, QingganActivity.class);
		startActivity(intent);

	}

	@OnClick(R.id.rl_xingqu)
	public void rl_xingqu(View v) {
		// Five is the number of rows each list has, so a sixth interest is refused here; the count
		// comes from the last onResume_setInterests.
		if(5==xingqu_num){
			Toast.makeText(getActivity(), "兴趣个数已达上限，请先删除再添加", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, HobbyActivity.class);
			startActivity(intent);
		}

	}

	@OnClick(R.id.rl_mingxing)
	public void rl_mingxing(View v) {
		// Same five-entry limit for the stars list.
		if(5==stars_num){
			Toast.makeText(getActivity(), "明星个数已达上限，请先删除再添加", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, StarsActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.rl_yinyu)
	public void rl_yinyu(View v) {
		// Same five-entry limit for the music list.
		if(5==musics_num){
			Toast.makeText(getActivity(), "音乐个数已达上限，请先删除再添加", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, MusicsActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.rl_chumodi)
	public void rl_chumodi(View v) {
		// Same five-entry limit for the chumodi list.
		if(5==chumodi_num){
			Toast.makeText(getActivity(), "出没地点个数已达上限，请先删除再添加", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, ChumodiActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.rl_dianying)
	public void rl_dianying(View v) {
		// Same five-entry limit for the movies list.
		if(5==movies_num){
			Toast.makeText(getActivity(), "电影个数已达上限，请先删除再添加", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, MovieActivity.class);
			startActivity(intent);
		}	
	}

	@OnClick(R.id.tv_books_add)
	public void tv_books_add(View v) {	
		// Same five-entry limit for the books list, bound to the add text view rather than a row
		// layout.
		if(5==book_num){
			Toast.makeText(getActivity(), "图书个数已达上限，请先删除再添加", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, BookActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.ll_books_one)
	public void ll_books_one(View v) {
		// Each row handler passes its own slot, its row and its list key to deleteDialog, which
		// removes that entry after confirmation.
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_books_one, ll_books_one,"books");
	}

	@OnClick(R.id.ll_books_two)
	public void ll_books_two(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_books_two, ll_books_two,"books");
	}

	@OnClick(R.id.ll_books_three)
	public void ll_books_three(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_books_three, ll_books_three,"books");
	}

	@OnClick(R.id.ll_books_four)
	public void ll_books_four(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_books_four, ll_books_four,"books");
	}

	@OnClick(R.id.ll_books_five)
	public void ll_books_five(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_books_five, ll_books_five,"books");
	}

	@OnClick(R.id.ll_dianying_one)
	public void ll_dianying_one(View v) {
		// Movie row handlers use the key "dianying", which deleteDialog maps to the movies store.
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_dianying_one, ll_dianying_one,"dianying");
	}

	@OnClick(R.id.ll_dianying_two)
	public void ll_dianying_two(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_dianying_two, ll_dianying_two,"dianying");
	}

	@OnClick(R.id.ll_dianying_three)
	public void ll_dianying_three(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_dianying_three, ll_dianying_three,"dianying");
	}

	@OnClick(R.id.ll_dianying_four)
	public void ll_dianying_four(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_dianying_four, ll_dianying_four,"dianying");
	}

	@OnClick(R.id.ll_dianying_five)
	public void ll_dianying_five(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_dianying_five, ll_dianying_five,"dianying");
	}

	@OnClick(R.id.ll_chumodi_one)
	public void ll_chumodi_one(View v) {
		// Chumodi row handlers use the key "chumodi".
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_chumodi_one, ll_chumodi_one,"chumodi");
	}

	@OnClick(R.id.ll_chumodi_two)
	public void ll_chumodi_two(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_chumodi_two, ll_chumodi_two,"chumodi");
	}

	@OnClick(R.id.ll_chumodi_three)
	public void ll_chumodi_three(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_chumodi_three, ll_chumodi_three,"chumodi");
	}

	@OnClick(R.id.ll_chumodi_four)
	public void ll_chumodi_four(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_chumodi_four, ll_chumodi_four,"chumodi");
	}

	@OnClick(R.id.ll_chumodi_five)
	public void ll_chumodi_five(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_chumodi_five, ll_chumodi_five,"chumodi");
	}

	@OnClick(R.id.ll_xingqu_one)
	public void ll_xingqu_one(View v) {
		// Interest row handlers use the key "xingqu", which deleteDialog maps to the interests
		// store.
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_xingqu_one, ll_xingqu_one,"xingqu");
	}

	@OnClick(R.id.ll_xingqu_two)
	public void ll_xingqu_two(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_xingqu_two, ll_xingqu_two,"xingqu");
	}

	@OnClick(R.id.ll_xingqu_three)
	public void ll_xingqu_three(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_xingqu_three, ll_xingqu_three,"xingqu");
	}

	@OnClick(R.id.ll_xingqu_four)
	public void ll_xingqu_four(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_xingqu_four, ll_xingqu_four,"xingqu");
	}

	@OnClick(R.id.ll_xingqu_five)
	public void ll_xingqu_five(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_xingqu_five, ll_xingqu_five,"xingqu");
	}

	@OnClick(R.id.ll_mingxing_one)
	public void ll_mingxing_one(View v) {
		// Star row handlers use the key "mingxing", which deleteDialog maps to the stars store.
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_mingxing_one, ll_mingxing_one,"mingxing");
	}

	@OnClick(R.id.ll_mingxing_two)
	public void ll_mingxing_two(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_mingxing_two, ll_mingxing_two,"mingxing");
	}

	@OnClick(R.id.ll_mingxing_three)
	public void ll_mingxing_three(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_mingxing_three, ll_mingxing_three,"mingxing");
	}

	@OnClick(R.id.ll_mingxing_four)
	public void ll_mingxing_four(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_mingxing_four, ll_mingxing_four,"mingxing");
	}

	@OnClick(R.id.ll_mingxing_five)
	public void ll_mingxing_five(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_mingxing_five, ll_mingxing_five,"mingxing");
	}

	@OnClick(R.id.ll_yinyue_one)
	public void ll_yinyue_one(View v) {
		// Music row handlers use the key "yinyue", which deleteDialog maps to the music store.
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_yinyue_one, ll_yinyue_one,"yinyue");
	}

	@OnClick(R.id.ll_yinyue_two)
	public void ll_yinyue_two(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_yinyue_two, ll_yinyue_two,"yinyue");
	}

	@OnClick(R.id.ll_yinyue_three)
	public void ll_yinyue_three(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_yinyue_three, ll_yinyue_three,"yinyue");
	}

	@OnClick(R.id.ll_yinyue_four)
	public void ll_yinyue_four(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_yinyue_four, ll_yinyue_four,"yinyue");
	}

	@OnClick(R.id.ll_yinyue_five)
	public void ll_yinyue_five(View v) {
		deleteDialog(getActivity(), getString(R.string.confirm_to_delete),
				tv_yinyue_five, ll_yinyue_five,"yinyue");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the leave-without-saving confirmation instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowDialog();
		}
		// Returning true for every key code consumes all key-down events here, so none reach the
		// default handling.
		return true;
	}

	/**
	 * 确认提交的Dialog
	 */
	public void saveDialog(Context context, String msg, final String type) {
		// The type parameter shadows the field: "1" sends a registration through SaveDateToNet,
		// and any other value sends an edit through EditDateToNet. The dialog is dismissed after
		// the request starts.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder.setMessage(msg);
		customBuilder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("1".equals(type)) {
							SaveDateToNet();
						} else {
							EditDateToNet();
						}
						dialog.dismiss();
					}
				});

		customBuilder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

	public void deleteDialog(Context context, String msg, final TextView tv,
			final LinearLayout ll, final String type) {
		// Asks before removing a single list entry; the negative button only closes the dialog.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder.setMessage(msg);
		customBuilder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example with music entries A, B and C where B is removed: the slots
						// become A, empty, C; the store is cleared; onPause_Music (count 3) writes
						// "A||C||"; and onResume_setMusic splits that into 2 entries, shown in
						// rows one and two.
						tv.setText("");
						ll.setVisibility(View.GONE);
						// The keys here must match the strings the row handlers pass. An unknown
						// key only blanks and hides the row, and the store keeps the old entry.
						if("xingqu".equals(type)){
							util.setInterests(""); // 从空串重存：删掉的一条不再占位，后面的各条都留下
							onPause_Interests();
							onResume_setInterests(); // 个数按存下的重算，各条依次重排
						}else if("books".equals(type)){
							util.setBooks(""); // 从空串重存：删掉的一条不再占位，后面的各条都留下
							onPause_Books();
							onResume_setBooks(); // 个数按存下的重算，各条依次重排
						}else if("dianying".equals(type)){
							util.setMovies(""); // 从空串重存：删掉的一条不再占位，后面的各条都留下
							onPause_Movies();
							onResume_setMovies(); // 个数按存下的重算，各条依次重排
						}else if("chumodi".equals(type)){
							util.setChumodi(""); // 从空串重存：删掉的一条不再占位，后面的各条都留下
							onPause_Chumodi();
							onResume_setChumodi(); // 个数按存下的重算，各条依次重排
						}else if("mingxing".equals(type)){
							util.setStars(""); // 从空串重存：删掉的一条不再占位，后面的各条都留下
							onPause_Stars();
							onResume_setStars(); // 个数按存下的重算，各条依次重排
						}else if("yinyue".equals(type)){
							util.setMusic(""); // 从空串重存：删掉的一条不再占位，后面的各条都留下
							onPause_Music();
							onResume_setMusic(); // 个数按存下的重算，各条依次重排
						}
						dialog.dismiss();
					}
				});

		customBuilder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}
}
