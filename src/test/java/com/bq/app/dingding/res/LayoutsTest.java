/*
 * Starts, one after another, every activity the app's manifest declares, for a registered and
 * logged-in user. The test fails once at the end, listing each screen that threw or left its
 * content view empty. Screens named in STARTED_WITH_EXTRAS are skipped in the loop; the gallery is
 * started separately with the extras it needs.
 */
package com.bq.app.dingding.res;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.GalleryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every screen the manifest declares starts for a logged-in user and shows its layout. Screens that read
 * their caller's extras are started by their callers in the screens' own tests; the gallery, opened only
 * from a chat picture, is started here with the extras the chat hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest extends ServerTestSupport {

	/**
	 * Simple class names, matched against the text after the last dot of each manifest name.
	 */
	private static final List<String> STARTED_WITH_EXTRAS = Arrays.asList("ChatActivity", "GalleryActivity",
			"ListSchoolActivity", "ListTopActivity", "MyPhotoActivity", "PeoplePictureActivity", "PepolePhotoActivity",
			"PerfectPersonalActivity", "PlayActivity", "Play_Baqiang_ImageActivity", "Play_ErActivity",
			"Play_Erqiang_ImageActivity", "Play_ResultActivity", "Play_ResultTestActivity", "Play_SiActivity",
			"Play_Siqiang_ImageActivity", "PreviewPictureActivity");

	@Test
	public void everyActivityInflatesItsLayout() throws Exception {
		String mail = uniqueMail("layouts");
		JSONObject me = register(mail, "123456", "布局", "f", "2001-03-04", "北京市 海淀区", "北京大学", "读书||");
		logIn(me, mail, "123456");
		// The activity list comes from the package manager's view of the installed package, not
		// from a hand-kept list.
		ActivityInfo[] all = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : all) {
			// For example, com.bq.app.dingding.activity.ChatActivity gives ChatActivity, which is
			// in the list and so is skipped.
			if (STARTED_WITH_EXTRAS.contains(info.name.substring(info.name.lastIndexOf('.') + 1))) continue;
			try {
				Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
				// The intent is bare, with no extras; setup() drives the screen through create,
				// start and resume.
				Activity a = Robolectric.buildActivity(type, intent).setup().get();
				if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) failed.add(info.name + ": empty");
			} catch (Throwable t) {
				failed.add(info.name + ": " + t);
			}
		}
		// The collected failures become the assertion message, naming every failing screen at
		// once.
		assertTrue(failed.toString(), failed.isEmpty());

		Intent gallery = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putExtra("imgs", "a.jpg,b.jpg").putExtra("userId", me.getString("id")).putExtra("picture", "b.jpg");
		Activity g = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
		assertTrue(((ViewGroup) g.findViewById(android.R.id.content)).getChildCount() > 0);
	}
}
