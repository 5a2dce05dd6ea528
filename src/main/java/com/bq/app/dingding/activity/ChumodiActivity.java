/*
 * Edits a list of up to five frequently visited places, kept as one string in the user's
 * SharePreferenceUtil store with each entry followed by "||". On creation, init injects the views
 * and opens the store, then initview splits the saved string and fills the fields in order,
 * revealing the fourth and fifth fields when entries need them. The add button reveals more
 * fields. The back button rebuilds the string from every non-empty field, saves it and closes the
 * screen. itemCount is shared by initview and tv_add so tv_add knows which field to reveal next.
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

/**
 * 常出没地
 */

public class ChumodiActivity extends MyActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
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
	@ViewInject(R.id.tv_add)
	private TextView tv_add;

	/**
	 * Number of place fields counted as in use. It stays 3 when nothing is saved, is set by
	 * initview from the saved entry count, and is raised to 4 or 5 by tv_add.
	 */
	private int itemCount = 3;

	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chumodi_layout);
		MyApplication.getInstance().addActivity(this);
		// init must run first, because initview reads sharePreferenceUtil and init creates it.
		init();
		initview();
	}

	private void initview() {
		LogUtils.i("出没地：     " + sharePreferenceUtil.getChumodi() + "   "
				+ sharePreferenceUtil.getChumodi().split("\\|\\|").length);
		if (sharePreferenceUtil.getChumodi() != null) {
			LogUtils.i(sharePreferenceUtil.getChumodi() + "   "
					+ sharePreferenceUtil.getChumodi().split("\\|\\|").length);
			// String.split drops trailing empty strings, so a saved "A||B||" splits into ["A",
			// "B"] with length 2. An empty saved value gives [""] with length 1, and the empty
			// check below keeps itemCount at 3 in that case.
			if (1 == sharePreferenceUtil.getChumodi().split("\\|\\|").length) {
				if (!"".equals(sharePreferenceUtil.getChumodi().split("\\|\\|")[0])) {
					LogUtils.i("一个");
					et_one.setText(sharePreferenceUtil.getChumodi()
							.split("\\|\\|")[0]);
					itemCount = 1;
				}
			} else {
				if (2 == sharePreferenceUtil.getChumodi().split("\\|\\|").length) {
					LogUtils.i("两个");
					et_one.setText(sharePreferenceUtil.getChumodi()
							.split("\\|\\|")[0]);
					et_two.setText(sharePreferenceUtil.getChumodi()
							.split("\\|\\|")[1]);
					itemCount = 2;
				} else {
					if (3 == sharePreferenceUtil.getChumodi().split("\\|\\|").length) {
						LogUtils.i("三个");
						et_one.setText(sharePreferenceUtil.getChumodi()
								.split("\\|\\|")[0]);
						et_two.setText(sharePreferenceUtil.getChumodi()
								.split("\\|\\|")[1]);
						et_three.setText(sharePreferenceUtil.getChumodi()
								.split("\\|\\|")[2]);
						itemCount = 3;
					} else {
						if (4 == sharePreferenceUtil.getChumodi().split("\\|\\|").length) {
							et_one.setText(sharePreferenceUtil.getChumodi()
									.split("\\|\\|")[0]);
							et_two.setText(sharePreferenceUtil.getChumodi()
									.split("\\|\\|")[1]);
							et_three.setText(sharePreferenceUtil.getChumodi()
									.split("\\|\\|")[2]);
							// The fourth and fifth fields are made visible here because they hold
							// saved text, not only when tv_add is tapped.
							et_four.setVisibility(View.VISIBLE);
							et_four.setText(sharePreferenceUtil.getChumodi()
									.split("\\|\\|")[3]);
							itemCount = 4;
						} else {
							if (5 == sharePreferenceUtil.getChumodi().split("\\|\\|").length) {
								et_one.setText(sharePreferenceUtil.getChumodi()
										.split("\\|\\|")[0]);
								et_two.setText(sharePreferenceUtil.getChumodi()
										.split("\\|\\|")[1]);
								et_three.setText(sharePreferenceUtil.getChumodi()
										.split("\\|\\|")[2]);
								et_four.setVisibility(View.VISIBLE);
								et_four.setText(sharePreferenceUtil.getChumodi()
										.split("\\|\\|")[3]);
								et_five.setVisibility(View.VISIBLE);
								et_five.setText(sharePreferenceUtil.getChumodi()
										.split("\\|\\|")[4]);
								itemCount = 5;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 初始化
	 */
	private void init() {
		ViewUtils.inject(getActivity());
		sharePreferenceUtil = new SharePreferenceUtil(this,
				Constants.SAVE_USER);
	}

	private Activity getActivity() {
		return this;
	}

	/**
	 * 添加出没地
	 * 
	 * @param view
	 */
	@OnClick(R.id.tv_add)
	public void tv_add(View view) {
		// Reveals the next hidden field. From 1, 2 or 3 it shows the fourth field and jumps to 4;
		// at 4 it shows the fifth; at 5 it only shows a toast. Example: one saved entry gives
		// itemCount 1, so one tap shows et_four while et_two and et_three are still empty.
		if (itemCount == 1) {
			et_four.setVisibility(View.VISIBLE);
			itemCount = 4;
		} else {
			if (itemCount == 2) {
				et_four.setVisibility(View.VISIBLE);
				itemCount = 4;
			} else {
				if (itemCount == 3) {
					et_four.setVisibility(View.VISIBLE);
					itemCount = 4;
				} else {
					if (itemCount == 4) {
						et_five.setVisibility(View.VISIBLE);
						itemCount = 5;
					} else {
						if (itemCount == 5) {
							Toast.makeText(getActivity(), "最多可添加五种常出没地",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	/**
	 * 保存出没地并返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.iv_back)
	public void iv_back(View view) {
		// Rebuilds the saved string from scratch. The first field resets it, and each later
		// non-empty field is appended with a trailing "||", reading the current value back through
		// getChumodi each time. Empty fields are skipped, so "A", "", "C" saves "A||C||", and C
		// reloads into the second field.
		if (!"".equals(et_one.getText().toString())) {
			sharePreferenceUtil.setChumodi(et_one.getText().toString() + "||");
		} else {
			sharePreferenceUtil.setChumodi("");
			LogUtils.i("" + et_one.getText().toString());
		}
		if (!"".equals(et_two.getText().toString())) {
			sharePreferenceUtil.setChumodi(sharePreferenceUtil.getChumodi()
					+ et_two.getText().toString() + "||");
		}
		if (!"".equals(et_three.getText().toString())) {
			sharePreferenceUtil.setChumodi(sharePreferenceUtil.getChumodi()
					+ et_three.getText().toString() + "||");
		}
		if (!"".equals(et_four.getText().toString())) {
			sharePreferenceUtil.setChumodi(sharePreferenceUtil.getChumodi()
					+ et_four.getText().toString() + "||");
		}
		if (!"".equals(et_five.getText().toString())) {
			sharePreferenceUtil.setChumodi(sharePreferenceUtil.getChumodi()
					+ et_five.getText().toString() + "||");
		}
		finish();
	}

	@Override
	public void getMessage(TestMessage testMessage) {
		// Passes every incoming message to processTheMessage from MyActivity, with null and true
		// as its other arguments.
		processTheMessage(testMessage, null, true);
	}

}
