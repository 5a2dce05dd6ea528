package com.bq.app.dingding.activity;

/**
 * The app as the tests run it: MyApplication.exit() ends the process with System.exit, which here would
 * end the one test JVM (Robolectric calls onTerminate(), and so exit(), after every test; log out and
 * re-login call it too).
 */
public class TestMyApplication extends MyApplication {
	/**
	 * This does nothing, so onTerminate() after each test, and log out or re-login, leave the test
	 * JVM running.
	 */
	@Override
	public void exit() {
	}
}
