/*
 * Tells the user that an item is already in use by appending the message, the remaining use count,
 * to a fixed sentence under the title 道具使用中.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 道具使用进度：message 是正在使用的道具的剩余次数（execount）
 */
public class DaojuJDDialog extends Dialog {

	public DaojuJDDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public DaojuJDDialog create() {
			DaojuJDDialog dialog = new DaojuJDDialog(context, R.style.WidgetDialog);
			// The message is joined into the text by concatenation, so build's null check never
			// hides this line; the count must be set before create().
			build(dialog, "道具使用中", "你已有道具正在使用中，剩余次数：" + message);
			return dialog;
		}
	}
}
