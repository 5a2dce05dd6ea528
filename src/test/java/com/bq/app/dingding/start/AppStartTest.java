/*
 * Starts the app at StartActivity and follows each screen it starts until one starts nothing.
 * Along the way it records the activity classes and prints each screen's visible texts. On the
 * guide it pages to the end and presses the open button. On login it first waits for text that
 * comes in from the server ("位同学"). The recorded path must be start, guide, login, and the
 * first-run flag must end up cleared.
 */
package com.bq.app.dingding.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.GuideActivity;
import com.bq.app.dingding.activity.LoginActivity;
import com.bq.app.dingding.activity.StartActivity;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command: runs the app as Android does (server on 127.0.0.1, MyApplication, the launcher
 * StartActivity) and follows the screens it opens, printing each; on a first run that is the guide, then Login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTestSupport {

	@Test
	public void firstStartShowsTheGuideThenLogin() throws Exception {
		List<Class<?>> path = new ArrayList<Class<?>>();
		Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		while (a != null) {
			path.add(a.getClass());
			if (a instanceof LoginActivity) {
				final Activity login = a;
				waitFor(() -> visibleTexts(login).contains("位同学"));
			}
			System.out.println("[screen] " + a.getClass().getSimpleName() + ": " + visibleTexts(a));
			if (a instanceof GuideActivity) { // 像用户一样翻到最后一页，点“开始使用”
				ViewPager pager = (ViewPager) a.findViewById(R.id.tabpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				a.findViewById(R.id.open).performClick();
			}
			// A second of main-looper time lets posted and delayed work run, so that the next
			// start is recorded.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent next = shadowOf(a).getNextStartedActivity();
			// The loop ends when a screen starts no activity. Otherwise the next screen is built
			// from the started intent, extras included.
			a = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
							next).setup().get();
		}
		assertEquals(Arrays.asList(StartActivity.class, GuideActivity.class, LoginActivity.class), path);
		// Passing the guide clears the first-run flag that the start screen checks.
		assertFalse(new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Constants.SAVE_USER).getisFirst());
	}
}
