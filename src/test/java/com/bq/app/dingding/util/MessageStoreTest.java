/*
 * Checks the local rules that the chat and profile code depends on, with no server involved. It
 * covers the message store's row order and delivery states, recent sessions kept per owner and
 * type with their unread counts, the third-party profile parser with age and star-sign rules, and
 * the service sending the logged-in id over a local socket. It also covers the output thread's
 * ordered writes and its shutdown, and the record dial's degree values. Each test builds its own
 * objects on Robolectric's application and asserts directly on what they return.
 */
package com.bq.app.dingding.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bq.app.dingding.activity.GetMsgService;
import com.bq.app.dingding.activity.MyApplication;
import com.bq.app.dingding.cilent.Client;
import com.bq.app.dingding.cilent.ClientOutputThread;
import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.view.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.List;

/** The local rules the chat and profile jobs rest on: the message store, the parsers and the socket binding. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

	/**
	 * Builds an outgoing text row addressed to `to`, with send state "0" and comMeg false; a test
	 * makes it an incoming row by setting those two fields.
	 */
	private static ChatMsgEntity outgoing(String to, String text, String stamp) {
		ChatMsgEntity e = new ChatMsgEntity();
		e.setId(to);
		e.setContent(text);
		e.setDate(MyDate.getDateEN());
		e.setType(Constants.TEXT);
		e.setTimeStamp(stamp);
		e.setSendState("0");
		e.setComMeg(false);
		return e;
	}

	/**
	 * Owner "7" saves two rows with peer "8" and one with peer "9", so the 7–8 query must return
	 * exactly two rows.
	 */
	@Test
	public void chatRowsComeBackNewestFirstAndUnsentOnesTurnFailed() {
		MessageDB db = new MessageDB(RuntimeEnvironment.getApplication());
		db.saveMsg("7", outgoing("8", "你好", "s1"));
		ChatMsgEntity in = outgoing("8", "在吗", "s2");
		in.setComMeg(true);
		in.setSendState("1");
		db.saveMsg("7", in);
		// This row goes to another peer, so it must not show up in the 7–8 conversation.
		db.saveMsg("7", outgoing("9", "别人", "s3"));

		// The incoming "s2" row was saved after "s1", so it comes first and carries the higher
		// sequence.
		List<ChatMsgEntity> rows = db.getMsg("7", "8", 0);
		assertEquals(2, rows.size());
		assertEquals("在吗", rows.get(0).getContent());
		assertTrue(rows.get(0).isComMsg());
		assertTrue(rows.get(0).getSequence() > rows.get(1).getSequence());

		// The outgoing row still in state "0" becomes "2", and the incoming row keeps its "1".
		// After the call the list is therefore ["1", "2"] in newest-first order.
		db.modifyTheDeliveryStatus("7", "8");
		rows = db.getMsg("7", "8", 0);
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).getSendState());
		assertEquals("2", rows.get(1).getSendState());
	}

	/**
	 * Sessions are keyed by owner and type, so the same peer "8" stored under owner "6" must not
	 * leak into owner "7".
	 */
	@Test
	public void recentSessionsAreKeptPerUserAndTypeAndCountUnread() {
		MessageDB db = new MessageDB(RuntimeEnvironment.getApplication());
		// Owner "7", type "0", with 2 unread.
		db.addRecentSession(new RecentChatEntity("8", "f", "小明", "2026-01-02 10:00:00", "你好", "m", "20",
				"北大", "hi", "3", "", 2, "0"), "7");
		// Owner "7", type "2", with 1 unread and a null message.
		db.addRecentSession(new RecentChatEntity("9", "f", "小红", "2026-01-02 11:00:00", null, "f", "19",
				"清华", "hi", "1", "r1", 1, "2"), "7");
		db.addRecentSession(new RecentChatEntity("8", "f", "小明", "2026-01-02 12:00:00", "x", "m", "20",
				"北大", "hi", "3", "", 5, "0"), "6");

		// Only the type "0" session of owner "7" is returned; the type "2" row is counted
		// separately on the next lines.
		List<RecentChatEntity> chats = db.querySessionRecently("7", "0");
		assertEquals(1, chats.size());
		assertEquals("小明", chats.get(0).getName());
		assertEquals(2, chats.get(0).getNumber());
		assertEquals(1, db.querySessionRecently("7", "2").size());
		// The total adds the unread counts across every type for one owner: 2 + 1 = 3. An owner
		// with no sessions gives 0.
		assertEquals(3, db.messageTotalNumber("7"));
		assertEquals(0, db.messageTotalNumber("5"));
	}

	@Test
	public void thirdPartyBirthdayGivesWholeYearsAndSign() {
		// A birthday on January 1 exactly 20 years ago has already been reached this year, so the
		// age is 20.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 20;
		User u = new ParsingJson().setTengXunJson("{\"data\":{\"openid\":\"o1\",\"nick\":\"阿青\",\"head\":\"\","
				+ "\"sex\":\"1\",\"birth_year\":\"" + year + "\",\"birth_month\":\"1\",\"birth_day\":\"1\"}}");
		// The parser joins year, month and day with "-" and does not zero-pad them, which gives
		// for example "2006-1-1".
		assertEquals(year + "-1-1", u.getUser_age());
		assertEquals("20", GetAge.age(u.getUser_age()));
		// A birthday falling tomorrow means the 20th year is not yet complete, so the age is 19.
		// The trailing " 08:00:00" time part is accepted too.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("19", GetAge.age((tomorrow.get(Calendar.YEAR) - 20) + "-" + (tomorrow.get(Calendar.MONTH) + 1)
				+ "-" + tomorrow.get(Calendar.DAY_OF_MONTH) + " 08:00:00"));
		assertEquals("摩羯座", GetAge.getAstro(1, 1));
		assertEquals("白羊座", GetAge.getAstro(4, 1));
		// December 21 and 22 mark the boundary between the last sign and the first.
		assertEquals("射手座", GetAge.getAstro(12, 21));
		assertEquals("摩羯座", GetAge.getAstro(12, 22));
		// A data object without the expected fields yields a null user instead of a partly filled
		// one.
		assertEquals(null, new ParsingJson().setTengXunJson("{\"data\":{}}"));
	}

	@Test
	public void messageServiceBindsTheLoggedInUserOnTheSocket() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The id stored under SAVE_USER is what the service sends when it binds.
		new SharePreferenceUtil(app, Constants.SAVE_USER).setId("42");
		// Port 0 picks any free port, and the 5-second timeouts keep the test from hanging if
		// nothing connects or nothing is written.
		try (ServerSocket server = new ServerSocket(0)) {
			server.setSoTimeout(5000);
			((MyApplication) app).setClient(new Client("127.0.0.1", server.getLocalPort()));
			// Starting the service makes the app's Client connect and write "id||android".
			Robolectric.buildService(GetMsgService.class, new Intent(app, GetMsgService.class)).create()
					.startCommand(0, 1);
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				InputStream in = s.getInputStream();
				byte[] buf = new byte[64];
				int n = in.read(buf);
				assertEquals("42||android", new String(buf, 0, n, "UTF-8"));
			}
		}
		// Nothing listens on port 1, so start reports false instead of throwing.
		assertFalse(new Client("127.0.0.1", 1).start());
	}

	@Test
	public void theOutputThreadSendsEveryBufferInOrderAndClosesWhenStopped() throws Exception {
		try (ServerSocket server = new ServerSocket(0);
				Socket client = new Socket("127.0.0.1", server.getLocalPort());
				Socket s = server.accept()) {
			s.setSoTimeout(5000);
			ClientOutputThread out = new ClientOutputThread(client);
			// Buffers queued before start are written in the order they were queued.
			out.setByte("1||".getBytes("UTF-8"));
			out.setByte("2||".getBytes("UTF-8"));
			out.start();
			byte[] got = new byte[6];
			new DataInputStream(s.getInputStream()).readFully(got);
			assertEquals("1||2||", new String(got, "UTF-8"));
			// A buffer queued while the thread is already running is sent as well.
			out.setByte("3||".getBytes("UTF-8"));
			got = new byte[3];
			new DataInputStream(s.getInputStream()).readFully(got);
			assertEquals("3||", new String(got, "UTF-8"));
			// Clearing the flag ends the loop, and the thread closes the client socket; join waits
			// at most 2 seconds.
			out.setStart(false);
			out.join(2000);
			assertFalse(out.isAlive());
			assertTrue(client.isClosed());
		}
	}

	@Test
	public void theRecordDialFallsOverTheFirstQuarterAndRisesOverTheLast() {
		// With a width of 400, the values are 10 near the left edge, 2 across the middle, 9 near
		// the right edge and 10 again past the width.
		Record dial = new Record();
		assertEquals(10, dial.getDegrees(5, 400));
		assertEquals(2, dial.getDegrees(200, 400));
		assertEquals(2, dial.getDegrees(305, 400));
		assertEquals(9, dial.getDegrees(390, 400));
		assertEquals(10, dial.getDegrees(420, 400));
	}
}
