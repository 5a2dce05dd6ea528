/*
 * Lets the user edit up to five hobbies, kept as one string in the user preference store with
 * entries joined by "||". onCreate runs init, which injects the annotated views and opens the
 * store, and then initview, which splits the saved string and fills that many boxes, showing the
 * fourth and fifth boxes when they are needed. itemCount tracks how many boxes count as shown.
 * tv_add reveals more boxes, and iv_back writes the non-empty boxes back in order and closes the
 * screen.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HobbyActivity extends MyActivity{
	@ViewInject(R.id.iv_back)private ImageView iv_back;
	@ViewInject(R.id.et_one)private EditText et_one;
	@ViewInject(R.id.et_two)private EditText et_two;
	@ViewInject(R.id.et_three)private EditText et_three;
	@ViewInject(R.id.et_four)private EditText et_four;
	@ViewInject(R.id.et_five)private EditText et_five;
	@ViewInject(R.id.tv_add)private TextView tv_add;
	/**
	 * Number of boxes treated as shown. It starts at 3, initview sets it from the saved entry
	 * count, and tv_add raises it to at most 5.
	 */
	private int itemCount=3;
	
	private SharePreferenceUtil sharePreferenceUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hobby_layout);
		MyApplication.getInstance().addActivity(this);
		// init must run first, because initview reads sharePreferenceUtil and init is what creates
		// it.
		init();
		initview();
	}
	private void initview() {
		if(sharePreferenceUtil.getInterests()!=null){
			LogUtils.i(sharePreferenceUtil.getInterests()+"   "+sharePreferenceUtil.getInterests().split("\\|\\|").length);
			// split drops trailing empty strings, so a saved "a||b||" gives the two entries a and
			// b and fills two boxes. An empty saved string gives one empty entry, which fills
			// nothing and leaves itemCount at 3. More than five entries match no branch, so
			// nothing is filled.
			if(1==sharePreferenceUtil.getInterests().split("\\|\\|").length){
				if(!"".equals(sharePreferenceUtil.getInterests().split("\\|\\|")[0])){
					et_one.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[0]);
					itemCount=1;
				}
			}else if(2==sharePreferenceUtil.getInterests().split("\\|\\|").length){
				et_one.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[0]);
				et_two.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[1]);
				itemCount=2;
			}else if(3==sharePreferenceUtil.getInterests().split("\\|\\|").length){
				et_one.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[0]);
				et_two.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[1]);
				et_three.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[2]);
				itemCount=3;
			}else if(4==sharePreferenceUtil.getInterests().split("\\|\\|").length){
				et_one.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[0]);
				et_two.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[1]);
				et_three.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[2]);
				et_four.setVisibility(View.VISIBLE);
				et_four.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[3]);
				itemCount=4;
			}else if(5==sharePreferenceUtil.getInterests().split("\\|\\|").length){
				et_one.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[0]);
				et_two.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[1]);
				et_three.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[2]);
				et_four.setVisibility(View.VISIBLE);
				et_four.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[3]);
				et_five.setVisibility(View.VISIBLE);
				et_five.setText(sharePreferenceUtil.getInterests().split("\\|\\|")[4]);
				itemCount=5;
			}
		}
	}
	private void init() {
		ViewUtils.inject(getActivity());
		// Opens the preference store named by Constants.SAVE_USER, the same store that
		// ListActivity and ListSchoolActivity read the user's id and profile from.
		sharePreferenceUtil = new SharePreferenceUtil(HobbyActivity.this, Constants.SAVE_USER);
	}
	
	@OnClick(R.id.tv_add) public void tv_add(View v){
		if(itemCount==1){
			// Any count of three or fewer reveals the fourth box and jumps straight to 4, so the
			// next tap reveals the fifth.
			et_four.setVisibility(View.VISIBLE);itemCount=4;
		}else if(itemCount==2){
			et_four.setVisibility(View.VISIBLE);itemCount=4;
		}else if(itemCount==3){
			et_four.setVisibility(View.VISIBLE);itemCount=4;
		}else if(itemCount==4){
			et_five.setVisibility(View.VISIBLE);itemCount=5;
		}else if(itemCount==5){
			// At five boxes nothing more is shown, and the toast tells the user the limit is five
			// hobbies.
			Toast.makeText(getActivity(), "最多可添加五种兴趣爱好", Toast.LENGTH_SHORT).show();
		}
	}
	@OnClick(R.id.iv_back) public void iv_back(View v){
		sharePreferenceUtil.setInterests(""); // 按各框重存：先清掉旧的
		// Each non-empty box is appended with a trailing "||" in box order, so blank boxes are
		// skipped and later entries move forward. For example, boxes "a", "", "c" save as "a||c||"
		// and reload into the first two boxes.
		if(!"".equals(et_one.getText().toString())){
			sharePreferenceUtil.setInterests(et_one.getText().toString()+"||");
		}
		if(!"".equals(et_two.getText().toString())){
			sharePreferenceUtil.setInterests(sharePreferenceUtil.getInterests()+et_two.getText().toString()+"||");
		}
		if(!"".equals(et_three.getText().toString())){
			sharePreferenceUtil.setInterests(sharePreferenceUtil.getInterests()+et_three.getText().toString()+"||");
		}
		if(!"".equals(et_four.getText().toString())){
			sharePreferenceUtil.setInterests(sharePreferenceUtil.getInterests()+et_four.getText().toString()+"||");
		}
		if(!"".equals(et_five.getText().toString())){
			sharePreferenceUtil.setInterests(sharePreferenceUtil.getInterests()+et_five.getText().toString()+"||");
		}
		finish();
	}
	
	private Activity getActivity() {
		return HobbyActivity.this;
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		// Passes incoming messages to the inherited processTheMessage with null and true.
		processTheMessage(testMessage, null, true);
	}
}
