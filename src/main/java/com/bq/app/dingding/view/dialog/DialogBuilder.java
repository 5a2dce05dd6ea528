/*
 * Holds the shared builder state and layout code for the dialogs in this package. The setters
 * store a message and two button texts with their listeners. Each subclass's create() passes a new
 * Dialog to build(), which inflates one layout, fills or hides the title, message and buttons, and
 * sets the layout as the dialog's content. buildEdit and showImage then reveal an input box or a
 * picture in that same layout. Every setter must run before create(), because build reads the
 * fields at that moment.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.xutils.BitmapHelp;

/**
 * 本包各对话框 Builder 的公共部分：内容、左右两个按钮及监听，界面是 dialog_normal_layout。
 * 左边是 setPositiveButton 的按钮，右边是 setNegativeButton 的（多数调用处左边放“取消”）；
 * 按钮只回调监听，由调用者自己 dismiss。
 */
public abstract class DialogBuilder {
	/**
	 * Used for inflating the layout, for resources and for image loading. Subclasses read message
	 * directly in create().
	 */
	protected Context context;
	protected String message;
	/**
	 * A null text hides that button.
	 */
	private String positiveText, negativeText;
	private DialogInterface.OnClickListener positiveListener, negativeListener;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	/** 生成界面放进 dialog；title、text 为 null 的不显示 */
	protected View build(Dialog dialog, String title, String text) {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
		show((TextView) layout.findViewById(R.id.tv_dialog_title), title);
		show((TextView) layout.findViewById(R.id.tv_dialog_message), text);
		// Each button passes its own DialogInterface constant as which, so one listener shared by
		// both buttons can tell them apart.
		button(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
				DialogInterface.BUTTON_POSITIVE);
		button(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
				DialogInterface.BUTTON_NEGATIVE);
		dialog.setContentView(layout);
		return layout;
	}

	/** 带输入框的界面，返回输入框 */
	protected EditText buildEdit(Dialog dialog, String title, String hint) {
		// Passing null as the text hides the message view, which leaves the title, the input box
		// and the buttons.
		EditText editText = (EditText) build(dialog, title, null).findViewById(R.id.et_dialog);
		editText.setVisibility(View.VISIBLE);
		editText.setHint(hint);
		return editText;
	}

	/** 显示网络图片 */
	protected void showImage(View layout, String url) {
		// Images load through the single process-wide BitmapUtils from BitmapHelp, not one per
		// dialog.
		ImageView image = (ImageView) layout.findViewById(R.id.iv_dialog);
		image.setVisibility(View.VISIBLE);
		BitmapHelp.getBitmapUtils(context).display(image, url);
	}

	/**
	 * A null text sets the view to GONE, so it takes no space. An empty string keeps the view
	 * visible but blank.
	 */
	private static void show(TextView tv, String text) {
		if (text == null) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
		}
	}

	/**
	 * The click handler is attached even to a hidden button. A click never dismisses the dialog on
	 * its own; the listener decides.
	 */
	private static void button(final Dialog dialog, Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		show(button, text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog itself is passed as the DialogInterface, so a listener can call
				// dismiss() on it.
				listener.onClick(dialog, which);
			}
		});
	}
}
