/*
 * Lets the user edit up to five entries, kept through SharePreferenceUtil as one string with "||"
 * after each entry. On start the stored string is split, its pieces fill the first boxes, and the
 * fourth and fifth boxes are shown when needed. itemCount then decides which box the add button
 * reveals next. The back button rewrites the stored string from the non-empty boxes before the
 * screen closes.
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

// 增加明星
public class StarsActivity extends MyActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_text)
	private TextView tv_text;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	@ViewInject(R.id.et_one)
	private EditText et_one;
	@ViewInject(R.id.et_two)
	private EditText et_two;
	@ViewInject(R.id.et_three)
	private EditText et_three;
	@ViewInject(R.id.et_four)
	private EditText et_four;
	@ViewInject(R.id.et_five)
	private EditText et_five;
	// 当前进度
	private int itemCount = 3;

	private SharePreferenceUtil sharePreferenceUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.hobby_layout);
		MyApplication.getInstance().addActivity(this);
		init();
		// initview must follow init, because it reads sharePreferenceUtil, which init creates.
		initview();
	}

	private void initview() {
		
		if(sharePreferenceUtil.getStars() != null){
			// The pipes are escaped because split takes a regex; trailing empty pieces are
			// dropped, so a stored "a||b||" splits into two pieces and fills two boxes.
			LogUtils.i(sharePreferenceUtil.getStars()+"   "+sharePreferenceUtil.getStars().split("\\|\\|").length);

			// A stored empty string splits to one empty entry. In that case no text is filled in
			// and itemCount stays 3.
			if(1 == sharePreferenceUtil.getStars().split("\\|\\|").length){
				if(!"".equals(sharePreferenceUtil.getStars().split("\\|\\|")[0])){
					et_one.setText(sharePreferenceUtil.getStars().split("\\|\\|")[0]);
					 itemCount=1;
				}
			}else if(2 == sharePreferenceUtil.getStars().split("\\|\\|").length){
				et_one.setText(sharePreferenceUtil.getStars().split("\\|\\|")[0]);
				et_two.setText(sharePreferenceUtil.getStars().split("\\|\\|")[1]);
				itemCount=2;
			}else if(3 == sharePreferenceUtil.getStars().split("\\|\\|").length){
				et_one.setText(sharePreferenceUtil.getStars().split("\\|\\|")[0]);
				et_two.setText(sharePreferenceUtil.getStars().split("\\|\\|")[1]);
				et_three.setText(sharePreferenceUtil.getStars().split("\\|\\|")[2]);
				itemCount=3;
			}else if(4 == sharePreferenceUtil.getStars().split("\\|\\|").length){
				et_one.setText(sharePreferenceUtil.getStars().split("\\|\\|")[0]);
				et_two.setText(sharePreferenceUtil.getStars().split("\\|\\|")[1]);
				et_three.setText(sharePreferenceUtil.getStars().split("\\|\\|")[2]);
				et_four.setVisibility(View.VISIBLE);
				et_four.setText(sharePreferenceUtil.getStars().split("\\|\\|")[3]);
				itemCount=4;
			}else if(5 == sharePreferenceUtil.getStars().split("\\|\\|").length){
				et_one.setText(sharePreferenceUtil.getStars().split("\\|\\|")[0]);
				et_two.setText(sharePreferenceUtil.getStars().split("\\|\\|")[1]);
				et_three.setText(sharePreferenceUtil.getStars().split("\\|\\|")[2]);
				et_four.setVisibility(View.VISIBLE);
				et_four.setText(sharePreferenceUtil.getStars().split("\\|\\|")[3]);
				et_five.setVisibility(View.VISIBLE);
				et_five.setText(sharePreferenceUtil.getStars().split("\\|\\|")[4]);
				itemCount=5;
			}
		}
	}

	private void init() {
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(this,Constants.SAVE_USER);
		
		/***
		 * textview 赋值//防止textview重名
		 * 
		 **/
		tv_title.setText("添加明星");

		tv_text.setText(R.string.mingxing_layout_text);

	}

	private Activity getActivity() {
		return this;
	}

	// tv_add
	@OnClick(R.id.tv_add)
	public void tv_add(View v) {
		// Counts 1, 2 and 3 all reveal the fourth box and jump to 4, so the next tap reveals the
		// fifth; with one stored entry, for example, taps go from 1 to 4, then 4 to 5, then show
		// the toast.
		if (itemCount == 1) {
			et_four.setVisibility(View.VISIBLE);
			itemCount = 4;
		} else if (itemCount == 2) {
			et_four.setVisibility(View.VISIBLE);
			itemCount = 4;
		} else if (itemCount == 3) {
			et_four.setVisibility(View.VISIBLE);
			itemCount = 4;
		} else if (itemCount == 4) {
			et_five.setVisibility(View.VISIBLE);
			itemCount = 5;
		}else if (itemCount == 5) {
			Toast.makeText(getActivity(), "最多可添加五种兴趣爱好", Toast.LENGTH_SHORT).show();
		}
	}

	// iv_back
	@OnClick(R.id.iv_back)
	public void iv_back(View v) {
		//将EditView中的数据添加
		sharePreferenceUtil.setStars(""); // 按各框重存：先清掉旧的
		// Empty boxes are skipped, so later entries move up: boxes "a", "" and "c" are stored as
		// "a||c||" and come back in boxes one and two.
		if(!"".equals(et_one.getText().toString())){
			sharePreferenceUtil.setStars(et_one.getText().toString()+"||");
		}
		if(!"".equals(et_two.getText().toString())){
			// Each later box appends to the value read back from preferences, so the order of
			// these checks fixes the stored order.
			sharePreferenceUtil.setStars(sharePreferenceUtil.getStars()+et_two.getText().toString()+"||");
		}
		if(!"".equals(et_three.getText().toString())){
			sharePreferenceUtil.setStars(sharePreferenceUtil.getStars()+et_three.getText().toString()+"||");
		}
		if(!"".equals(et_four.getText().toString())){
			sharePreferenceUtil.setStars(sharePreferenceUtil.getStars()+et_four.getText().toString()+"||");
		}
		if(!"".equals(et_five.getText().toString())){
			sharePreferenceUtil.setStars(sharePreferenceUtil.getStars()+et_five.getText().toString()+"||");
		}
		
		finish();
	}

	@Override
	public void getMessage(TestMessage mPublicMessageBean) {
		// Passes incoming messages on to the inherited processTheMessage.
		processTheMessage(mPublicMessageBean, null, true);
	}
}
