/*
 * Builds a prompt titled 提示 around the caller's message with whichever buttons were set. Its
 * create() matches CodeDialog's except for the class it returns.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 两个按钮的确认对话框（左“取消”，右“确定”）
 */
public class NotAvoidDialog extends Dialog {

	public NotAvoidDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public NotAvoidDialog create() {
			NotAvoidDialog dialog = new NotAvoidDialog(context, R.style.WidgetDialog);
			build(dialog, "提示", message);
			return dialog;
		}
	}
}
