package com.bq.app.dingding.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bq.app.dingding.ServerTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Following a screen to the one it opens, as Android would start it. */
final class Screens {

	/** Waits until the screen starts an activity, checks its class and starts it (created, started, resumed). */
	static <T extends Activity> ActivityController<T> next(final Activity from, Class<T> expected) {
		ServerTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// Unlike the peek above, getNext takes the intent off the queue, so a later call sees the
		// screen opened after this one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}
}
