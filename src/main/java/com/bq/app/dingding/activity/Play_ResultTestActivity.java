/*
 * Shows the final winner's profile at the end of a match. The launching Intent supplies the
 * bracket strings and a RESULT JSON; `init` parses RESULT into a list of users, and `initData`
 * treats PLAYER as an index into that list to fill the name, age, location, introduction, gender
 * icon and photo. `init` must run before `initData`, because `initData` reads both `list` and
 * `PLAYER`. The back button opens LoginActivity and closes this screen.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class Play_ResultTestActivity extends MyActivity {

	@ViewInject(R.id.back)
	private LinearLayout back;
	@ViewInject(R.id.iv_play_photo)
	private ImageView iv_play_photo;// 冠军头像
	@ViewInject(R.id.tv_player_nicname)
	private TextView tv_player_nicname;// 冠军昵称
	@ViewInject(R.id.tv_player_age)
	private TextView tv_player_age;// 冠军年龄
	@ViewInject(R.id.iv_play_sex)
	private ImageView iv_play_sex;// 冠军性别
	@ViewInject(R.id.tv_player_city)
	private TextView tv_player_city;// 冠军所在城市
	@ViewInject(R.id.tv_player_school)
	private TextView tv_player_school;// 冠军所在学校
	@ViewInject(R.id.tv_player_intro)
	private TextView tv_player_intro;// 冠军简介

	private String ER_PLAYER = "";
	private String SI_PLAYER = "";
	/**
	 * Decimal index string into `list`, taken from the Intent extra "PLAYER".
	 */
	private String PLAYER = "";
	private List<User> list;
	private ParsingJson parsingJson;
	private BitmapUtils bitmapUtils;
	private String[] result = new String[15];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.play_result_test);
		// `initData` needs `list` and `PLAYER`, so `init` has to run first.
		init();
		initData();
	}

	public Activity getActivity() {
		return this;
	}

	public void init() {
		ViewUtils.inject(getActivity());
		// `getExtras()` is dereferenced directly, so the Intent must carry extras.
		SI_PLAYER = getIntent().getExtras().getString("SI_PLAYER");
		ER_PLAYER = getIntent().getExtras().getString("ER_PLAYER");
		PLAYER = getIntent().getExtras().getString("PLAYER");
		LogUtils.i("四强选手是       " + SI_PLAYER);
		LogUtils.i("冠亚选手是       " + ER_PLAYER);
		LogUtils.i("冠军是       " + PLAYER);
		parsingJson = new ParsingJson();
		// The RESULT string is parsed into users, and PLAYER indexes this list.
		list = parsingJson.setGameControllerJson(getIntent().getExtras()
				.getString("RESULT"));

	}

	public void initData() {

		// PLAYER is re-parsed on each lookup. For example, "2" selects `list.get(2)`. A
		// non-numeric value throws NumberFormatException, and an index past the list size throws
		// IndexOutOfBoundsException.
		LogUtils.i("年龄 "
				+ GetAge.age(list.get(Integer.valueOf(PLAYER)).getUser_age()));
		LogUtils.i("城市 "
				+ list.get(Integer.valueOf(PLAYER)).getUser_city()
				+ "学校 "
				+ list.get(Integer.valueOf(PLAYER)).getUser_school());

		tv_player_nicname.setText(list.get(Integer.valueOf(PLAYER))
				.getUser_nickName());

		tv_player_age.setText(GetAge.age(list.get(Integer.valueOf(PLAYER))
				.getUser_age()));

		// City and school are joined with a space and shown together in the school view. The
		// separate city view is not written here.
		tv_player_school.setText(list.get(Integer.valueOf(PLAYER))
				.getUser_city()
				+ " "
				+ list.get(Integer.valueOf(PLAYER)).getUser_school());
		tv_player_intro.setText(list.get(Integer.valueOf(PLAYER))
				.getUser_introduction());
		// Only the exact value "f" selects the female icon; any other value shows male. A null
		// gender throws here.
		if (list.get(Integer.valueOf(PLAYER)).getUser_gender().equals("f")) {
			iv_play_sex.setBackgroundResource(R.drawable.female);
		} else
			iv_play_sex.setBackgroundResource(R.drawable.male);

		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		// The photo loads asynchronously from the user's picture URL into the view.
		bitmapUtils.display(iv_play_photo, list.get(Integer.valueOf(PLAYER))
				.getUser_usingPicUrl());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@OnClick(R.id.back)
	public void back(View v) {
		// Back leads to LoginActivity rather than the previous screen, and this activity finishes.
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}
}
