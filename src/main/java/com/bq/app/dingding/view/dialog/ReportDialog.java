/*
 * Builds a report dialog that handles its own buttons and upload. create() wires a cancel button
 * and a send button, then lays out an input box. The send handler posts the typed text to the
 * report endpoint together with the reporting and reported user ids. The outcome appears only as a
 * toast: a network failure shows the bad-network text, and a reply of exactly 20000 shows 举报成功.
 */
package com.bq.app.dingding.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 聊天里举报对方：输入内容后自己提交 report.do
 */
public class ReportDialog extends Dialog {

	public ReportDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder {
		/**
		 * Kept as an Activity for toasts and string lookups. The same object is also the builder's
		 * context.
		 */
		private final Activity activity;
		private final SharePreferenceUtil util;
		/**
		 * The id of the user being reported, sent as touid.
		 */
		private final String touid;
		/**
		 * Set in create() after the listeners are attached. Clicks can only happen once the dialog
		 * exists, so the listeners always see it.
		 */
		private EditText editText;

		public Builder(Activity activity, SharePreferenceUtil util, String touid) {
			super(activity);
			this.activity = activity;
			this.util = util;
			this.touid = touid;
		}

		public ReportDialog create() {
			ReportDialog dialog = new ReportDialog(context, R.style.WidgetDialog);
			// setPositiveButton fills the left button, which here only closes the dialog.
			setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			setNegativeButton("发送", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Blank or whitespace-only text gets a toast and the dialog stays open. The
					// trim applies only to this check; the text that is sent keeps its spaces.
					if (editText.getText().toString().trim().equals("")) {
						Toast.makeText(activity, "请输入要举报的内容", Toast.LENGTH_SHORT).show();
					} else {
						// The dialog is dismissed before the request starts, so the result arrives
						// as a toast after it has gone.
						dialog.dismiss();
						report(editText.getText().toString());
					}
				}
			});
			editText = buildEdit(dialog, "举报", "请输入举报内容");
			return dialog;
		}

		private void report(String content) {
			RequestParams params = new RequestParams();
			// uid is the stored logged-in user's id.
			params.addBodyParameter("uid", util.getId());
			params.addBodyParameter("touid", touid);
			params.addBodyParameter("content", content);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, Constants.REPORT, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(activity, activity.getString(R.string.current_network_status_is_bad),
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Any other reply is ignored and shows no toast.
					if (responseInfo.result.equals("20000")) {
						Toast.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
