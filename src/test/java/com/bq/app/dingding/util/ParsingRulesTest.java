/*
 * Drives the friends list and the message tab against a live server. Users are registered and
 * logged in through ServerTestSupport, then friend requests and chats are created by posting to
 * the server's controller endpoints. The test then builds the activities and GetMsgService in
 * Robolectric. It checks what the list rows show and what MessageDB ends up storing. Background
 * loads finish on other threads, so each check polls with waitFor until the expected rows are
 * present.
 */
package com.bq.app.dingding.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.FriendsActivity;
import com.bq.app.dingding.activity.GetMsgService;
import com.bq.app.dingding.activity.MainActivity;
import com.bq.app.dingding.activity.MessageActivity;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

/** The parsers and the session store under the friends list and the message tab, against the server. */
@RunWith(RobolectricTestRunner.class)
public class ParsingRulesTest extends ServerTestSupport {

	/**
	 * Base URL of the friend-request endpoints used by both tests.
	 */
	private static final String MESSAGE = Constants.URl_ALl + "wmxh_mgr/phoneController/messageController/";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Gives every media source a 500 ms clip with no preparation delay, so the new-message sound
	 * can play under Robolectric.
	 */
	@Before
	public void sounds() {
		// the new-message sound (R.raw.msg) plays as a short clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * Registers a fresh mailbox with a fixed password, birthday, city and school, then logs in as
	 * that user.
	 */
	private static JSONObject user(String nick, String sex) throws Exception {
		String mail = uniqueMail("p");
		JSONObject u = register(mail, "pw1234", nick, sex, "2000-05-06", "北京 海淀", "北大", "");
		logIn(u, mail, "pw1234");
		return u;
	}

	@Test
	public void aFriendsRowShowsTheFriendsSex() throws Exception {
		JSONObject b = user("贝贝", "f"), a = user("阿明", "m");
		// plesetype "0" sends an ordinary friend request, and the server's reply carries the
		// request id that is answered next.
		String pfid = new JSONObject(post(MESSAGE + "pleseFriend.do", "uid", a.getString("id"), "touid",
				b.getString("id"), "plesetype", "0")).getString("id");
		// Answering with result "1" accepts the request, and the server confirms with "20000".
		assertEquals("20000", post(MESSAGE + "sureAddF.do", "pfid", pfid, "result", "1"));

		// The activity loads the friends list on its own, so the test waits until the single
		// friend's row appears.
		ListView list = Robolectric.buildActivity(FriendsActivity.class).setup().get().findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		View sex = row.findViewById(R.id.iv_user_sex);
		assertNotNull(sex.getBackground());
		// B registered with sex "f", so the row's sex icon must be the female drawable.
		assertEquals(R.drawable.female, shadowOf(sex.getBackground()).getCreatedFromResId());
	}

	/**
	 * The request and both chats are sent while B has no service running, so all of them wait on
	 * the server for B.
	 */
	@Test
	public void chatsFromARequesterLeaveTheReceivedRequestAsItWas() throws Exception {
		JSONObject a = user("阿明", "m"), b = user("贝贝", "f");
		// while B is offline, A asks to be friends and then writes twice
		post(MESSAGE + "pleseFriend.do", "uid", a.getString("id"), "touid", b.getString("id"), "plesetype", "0");
		for (String text : new String[] { "你好", "在吗" }) {
			post(Constants.SEND_URL, "uid", b.getString("id"), "fuid", a.getString("id"), "groupId", "0", "ctype",
					"text", "content", text);
		}
		// A's profile is already on B's device, so both chats are stored in the order they came
		User known = new ParsingJson().setUserJson(post(Constants.GETUSER, "uid", a.getString("id")));
		new MessageDB(app).addBuddyList(Collections.singletonList(known), 1, b.getString("id"));
		ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
		// tabPage 1 opens the message tab inside MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabPage", 1)).setup().get();
		MessageDB db = new MessageDB(app);
		waitFor(() -> {
			Intent i;
			// Robolectric does not run the service starts that the app requests, so each queued
			// intent is handed to the service here until the session appears.
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				service.withIntent(i).startCommand(0, 1);
			}
			// The wait ends when exactly one chat session exists and its last message is the
			// second chat.
			return db.querySessionRecently(b.getString("id"), "0").size() == 1
					&& "在吗".equals(db.querySessionRecently(b.getString("id"), "0").get(0).getMessage());
		});
		// Both chats count as unread, giving 2.
		assertEquals(2, db.querySessionRecently(b.getString("id"), "0").get(0).getNumber());

		// the request is still waiting for B's answer under 好友请求
		MessageActivity tab = (MessageActivity) main.getCurrentActivity();
		// The request tab lists pending friend requests instead of chat sessions.
		tab.findViewById(R.id.tv_friend_request).performClick();
		ListView list = tab.findViewById(R.id.lv_recentSessionList);
		assertEquals(1, list.getAdapter().getCount());
		RecentChatEntity request = (RecentChatEntity) list.getAdapter().getItem(0);
		// State "1" marks a request that is still waiting for an answer, so its agree button stays
		// enabled.
		assertEquals("1", request.getState());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("阿明", ((TextView) row.findViewById(R.id.tv_userRequestName)).getText().toString());
		assertEquals(true, row.findViewById(R.id.btn_userRequestAgreed).isEnabled());
		// Destroying the service stops its background work before the next test.
		service.destroy();
	}
}
