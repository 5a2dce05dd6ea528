/*
 * Builds an invitation-code dialog whose body is an input box with a hint. create() stores that
 * box in the public field so the caller's button listeners can read the typed code.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.bq.app.dingding.R;

/**
 * 输入邀请码（左“取消”，右“确定”），调用者读 editText
 */
public class YaoqingmaDialog extends Dialog {

	public YaoqingmaDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {
		/** create() 之后才有，每次 create() 换成新对话框的输入框 */
		public EditText editText;

		public Builder(Context context) {
			super(context);
		}

		public YaoqingmaDialog create() {
			YaoqingmaDialog dialog = new YaoqingmaDialog(context, R.style.WidgetDialog);
			// Any message set on the builder stays hidden, because buildEdit passes null as the
			// message text.
			editText = buildEdit(dialog, "输入邀请码", "请输入邀请码");
			return dialog;
		}
	}
}
