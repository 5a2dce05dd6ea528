/*
 * Builds a report dialog whose body is an input box with a hint instead of a message. The builder
 * keeps that box in a public field so the caller's button listeners can read the typed reason.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.bq.app.dingding.R;

/**
 * 举报对话框：输入举报理由（左“取消”，右“确定”），调用者读 editText
 */
public class PlayJubaoDialog extends Dialog {

	public PlayJubaoDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {
		/** create() 之后才有，每次 create() 换成新对话框的输入框 */
		public EditText editText;

		public Builder(Context context) {
			super(context);
		}

		public PlayJubaoDialog create() {
			PlayJubaoDialog dialog = new PlayJubaoDialog(context, R.style.WidgetDialog);
			// buildEdit hides the message view, so any value given to setMessage is never shown.
			editText = buildEdit(dialog, "举报", "请输入举报内容");
			return dialog;
		}
	}
}
