/*
 * Builds a prompt dialog with the fixed title 提示 around the caller's message, using the shared
 * layout from DialogBuilder. create() only builds the dialog, so the caller shows it and closes it
 * through the button listeners.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 一个按钮的提示对话框（如验证码错误）
 */
public class CodeDialog extends Dialog {

	public CodeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public CodeDialog create() {
			CodeDialog dialog = new CodeDialog(context, R.style.WidgetDialog);
			// A null message hides the message view rather than showing an empty line.
			build(dialog, "提示", message);
			return dialog;
		}
	}
}
