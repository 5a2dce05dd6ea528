/*
 * Builds a confirm dialog titled 提示. The builder adds a setMessage overload that takes a string
 * resource id, and create() lays out the shared view with the message and whichever buttons were
 * set.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 通用的确认对话框：提示内容和两个按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Returns this subclass's Builder, so create() can be chained straight after it. The
		 * inherited String overload returns DialogBuilder, so a call to create() after it needs a
		 * cast first.
		 */
		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.WidgetDialog);
			build(dialog, "提示", message);
			return dialog;
		}
	}
}
