/*
 * Builds the leave-match confirmation with a fixed question, ignoring any message set on the
 * builder. It makes the dialog non-cancelable so only its buttons can close it.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 比赛中按返回键的“退出比赛”确认（左“取消”继续，右“确定”退出），必须点按钮关闭
 */
public class EscPlayDialog extends Dialog {

	public EscPlayDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public EscPlayDialog create() {
			EscPlayDialog dialog = new EscPlayDialog(context, R.style.WidgetDialog);
			build(dialog, "提示", "确定要退出比赛吗？");
			// The back key and touches outside no longer dismiss the dialog, so the button
			// listeners must call dismiss().
			dialog.setCancelable(false);
			return dialog;
		}
	}
}
