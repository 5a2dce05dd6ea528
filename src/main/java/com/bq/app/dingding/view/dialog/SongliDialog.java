/*
 * Builds the gift confirmation. The item name goes into a fixed question, and the picture address
 * after the first comma is loaded into the image view.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 送礼：message 是“道具名称,图片地址”（左“取消”，右“确定”）
 */
public class SongliDialog extends Dialog {

	public SongliDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public SongliDialog create() {
			// The limit of 2 keeps any later commas inside the address. A message without a comma
			// makes parts[1] throw.
			String[] parts = message.split(",", 2);
			SongliDialog dialog = new SongliDialog(context, R.style.WidgetDialog);
			showImage(build(dialog, "送礼", "确定要送出“" + parts[0] + "”吗？"), parts[1]);
			return dialog;
		}
	}
}
