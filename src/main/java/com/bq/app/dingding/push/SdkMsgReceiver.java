/*
 * Handles push broadcasts by reading an integer action code from the intent extras. Code 10001
 * carries a byte payload and always opens MainActivity on tab 1 in a new task, whether or not a
 * payload is present. Code 10002 carries a client id, which sendCid posts with the saved user id
 * to the UPTOKEN endpoint, and the reply is only logged. onReceive must run before sendCid, since
 * it sets the preference helper and notification manager that sendCid reads.
 */
package com.bq.app.dingding.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bq.app.dingding.activity.MainActivity;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class SdkMsgReceiver extends BroadcastReceiver {

	private Context context;
	private SharePreferenceUtil util = null;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	public static final int NOTIFY_ID = 2321;

	@Override
	public void onReceive(Context context, Intent slaveIntent) {
		// These fields are reassigned on every broadcast, so they hold the state of the latest
		// onReceive call.
		this.context = context;
		util = new SharePreferenceUtil(context, Constants.SAVE_USER);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The intent must carry extras; getInt on a missing key returns 0, which falls to the
		// default branch and does nothing.
		Bundle bundle = slaveIntent.getExtras();
		LogUtils.i("-------------onReceive() action=" + bundle.getInt("action") + "==="
								+ bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			LogUtils.i("-------------payload" + payload);
			// Both branches start the same screen; the payload is decoded with the platform
			// default charset and only logged.
			if (payload != null) {
				String data = new String(payload);
				LogUtils.i("-------------Got Payload:" + data);
				// TODO:接收处理透传（payload）数据
				Intent mainIntent = new Intent(context, MainActivity.class);
				// A receiver's context is not an activity, so starting one from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.putExtra("tabPage", 1);
				context.startActivity(mainIntent);
			} else {
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.putExtra("tabPage", 1);
				context.startActivity(mainIntent);
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			// 需要将CID上传到服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			String cid = bundle.getString("clientid");
			sendCid(cid);
			LogUtils.i("-------------Got ClientID:" + cid);
			break;
		default:
			break;
		}
	}

	public void sendCid(String cid) {
		// Clears every notification this app has posted before the upload starts.
		mNotificationManager.cancelAll();
		String url = Constants.UPTOKEN;
		RequestParams params = new RequestParams();
		// The user id read from the SAVE_USER preferences goes up as uid, and the push client id
		// as token.
		params.addBodyParameter("uid", util.getId());
		params.addBodyParameter("token", cid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("发送cid到服务器失败"+arg0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// Success means the body equals RECEIVE_THE_SUCCESS exactly; any other
						// body, including other status codes, is logged as failure.
						if (result.result.equals(Constants.RECEIVE_THE_SUCCESS)) {
							LogUtils.i("发送cid到服务器成功");
						} else {
							LogUtils.i("发送cid到服务器失败");
						}
					}

				});
	}
}
