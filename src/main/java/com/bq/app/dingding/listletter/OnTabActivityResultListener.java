/*
 * Callback contract that forwards an activity result's request code, result code and data.
 */
package com.bq.app.dingding.listletter;

import android.content.Intent;

public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
