/*
 * Drives the square, the search screen and the tag page under Robolectric against the test server,
 * and checks what their lists show. The helpers register users and set their positions through
 * server requests. Each test then builds an activity, waits until its ListView has rows, and fakes
 * touches, clicks, GPS fixes or a lost network. The assertions read the rows back through the
 * adapters and the laid-out child views. Users stay on the server from test to test until the stub
 * server restarts, so spot() and nanoTime-based names and tags keep each test's users apart.
 */
package com.bq.app.dingding.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.PepolePhotoActivity;
import com.bq.app.dingding.activity.SquareActivity;
import com.bq.app.dingding.activity.Square_SearchActivity;
import com.bq.app.dingding.activity.Square_search_biaoqianAcivity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The square tab: nearby users with distance and last-seen time, the location upload, the category menu and paging, search by name and by tag. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest extends ServerTestSupport {

	/**
	 * Base URL for the userController requests. It is built from Constants.URl_ALl, so the
	 * requests go to the same host the app itself uses.
	 */
	static final String USER = Constants.URl_ALl + "wmxh_mgr/phoneController/userController/";

	/** A point far from other tests' users, so the nearest users on the square are this test's. */
	static double[] spot() {
		// r is the clock in microseconds mod 100000, scaled to 0..99.999. For example, a nanoTime
		// of 123456789000 gives 123456789 µs, then 56789, then r = 56.789, which places the point
		// at latitude -54.3211 and longitude 116.789. Latitude stays in -60..-50 and longitude in
		// 60..160.
		double r = (System.nanoTime() / 1000 % 100000) / 1000.0;
		return new double[] { -60 + r / 10, 60 + r };
	}

	static JSONObject user(String nick, String sex, String interests) throws Exception {
		// Every user gets a fresh mail, the password "pw123" (the tests log in with it), the
		// birthday 2001-05-20 and the same city and school. Only the nickname, sex and interests
		// vary, and interests are "||"-separated.
		return register(uniqueMail("sq"), "pw123", nick, sex, "2001-05-20", "北京市 海淀区", "北京大学", interests);
	}

	static void locate(JSONObject u, double lat, double lng) throws Exception {
		// index_x carries the latitude and index_y the longitude; the first test reads index_x
		// back and compares it with the latitude.
		post(USER + "upTrapere.do", "uid", u.getString("id"), "index_x", "" + lat, "index_y", "" + lng, "sex", "");
	}

	static JSONObject serverUser(JSONObject u) throws Exception {
		// Reads the user back as the server stores it, so a test can poll until an upload the app
		// made has landed.
		return new JSONObject(post(USER + "getUser.do", "uid", u.getString("id")));
	}

	/** The square's rows on screen whose name is nick. */
	static View row(ListView list, String nick) {
		// Only rows that are laid out as children are searched, so a user scrolled off screen
		// gives null. Children without the name view are skipped by the null check.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_square_list_name);
			if (name != null && nick.equals(name.getText().toString())) return list.getChildAt(i);
		}
		return null;
	}

	static int rows(ListView list) {
		// Counts the data rows by taking header and footer views off the adapter's count; it gives
		// 0 before any adapter is set. For example, an adapter count of 12 with one header and one
		// footer gives 10.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String texts(View v) {
		// Depth-first, appends the text of every TextView, hidden ones included, each followed by
		// "|". Assertions can then match runs such as "|刚刚|北京大学|1.11km|".
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Drags the list down and lets go. */
	static void pullDown(ListView list) {
		// All events share the down time t and their event times step forward, so the list takes
		// them as one gesture. The press is at y=10, then 18 moves follow from y=60 to 910 in
		// steps of 50, and the release is at 910: a drag of 900 px.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 910; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 910, 0));
	}

	/** Scrolls a's list to its last row and drags its pull view up: the next page. */
	static void pullUp(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.mListView);
		// Shows the list's end first, so that the upward drag counts as load-more; settle(200)
		// lets that layout run.
		list.setSelection(list.getCount() - 1);
		settle(200);
		View v = a.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// The events go to the pull container rather than the list. The press is at y=300, then 20
		// moves follow from 270 down to -300 in steps of 30, and the release is at -300: an upward
		// drag of 600 px.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 270; y >= -300; y -= 30)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -300, 0));
	}

	/** Pulls a's footer while the network is off: a toast says so and the footer closes again. */
	public static void pullUpOffline(Activity a) {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the active network info and clears it, so the app sees no connection during the
		// pull. It is restored before the asserts so that later requests work. The footer text
		// going back to "上拉加载更多" shows that the footer closed.
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pullUp(a);
		settle(200);
		shadowOf(cm).setActiveNetworkInfo(on);
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		ViewGroup pull = (ViewGroup) a.findViewById(R.id.main_pull_refresh_view);
		// The footer is the pull container's last child.
		assertEquals("上拉加载更多|", texts(pull.getChildAt(pull.getChildCount() - 1).findViewById(R.id.pull_to_refresh_text)));
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent the last click started and checks its target class. It then builds that
		// activity with the same intent, so the extras reach it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Logs me in and opens the square, where her row (located next to me) is clicked: her page. */
	static PepolePhotoActivity openPage(JSONObject me, JSONObject her) throws Exception {
		// Both users get a fresh spot, 0.01° of latitude apart, before login. This makes her a
		// near neighbour whose row the square lists; the wait holds until that row is laid out.
		double[] p = spot();
		locate(me, p[0], p[1]);
		locate(her, p[0] + 0.01, p[1]);
		logIn(me, "x", "pw123");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		final ListView list = (ListView) square.findViewById(R.id.mListView);
		final String nick = her.getString("nickname");
		waitFor(() -> row(list, nick) != null);
		row(list, nick).performClick();
		return next(square, PepolePhotoActivity.class);
	}

	@Test
	public void squareShowsTheOtherTwoWithDistanceAndTimeOnceTheLocationIsUploaded() throws Exception {
		// The list first loads with no distances. A simulated GPS fix then makes the app upload my
		// position, which is polled through serverUser, and a pull-down refresh shows the
		// distances. One degree of latitude is about 111 km, so 0.01° reads 1.11km and 0.02° reads
		// 2.23km.
		final double[] p = spot();
		final JSONObject me = user("阿北", "m", "");
		JSONObject b = user("小雪", "f", ""), c = user("小雨", "f", "");
		locate(b, p[0] + 0.01, p[1]);
		locate(c, p[0] + 0.02, p[1]);
		logIn(me, "x", "pw123");
		SquareActivity a = Robolectric.buildActivity(SquareActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.mListView);
		waitFor(() -> rows(list) > 0);
		// No fix has been simulated yet, so no row shows a "km" distance.
		assertFalse(texts(list).contains("km"));

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(p[0]);
		here.setLongitude(p[1]);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(here);
		// Exact equality: the latitude taken from the fix must reach the server and come back
		// unchanged.
		waitFor(() -> serverUser(me).getDouble("index_x") == p[0]);
		pullDown(list);
		waitFor(() -> row(list, "小雪") != null && row(list, "小雨") != null && texts(row(list, "小雨")).contains("km"));
		// Adapter position 1 holds the nearer user and position 2 the farther one.
		assertEquals("小雪", ((User) list.getAdapter().getItem(1)).getUser_nickName());
		assertEquals("小雨", ((User) list.getAdapter().getItem(2)).getUser_nickName());
		assertTrue(texts(row(list, "小雪")), texts(row(list, "小雪")).contains("|刚刚|北京大学|1.11km|"));
		assertTrue(texts(row(list, "小雨")), texts(row(list, "小雨")).contains("|2.23km|"));
	}

	@Test
	public void menuShowsSharedInterestsAndTheFooterLoadsTheNextPage() throws Exception {
		// The nanoTime suffix makes the tag shared only by this test's users. Twelve of them share
		// it, so the interest view's first page shows 10 and the footer fetches the other 2. The
		// pull-down afterwards must fall back to 10, because a refresh starts again from page one.
		String tag = "攀岩" + System.nanoTime();
		JSONObject me = user("阿南", "m", tag + "||读书");
		for (int i = 0; i < 12; i++)
			user("同好" + i, "f", "跑步||" + tag);
		logIn(me, "x", "pw123");
		SquareActivity a = Robolectric.buildActivity(SquareActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.mListView);
		waitFor(() -> rows(list) > 0);

		// iv_fenlei opens a popup, and its xingqu entry switches the list to users who share my
		// interests.
		a.findViewById(R.id.iv_fenlei).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.xingqu).performClick();
		waitFor(() -> rows(list) == 10 && row(list, "同好0") != null);
		// the row under the last user: "上拉加载更多"
		View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals("上拉加载更多|", texts(footer.findViewById(R.id.pull_to_refresh_text)));
		footer.performClick();
		waitFor(() -> rows(list) == 12);
		pullDown(list);
		waitFor(() -> rows(list) == 10);

		// 同好0's interests list 跑步 first, yet her row's first chip holds the tag she shares with
		// me.
		View chip = ((ViewGroup) row(list, "同好0").findViewById(R.id.ll)).getChildAt(0);
		assertEquals(tag + "|", texts(chip));
		((ViewGroup) chip).getChildAt(0).performClick();
		Intent tagPage = shadowOf(a).getNextStartedActivity();
		assertEquals(Square_search_biaoqianAcivity.class.getName(), tagPage.getComponent().getClassName());
		assertEquals(tag, tagPage.getStringExtra("content"));

		// a drag up that starts on a row (the row takes the press) loads the next page too
		list.setSelection(list.getCount() - 2); // the last row
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the list out
		// The last child is the footer, so childCount-2 is the last user row's view.
		View last = list.getChildAt(list.getChildCount() - 2);
		long t = SystemClock.uptimeMillis();
		// The press starts at that row's vertical middle. Then come 10 moves of 30 px up, 20 ms
		// apart, and the release at y-300: a 300 px drag that starts on the row.
		int y = last.getTop() + last.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int k = 1; k <= 10; k++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 100, y - k * 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, y - 300, 0));
		waitFor(() -> rows(list) == 12);
	}

	/** Me, logged in, and twelve girls after all others: the last two are on page two of the square. */
	static void meAndTwelve() throws Exception {
		// A fresh user logs in, and the twelve below are registered after it, which places them
		// after all the others.
		logIn(user("阿近", "m", ""), "x", "pw123");
		for (int i = 0; i < 12; i++)
			user("近邻" + i, "f", "");
	}

	@Test
	public void aFailedRefreshKeepsTheRowsAndTheFooterStillLoadsPageTwo() throws Exception {
		meAndTwelve();
		SquareActivity a = Robolectric.buildActivity(SquareActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.mListView);
		waitFor(() -> rows(list) == 10);
		int port = Integer.getInteger("dingding.http.port");
		// This line and the restart in finally bracket the failed refresh. The pull-down inside
		// that window must produce the network toast, and the restarted server holds no users
		// until meAndTwelve registers them again.
		StubServer.start(Constants.SERVER_IP, port, Constants.SERVER_PORT).stop();
		try {
			pullDown(list);
			waitFor(() -> "当前网络状况不佳，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.start(Constants.SERVER_IP, port, Constants.SERVER_PORT);
		}
		meAndTwelve(); // the server is back, empty
		// The failed refresh left page one's 10 rows on screen.
		assertEquals(10, rows(list));
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		waitFor(() -> rows(list) == 12);
		assertEquals("近邻11", ((User) list.getAdapter().getItem(12)).getUser_nickName());
	}

	@Test
	public void searchFindsAUserByNameAndOpensThePage() throws Exception {
		// The search text is the nick minus its last two characters. The nanoTime digits make the
		// nick unique, so exactly one row matches.
		String nick = "雪" + System.nanoTime();
		JSONObject me = user("阿西", "m", "");
		user(nick, "f", "");
		logIn(me, "x", "pw123");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		square.findViewById(R.id.find_img).performClick();
		Square_SearchActivity search = next(square, Square_SearchActivity.class);
		((TextView) search.findViewById(R.id.auto_EditView)).setText(nick.substring(0, nick.length() - 2));
		search.findViewById(R.id.tv_sousuo).performClick();
		final ListView list = (ListView) search.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
		assertTrue(texts(list.getChildAt(0)).contains(nick));
		list.performItemClick(list.getChildAt(0), 0, 0);
		PepolePhotoActivity page = next(search, PepolePhotoActivity.class);
		assertEquals(nick, ((TextView) page.findViewById(R.id.nicname)).getText().toString());

		// the box emptied and the tag type chosen: the user rows stay, and a tap still opens the user
		((TextView) search.findViewById(R.id.auto_EditView)).setText("");
		search.findViewById(R.id.tv_biaoqian).performClick();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The tap hands the selected User to the next screen in the serializable extra "user".
		assertEquals(nick, ((User) shadowOf(search).getNextStartedActivity().getSerializableExtra("user")).getUser_nickName());
	}

	@Test
	public void searchFindsATagThenItsUsersAndOpensThePage() throws Exception {
		// A unique tag, searched by a prefix missing two characters, so the tag list holds exactly
		// one entry.
		String tag = "古琴" + System.nanoTime();
		JSONObject me = user("阿东", "m", "");
		user("琴友", "f", "电影||" + tag);
		logIn(me, "x", "pw123");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		square.findViewById(R.id.find_img).performClick();
		Square_SearchActivity search = next(square, Square_SearchActivity.class);
		search.findViewById(R.id.tv_biaoqian).performClick();
		((TextView) search.findViewById(R.id.auto_EditView)).setText(tag.substring(0, tag.length() - 2));
		search.findViewById(R.id.tv_sousuo).performClick();
		final ListView tags = (ListView) search.findViewById(R.id.mListView);
		waitFor(() -> tags.getAdapter() != null && tags.getChildCount() == 1);
		assertEquals(tag + "|", texts(tags.getChildAt(0)));
		tags.performItemClick(tags.getChildAt(0), 0, 0);

		Square_search_biaoqianAcivity tagPage = next(search, Square_search_biaoqianAcivity.class);
		final ListView users = (ListView) tagPage.findViewById(R.id.mListView);
		waitFor(() -> users.getAdapter() != null && users.getChildCount() == 1);
		assertTrue(texts(users.getChildAt(0)).contains("琴友"));
		users.performItemClick(users.getChildAt(0), 0, 0);
		PepolePhotoActivity page = next(tagPage, PepolePhotoActivity.class);
		// 金牛座 follows from the 05-20 birthday that user() registers.
		assertTrue(visibleTexts(page), visibleTexts(page).contains("琴友 | 25 | 金牛座 | 北京市 海淀区 北京大学 | 情感状况： | 单身 | hi"));
		assertTrue(visibleTexts(page).contains("兴趣 | 电影 | " + tag));
	}

	@Test
	public void aNewSearchPagesFromItsFirstPageAndTheNextPageFollowsTheFirst() throws Exception {
		// Eleven users are named nick_0..nick_10, with the interests nick#0..nick#10. At 10 per
		// page, page two holds one. Each of the two rounds runs a fresh search, which must come
		// back to 10 entries, and the next page must add the 11th rather than repeat page one. In
		// round 0 an offline pull comes first and must not use up a page.
		String nick = "页" + System.nanoTime();
		for (int i = 0; i < 11; i++)
			user(nick + "_" + i, "f", nick + "#" + i);
		logIn(user("阿页", "m", ""), "x", "pw123");
		Square_SearchActivity search = Robolectric.buildActivity(Square_SearchActivity.class).setup().get();
		((TextView) search.findViewById(R.id.auto_EditView)).setText(nick);
		final ListView list = (ListView) search.findViewById(R.id.mListView);
		for (int round = 0; round < 2; round++) {
			search.findViewById(R.id.tv_sousuo).performClick();
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
			if (round == 0)
				pullUpOffline(search);
			pullUp(search);
			waitFor(() -> list.getAdapter().getCount() == 11);
			assertEquals(nick + "_0", ((User) list.getAdapter().getItem(0)).getUser_nickName());
			assertEquals(nick + "_10", ((User) list.getAdapter().getItem(10)).getUser_nickName());
		}
		// The entries of the tag search are plain strings, so they are compared directly with the
		// adapter items.
		search.findViewById(R.id.tv_biaoqian).performClick(); // the same text, searched as tags
		waitFor(() -> list.getAdapter().getCount() == 10 && (nick + "#0").equals(list.getAdapter().getItem(0)));
		pullUp(search);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(nick + "#10", list.getAdapter().getItem(10));
	}

	@Test
	public void theTagPageTellsOfNoMoreDataOnlyAtTheEnd() throws Exception {
		// Eleven users share the tag, so the page opens with 10. An offline pull loads nothing,
		// the next pull adds the 11th with no toast, and only the pull after that reports 暂无数据.
		String tag = "陶艺" + System.nanoTime();
		for (int i = 0; i < 11; i++)
			user("陶友" + i, "f", tag);
		logIn(user("阿陶", "m", ""), "x", "pw123");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Square_search_biaoqianAcivity.class);
		Square_search_biaoqianAcivity page = Robolectric
				.buildActivity(Square_search_biaoqianAcivity.class, i.putExtra("content", tag)).setup().get();
		final ListView users = (ListView) page.findViewById(R.id.mListView);
		waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 10);
		pullUpOffline(page);
		// Clears the offline toast, so that assertNull checks only the successful pull.
		ShadowToast.reset();
		pullUp(page);
		waitFor(() -> users.getAdapter().getCount() == 11);
		assertNull(ShadowToast.getTextOfLatestToast());
		pullUp(page);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
