/*
 * Shows the caller's message under 下线通知 and makes the dialog non-cancelable, so it closes only
 * through the button listener the caller set.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 下线通知：只有一个“确认”按钮，确认后由调用者清除用户并重新登录
 */
public class ReconnectionDialog extends Dialog {

	public ReconnectionDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public ReconnectionDialog create() {
			ReconnectionDialog dialog = new ReconnectionDialog(context, R.style.WidgetDialog);
			build(dialog, "下线通知", message);
			// Without this, the back key could dismiss the dialog and skip the caller's confirm
			// handling.
			dialog.setCancelable(false);
			return dialog;
		}
	}
}
