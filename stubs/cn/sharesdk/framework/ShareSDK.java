// Stand-in for ShareSDK's ShareSDK, written from the app's callers: nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, while ShareSDK's own initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
