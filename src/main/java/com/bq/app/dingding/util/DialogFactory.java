/*
 * Builds full-screen dialogs in the R.style.dialog theme that show a caption in the tvLoad text
 * view. The two factories differ only in layout, dialog_layout versus dialog_game, and neither
 * shows the dialog, so callers call show() on the result.
 */
package com.bq.app.dingding.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bq.app.dingding.R;

public class DialogFactory {

	public static Dialog creatRequestDialog(Context context, String text) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Utils.getScreenWidth(context);

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);
		// A null or empty caption sets tvLoad to an empty string, so no placeholder text from the
		// layout stays visible.
		if (text != null && text.length() != 0) {
			titleTxtv.setText(text);
		} else {
			titleTxtv.setText("");
		}
		return dialog;
	}

	public static Dialog creatGameDialog(Context context, String text) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_game);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Utils.getScreenWidth(context);

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);
		if (text != null && text.length() != 0) {
			titleTxtv.setText(text);
		} else {
			titleTxtv.setText("");
		}
		return dialog;
	}
}
