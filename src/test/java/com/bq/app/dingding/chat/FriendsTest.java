/*
 * Robolectric tests of the friends screen against the stub server. Users are registered and made
 * friends through the server's HTTP endpoints, one of them is logged in on the device, and
 * FriendsActivity is driven through its delete button, row taps and filter box. Each test then
 * compares the names shown, the server's friend lists and the list kept in MessageDB, including a
 * run with the server stopped.
 */
package com.bq.app.dingding.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.FriendsActivity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.listletter.CharacterParser;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.MessageDB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The friends list: ticking friends in delete mode, filtering by name, and the list kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ServerTestSupport {

	/**
	 * The friend endpoints sit under this path on the same server that handles registration.
	 */
	private static final String MESSAGE = Constants.URl_ALl + "wmxh_mgr/phoneController/messageController/";

	/**
	 * The mail is stored in the returned JSON so friendsOf can log in with it later.
	 */
	private static JSONObject user(String nick) throws Exception {
		String mail = uniqueMail("u");
		JSONObject u = register(mail, "pw1234", nick, "f", "2000-05-06", "北京 海淀", "北大", "");
		u.put("mail", mail);
		return u;
	}

	private static void befriend(JSONObject a, JSONObject b) throws Exception {
		// The request's reply carries the pending request's id. sureAddF.do accepts it with result
		// 1, and 20000 is the reply this test expects on success.
		String pfid = new JSONObject(post(MESSAGE + "pleseFriend.do", "uid", a.getString("id"), "touid",
				b.getString("id"), "plesetype", "0")).getString("id");
		assertEquals("20000", post(MESSAGE + "sureAddF.do", "pfid", pfid, "result", "1"));
	}

	private static FriendsActivity friendsOf(JSONObject u, int count) throws Exception {
		logIn(u, u.optString("mail"), "pw1234");
		// setup() takes the activity through create, start and resume, which starts loading the
		// list.
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		ListView list = friends.findViewById(R.id.country_lvcountry);
		// Polls until the adapter holds exactly count friends.
		waitFor(() -> list.getAdapter().getCount() == count);
		// One frame of looper time lets the ListView lay out its rows, which tap needs for
		// getChildAt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return friends;
	}

	/** Taps the shown row at position i. */
	private static View tap(FriendsActivity friends, int i) {
		ListView list = friends.findViewById(R.id.country_lvcountry);
		// Uses the laid-out child, so i counts from the first visible row. Both the position and
		// the id passed are i.
		View row = list.getChildAt(i);
		list.performItemClick(row, i, i);
		return row;
	}

	private static String names(FriendsActivity friends) {
		ListView list = friends.findViewById(R.id.country_lvcountry);
		StringBuilder s = new StringBuilder();
		// Reads the adapter's items, so the result reflects the current filter rather than every
		// friend.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s.append(((User) list.getAdapter().getItem(i)).getUser_nickName()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void friendsTickedInDeleteModeAreDeletedOnTheServerAndTheDevice() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝"), c = user("晨晨");
		befriend(a, b);
		befriend(a, c);
		FriendsActivity friends = friendsOf(a, 2);
		assertEquals("贝贝 晨晨", names(friends));

		// The first press switches the list into delete mode, where a tap ticks a row instead of
		// opening the profile.
		friends.findViewById(R.id.btn_friends_delete).performClick();
		View row = tap(friends, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.cb_checkBox)).isChecked());
		assertNull(shadowOf(friends).getNextStartedActivity()); // ticking opens no profile

		// The second press deletes the ticked friends. The row disappears at once, before the
		// server has answered.
		friends.findViewById(R.id.btn_friends_delete).performClick();
		assertEquals("晨晨", names(friends));
		// The deletion reaches the server in the background, so the server's list is polled. B's
		// list then becomes empty too, because the friendship is removed on both sides.
		waitFor(() -> !post(MESSAGE + "myfriends.do", "uid", a.getString("id")).contains("贝贝"));
		assertEquals("[]", post(MESSAGE + "myfriends.do", "uid", b.getString("id")));
		// The copy on the device also drops to a single friend.
		waitFor(() -> new MessageDB(RuntimeEnvironment.getApplication())
				.queryFriendsListAll(a.getString("id"), CharacterParser.getInstance()).size() == 1);
		// A freshly built screen shows that the stored list no longer holds 贝贝.
		assertEquals("晨晨", names(friendsOf(a, 1)));
	}

	@Test
	public void aFriendFoundByNameIsTheOneTickedAndDeleted() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		// signed in through Weibo and no school yet
		JSONObject c = new JSONObject(post(Constants.LOGIN, "openid", "wb" + System.nanoTime(), "nickName", "晨晨"));
		befriend(a, b);
		befriend(a, c);
		FriendsActivity friends = friendsOf(a, 2);
		assertEquals("贝贝 晨晨", names(friends));

		((EditText) friends.findViewById(R.id.filter_edit)).setText("晨");
		// The filter applies as the text changes, and one frame lets the list redraw with only the
		// match.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("晨晨", names(friends));
		ListView list = friends.findViewById(R.id.country_lvcountry);
		// A friend who has no school shows an empty school text.
		assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_school)).getText().toString());

		friends.findViewById(R.id.btn_friends_delete).performClick();
		// Row 0 of the filtered list is 晨晨, so the tick lands on the matched friend and not on the
		// first friend overall.
		tap(friends, 0);
		friends.findViewById(R.id.btn_friends_delete).performClick();
		assertEquals("", names(friends));
		waitFor(() -> !post(MESSAGE + "myfriends.do", "uid", a.getString("id")).contains("晨晨"));
		((EditText) friends.findViewById(R.id.filter_edit)).setText("");
		// Clearing the filter brings back only the friend that was not touched, and the server
		// still lists it too.
		assertEquals("贝贝", names(friends));
		assertTrue(post(MESSAGE + "myfriends.do", "uid", a.getString("id")).contains("贝贝"));
	}

	@Test
	public void withTheServerDownTheFriendsKeptOnTheDeviceCanBeTicked() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		befriend(a, b);
		friendsOf(a, 1); // the list is kept on the device
		// start here returns the server object, which is stopped so every request fails until the
		// finally block starts it again.
		StubServer server = StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"),
				Constants.SERVER_PORT);
		server.stop();
		try {
			FriendsActivity friends = friendsOf(a, 1);
			// The screen reports the failure with the bad-network toast but still shows the stored
			// friend.
			waitFor(() -> friends.getString(R.string.current_network_status_is_bad)
					.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("贝贝", names(friends));
			friends.findViewById(R.id.btn_friends_delete).performClick();
			View row = tap(friends, 0);
			assertTrue(((CheckBox) row.findViewById(R.id.cb_checkBox)).isChecked());
		} finally {
			// Restarted even when an assertion fails, so later tests find the server up.
			StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"), Constants.SERVER_PORT);
		}
	}
}
