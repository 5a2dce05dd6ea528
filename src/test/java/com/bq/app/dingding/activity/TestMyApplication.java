package com.bq.app.dingding.activity;

/**
 * The app as the tests run it: Robolectric calls onTerminate() after every test, which a device never
 * does, and MyApplication's ends the process with System.exit.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onTerminate() {
	}
}
