/*
 * Turns a password-recovery result code, passed in as message, into a fixed sentence under the
 * title 找回密码.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bq.app.dingding.R;

/**
 * 找回密码的结果，message 是代码："1" 邮箱未注册，"2" 邮箱格式不对，"3" 密码已发到邮箱
 */
public class ForgetPassDialog extends Dialog {

	public ForgetPassDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public ForgetPassDialog create() {
			ForgetPassDialog dialog = new ForgetPassDialog(context, R.style.WidgetDialog);
			// Only "1" and "2" select an error text. Any other value, including null, shows the
			// sent-to-mailbox text, because equals called on the literal accepts null.
			build(dialog, "找回密码", "1".equals(message) ? "该邮箱还没有注册" : "2".equals(message) ? "邮箱格式不正确"
					: "密码已发送到你的邮箱，请注意查收");
			return dialog;
		}
	}
}
