/*
 * Text watcher that swaps two buttons after each edit: the image button shows only while the field
 * is empty and the send button only while it has text, so exactly one of them is visible.
 */
package com.bq.app.dingding.listletter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * 输入框有字时显示"发送"，为空时显示"+"
 */
public class ListeningTextWatcher implements TextWatcher {

	private ImageButton ib_tupian;
	private Button btn_send;

	public ListeningTextWatcher(ImageButton ib_tupian, Button btn_send) {
		this.ib_tupian = ib_tupian;
		this.btn_send = btn_send;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Runs after every change, including setText(""), so clearing the field brings the image
		// button back.
		boolean empty = s.length() == 0;
		ib_tupian.setVisibility(empty ? View.VISIBLE : View.GONE);
		btn_send.setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
