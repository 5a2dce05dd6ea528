// Stand-in for Getui's MessageManager, written from the app's callers: no push service; initialize hands the app
// a client id (random, kept per install) through the broadcast push/SdkMsgReceiver reads (action 10002, "clientid").
package com.igexin.slavesdk;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MessageManager {

	private static final MessageManager instance = new MessageManager();

	private boolean started;

	public static MessageManager getInstance() {
		return instance;
	}

	/**
	 * Starts no push service, unlike Getui; it only broadcasts a stored random client id.
	 */
	public void initialize(Context context) {
		started = true;
		SharedPreferences sp = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
		String cid = sp.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", cid).commit();
		}
		Intent intent = new Intent("com.igexin.sdk.action.dingding");
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", cid);
		context.sendBroadcast(intent);
	}

	public void stopService(Context context) {
		started = false;
	}
}
