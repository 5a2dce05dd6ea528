// Stand-in for ShareSDK's UIHandler, written from the app's callers: hands a message to cb.handleMessage on the main thread.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	public static boolean sendMessage(Message msg, Handler.Callback cb) {
		return sendMessageDelayed(msg, 0, cb);
	}

	public static boolean sendMessageDelayed(Message msg, long delayMillis, Handler.Callback cb) {
		return new Handler(Looper.getMainLooper(), cb).sendMessageDelayed(msg, delayMillis);
	}
}
