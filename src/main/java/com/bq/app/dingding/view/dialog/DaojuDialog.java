/*
 * Builds a buy-item dialog from one comma-joined message. The item name becomes the title, the
 * price and description form the body, and the picture address is loaded into the image view.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 购买道具：message 是“价格,名称,图片地址,介绍”（左“取消”，右“购买”）
 */
public class DaojuDialog extends Dialog {

	public DaojuDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public DaojuDialog create() {
			// The limit of 4 keeps any commas inside the description. A message with fewer than
			// four parts makes s[3] throw. For example, "10,Hat,pic,Warm, soft" gives the body
			// "价格：10金币\nWarm, soft".
			String[] s = message.split(",", 4);
			DaojuDialog dialog = new DaojuDialog(context, R.style.WidgetDialog);
			showImage(build(dialog, s[1], "价格：" + s[0] + "金币\n" + s[3]), s[2]);
			return dialog;
		}
	}
}
