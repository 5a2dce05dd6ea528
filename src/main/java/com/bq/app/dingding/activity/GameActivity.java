/*
 * Game menu screen: the mall image opens MallActivity, and four rows each open
 * Play_Baqiang_ImageActivity. The game type is sent as "gtype" in the intent: "0" for all users,
 * "1" for peer users, "2" for my city, "3" for my school. The "test" extra is always "0".
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bq.app.dingding.R;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GameActivity extends Activity implements View.OnClickListener {

	private SharePreferenceUtil sharePreferenceUtil;

	@ViewInject(R.id.ll_all_users)
	private LinearLayout ll_all_users;
	@ViewInject(R.id.iv_game_mall)
	private ImageView mall;
	@ViewInject(R.id.ll_peer_user)
	private LinearLayout ll_peer_user;
	@ViewInject(R.id.ll_my_city)
	private LinearLayout ll_my_city;
	@ViewInject(R.id.ll_my_school)
	private LinearLayout ll_my_school;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_tab_game);

		MyApplication.getInstance().addActivity(this);
		init();
		SetOnClick();

	}
	public void init() {
		sharePreferenceUtil = new SharePreferenceUtil(this,
				Constants.SAVE_USER);
		// Injection fills the annotated view fields and binds mall(); it must run before
		// SetOnClick, which uses those fields.
		ViewUtils.inject(GameActivity.this.getActivity());

	}

	@OnClick(R.id.iv_game_mall)
	public void mall(View v){
		Intent intent  = new Intent(this,MallActivity.class);
		startActivity(intent);

	}
	private void SetOnClick(){
		ll_all_users.setOnClickListener(this);
		ll_peer_user.setOnClickListener(this);
		ll_my_city.setOnClickListener(this);
		ll_my_school.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(GameActivity.this
				.getActivity(), Play_Baqiang_ImageActivity.class);
		// Only the four rows are registered with this listener, so each click sets one gtype; the
		// default case would start the activity without one.
		switch (v.getId()) {
		case R.id.ll_all_users:
			intent.putExtra("gtype", "0");
			break;
		case R.id.ll_peer_user:
			intent.putExtra("gtype", "1");
			break;
		case R.id.ll_my_city:
			intent.putExtra("gtype", "2");
			break;
		case R.id.ll_my_school:
			intent.putExtra("gtype", "3");
			break;

		default:
			break;
		}
		intent.putExtra("test", "0");
		startActivity(intent);
		
	}
	public Activity getActivity() {
		return this;
	}
}
