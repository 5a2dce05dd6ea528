/*
 * End-to-end Robolectric tests of friend requests and chat between users registered on the stub
 * server. Each test logs a user in by storing them as the device user, then drives the real
 * screens and GetMsgService. It checks what the other side sees through the server's HTTP
 * endpoints, a socket client, MessageDB and the list adapters. Robolectric only queues
 * startService calls, so tests that need GetMsgService create it themselves and feed it the queued
 * intents with runStartedServices on each waitFor poll. Several tests stop the stub server and
 * restart it in a finally block.
 */
package com.bq.app.dingding.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.ChatActivity;
import com.bq.app.dingding.activity.FriendsActivity;
import com.bq.app.dingding.activity.GetMsgService;
import com.bq.app.dingding.activity.MainActivity;
import com.bq.app.dingding.activity.MessageActivity;
import com.bq.app.dingding.activity.PepolePhotoActivity;
import com.bq.app.dingding.activity.PreviewPictureActivity;
import com.bq.app.dingding.cilent.Client;
import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.MessageContentType;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.FaceConversionUtil;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.MyDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

/** Friends and chat between two users against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTestSupport {

	/**
	 * The friend and message endpoints sit under this path on the same server that handles
	 * registration.
	 */
	private static final String MESSAGE = Constants.URl_ALl + "wmxh_mgr/phoneController/messageController/";

	/**
	 * The Robolectric application; its shadow holds the queued started services, activities and
	 * broadcasts that the tests inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test. Every media source is reported as a 500 ms clip with no preparation
	 * delay, so a player prepares at once and completes after 500 ms of looper time.
	 */
	@Before
	public void sounds() {
		// the new-message sound (R.raw.msg) and voice files play as short clips
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * The mail is stored in the returned JSON so as() can log in with it later.
	 */
	private static JSONObject user(String nick) throws Exception {
		String mail = uniqueMail("u");
		JSONObject u = register(mail, "pw1234", nick, "f", "2000-05-06", "北京 海淀", "北大", "");
		u.put("mail", mail);
		return u;
	}

	/**
	 * Replaces the stored device user, so screens and services built afterwards run as this user.
	 */
	private static void as(JSONObject u) throws Exception {
		logIn(u, u.getString("mail"), "pw1234");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike FriendsTest's helper, this one does not wait for the list; callers poll the count
	 * themselves.
	 */
	private FriendsActivity friendsOf(JSONObject u) throws Exception {
		as(u);
		return Robolectric.buildActivity(FriendsActivity.class).setup().get();
	}

	@Test
	public void friendRequestIsSeenAcceptedAndBothSeeEachOtherUnderFriends() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		// A asks on B's page
		as(a);
		// Only the id is filled in. The wait below shows the page has loaded B's state once its
		// button reads 加好友.
		User who = new User();
		who.setUser_id(b.getString("id"));
		PepolePhotoActivity page = Robolectric.buildActivity(PepolePhotoActivity.class,
				new Intent(app, PepolePhotoActivity.class).putExtra("user", who).putExtra("play_result", "1"))
				.setup().get();
		waitFor(() -> "加好友".equals(text(page, R.id.tv_jiahaoyou)));
		page.findViewById(R.id.ll_jiahaoyou).performClick();
		// Toasts are polled, because the request goes to the server in the background.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您已经向TA发出好友请求了"));

		// B starts the app: the request comes with the unread messages and shows under 好友请求
		as(b);
		// tabPage 1 opens the message tab, whose activity is cast to MessageActivity below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabPage", 1)).setup().get();
		// The message tab's badge appears once the unread friend request has arrived.
		waitFor(() -> main.findViewById(R.id.tv_messageNumber).getVisibility() == View.VISIBLE);
		MessageActivity tab = (MessageActivity) main.getCurrentActivity();
		tab.findViewById(R.id.tv_friend_request).performClick();
		ListView list = tab.findViewById(R.id.lv_recentSessionList);
		assertEquals(1, list.getAdapter().getCount());
		// getView builds the row directly, so its buttons can be reached without a layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("阿明", ((TextView) row.findViewById(R.id.tv_userRequestName)).getText().toString());
		row.findViewById(R.id.btn_userRequestAgreed).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// Accepting the only request leaves nothing unread, so the badge hides.
		assertEquals(View.GONE, main.findViewById(R.id.tv_messageNumber).getVisibility());

		// A, offline while B accepted, starts the app: the request is no longer pending, and B is a chat
		as(a);
		// If B's start intent were left queued, runStartedServices would hand it to A's service
		// below.
		shadowOf(app).clearStartedServices(); // B's screen started the service for B
		// Created but not started; runStartedServices passes it each start intent as it appears.
		ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
		MainActivity aMain = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabPage", 1)).setup().get();
		ListView aList = aMain.getCurrentActivity().findViewById(R.id.lv_recentSessionList);
		// runStartedServices always returns true, so it runs on every poll before the count is
		// checked.
		waitFor(() -> runStartedServices(service) && aList.getAdapter().getCount() == 1);
		RecentChatEntity chat = (RecentChatEntity) aList.getAdapter().getItem(0);
		assertEquals("贝贝", chat.getName());
		// For A, the friendship shows up as a chat row carrying the server's greeting.
		assertEquals("恭喜你们成为好友了,常联系哦", chat.getMessage());
		// The btn_mysend list and the friend-request list both show no rows, so A's request is no
		// longer pending.
		aMain.getCurrentActivity().findViewById(R.id.btn_mysend).performClick();
		assertEquals(0, aList.getAdapter().getCount());
		aMain.getCurrentActivity().findViewById(R.id.tv_friend_request).performClick();
		assertEquals(0, aList.getAdapter().getCount());
		service.destroy();

		// both see each other under Friends
		tab.findViewById(R.id.btn_friends).performClick();
		// B's friends button only starts FriendsActivity, which is checked through the intent it
		// queued.
		assertEquals(FriendsActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Each side is then opened as its own logged-in user.
		ListView bFriends = friendsOf(b).findViewById(R.id.country_lvcountry);
		waitFor(() -> bFriends.getAdapter().getCount() == 1);
		assertEquals(a.getString("id"), ((User) bFriends.getAdapter().getItem(0)).getUser_id());
		ListView aFriends = friendsOf(a).findViewById(R.id.country_lvcountry);
		waitFor(() -> aFriends.getAdapter().getCount() == 1);
		assertEquals("贝贝", ((User) aFriends.getAdapter().getItem(0)).getUser_nickName());
	}

	@Test
	public void textEmojiPictureAndVoiceReachTheOtherUserOverTheSocket() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		// B's second device: a socket client bound as B, listening as GetMsgService does
		as(b);
		List<TestMessage> got = new CopyOnWriteArrayList<TestMessage>();
		// A second socket session for B, separate from any service, so the test sees exactly what
		// the server pushes.
		Client bDevice = new Client(Constants.SERVER_IP, Constants.SERVER_PORT);
		assertTrue(bDevice.start());
		bDevice.getClientInputThread().setMessageListener(got::add);
		waitFor(() -> got.size() == 1); // the binding answer

		as(a);
		// A's chat with B. sent(chat, n) waits until n rows exist and the last one has send state
		// 1.
		ActivityController<ChatActivity> ac = chatWith(b, "贝贝");
		ChatActivity chat = ac.get();
		send(chat, "你好");
		waitFor(() -> sent(chat, 1));
		// an emoji from the face panel
		button(chat, "表情").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the panel lays out its pages
		// The first child of the pager container is the first page of faces, a GridView.
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.vp_contains)).getChildAt(0);
		// Clicking the first face picks the one whose code FaceConversionUtil.getFaceCode(app, 0)
		// gives; that code is what B must receive.
		faces.performItemClick(null, 0, faces.getAdapter().getItemId(0));
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> sent(chat, 2));
		// a picture from the album, previewed and sent
		chat.findViewById(R.id.ib_tupian).performClick();
		// btn_picture starts an album pick, and its queued intent receives the result below.
		chat.findViewById(R.id.btn_picture).performClick();
		// A 40 x 20 PNG written to external storage is returned as the picked image.
		File png = new File(Environment.getExternalStorageDirectory(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		// The chat answers the pick by starting the preview screen, which is built from that
		// intent.
		Intent previewIntent = shadowOf(chat).getNextStartedActivity();
		ActivityController<PreviewPictureActivity> pc = Robolectric.buildActivity(PreviewPictureActivity.class,
				previewIntent).setup();
		pc.get().findViewById(R.id.btn_sending_pictures).performClick();
		// Sending from the preview finishes it and leaves a result intent.
		assertTrue(pc.get().isFinishing());
		pc.pause().stop().destroy();
		// The preview's result goes back under result code 8, and the chat then uploads and sends
		// the picture.
		shadowOf(chat).receiveResult(previewIntent, 8, shadowOf(pc.get()).getResultIntent());
		waitFor(() -> sent(chat, 3));
		// a voice message: hold the record button for a while, then let go
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				SystemClock.sleep(100); // the microphone gives silence in real time
				// Each read reports a full buffer, so recording never stalls.
				return size;
			}
		});
		button(chat, "语音").performClick();
		// Switching to voice and holding a press starts recording. settle lets 2.2 s of real time
		// pass with the looper running, then the release ends the clip.
		chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 2000, 0));
		settle(2200);
		chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 2000, 0));
		waitFor(() -> sent(chat, 4));

		// B got each over the socket
		waitFor(() -> got.size() == 5);
		// Index 0 holds the binding answer, so the four sends land at indexes 1 to 4 in the order
		// sent.
		assertEquals("你好", got.get(1).getContent());
		assertEquals(FaceConversionUtil.getFaceCode(app, 0), got.get(2).getContent());
		assertEquals(MessageContentType.image, got.get(3).getMessageContentType());
		// The picture reaches B as an http URL, so the upload finished before the socket message
		// went out.
		assertTrue(got.get(3).getSourceImg().startsWith("http://"));
		assertEquals(MessageContentType.radio, got.get(4).getMessageContentType());
		// The recorded length is at least one second, which fits the 2.2 s hold.
		assertTrue(got.get(4).getRadiotime() >= 1);

		// and B's chat screen shows them as they come in
		ac.pause().stop().destroy();
		// A's screen and B's socket are closed before B's own chat opens, so only the broadcasts
		// below feed it.
		bDevice.getClient().close();
		as(b);
		ListView lv = chatWith(a, "阿明").get().findViewById(R.id.lv_chat);
		for (int i = 1; i < 5; i++) {
			// Each message is broadcast the way GetMsgService passes them on, one at a time, and
			// its row is awaited before the next.
			app.sendBroadcast(new Intent(Constants.ACTION).putExtra(Constants.MSGKEY, got.get(i)));
			int n = i;
			waitFor(() -> items(lv).size() == n);
		}
		assertEquals("你好", items(lv).get(0).getContent());
		// The voice row keeps the type radio and is marked as incoming.
		assertEquals("radio", items(lv).get(3).getType());
		assertTrue(items(lv).get(3).isComMsg());
	}

	@Test
	public void messagesSentWhileOfflineArriveAtTheNextStart() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		as(a);
		ActivityController<ChatActivity> ac = chatWith(b, "贝贝");
		// B has no service running, so the message waits on the server as unread.
		send(ac.get(), "你在吗");
		waitFor(() -> sent(ac.get(), 1));
		ac.pause().stop().destroy();

		// B, offline until now, starts the app
		as(b);
		ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabPage", 1)).setup().get();
		ListView recent = main.getCurrentActivity().findViewById(R.id.lv_recentSessionList);
		// Once the queued start intents run, the service picks up the unread message and the
		// recent list shows one row for A.
		waitFor(() -> runStartedServices(service) && recent.getAdapter().getCount() == 1);
		RecentChatEntity row = (RecentChatEntity) recent.getAdapter().getItem(0);
		assertEquals("阿明", row.getName());
		assertEquals("你在吗", row.getMessage());
		// number counts the unread messages in that session.
		assertEquals(1, row.getNumber());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_messageNumber).getVisibility());
		// the server was told they arrived
		waitFor(() -> post(Constants.getUnreadMsg(b.getString("id"))).contains("\"unreadChat\":[]"));
		service.destroy();
	}

	@Test
	public void aMessageArrivingWhileTheScreenIsOffIsStoredAndNotified() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		as(b);
		ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabPage", 1)).setup();
		// the service binds B on the socket and passes the binding answer on
		waitFor(() -> runStartedServices(service) && shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> Constants.ACTION.equals(i.getAction())));
		// the screen goes off: the screens stop
		main.pause().stop();
		// The screen-off broadcast goes to the app's receivers as the system would send it, after
		// the screens have stopped.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		settle(100);
		// sendMessage.do sends a text from A (fuid) to B (uid) through the server, which pushes it
		// over B's bound socket.
		post(Constants.URl_ALl + "wmxh_mgr/phoneController/chatRequest/sendMessage.do", "uid", b.getString("id"),
				"fuid", a.getString("id"), "groupId", "0", "ctype", "text", "content", "晚安");
		MessageDB db = new MessageDB(app);
		// The service stores the pushed message in MessageDB even though every screen is stopped.
		waitFor(() -> runStartedServices(service) && db.getMsg(b.getString("id"), a.getString("id"), 0).size() == 1);
		assertEquals("晚安", db.getMsg(b.getString("id"), a.getString("id"), 0).get(0).getContent());
		// The recent session counts it as one unread message.
		assertEquals(1, db.querySessionRecently(b.getString("id"), "0").get(0).getNumber());
		// The stopped main screen still shows the badge for it.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_messageNumber).getVisibility());
		// With the screen off, the arrival also starts the vibrator.
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		service.destroy();
	}

	@Test
	public void aDeletesBFromFriendsBySwipingTheRow() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		// The two users are made friends directly through the endpoints, as in FriendsTest's
		// befriend.
		String pfid = new JSONObject(post(MESSAGE + "pleseFriend.do", "uid", a.getString("id"), "touid",
				b.getString("id"), "plesetype", "0")).getString("id");
		assertEquals("20000", post(MESSAGE + "sureAddF.do", "pfid", pfid, "result", "1"));

		ListView list = friendsOf(a).findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// One frame lays out the row, so getTop and getHeight return real values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// swipe the row to the left, then tap 删除
		View row = list.getChildAt(0);
		int y = row.getTop() + row.getHeight() / 2;
		// Four x positions make a 250 px drag to the left in 20 ms steps: DOWN first, UP last,
		// MOVE in between.
		int[] xs = { 300, 250, 150, 50 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i], y, 0));
		}
		// Gives the row time to finish scrolling open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		View delete = row.findViewById(R.id.holder);
		// The row's scroll equals the delete holder's width, so the holder is fully revealed.
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// Both users' server lists are empty, so the delete removed the friendship on both sides.
		assertEquals("[]", post(MESSAGE + "myfriends.do", "uid", a.getString("id")));
		assertEquals("[]", post(MESSAGE + "myfriends.do", "uid", b.getString("id")));
	}

	@Test
	public void anEmptyTextIsNotSentAndASendWhileTheServerIsDownFails() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		as(a);
		ChatActivity chat = chatWith(b, "贝贝").get();
		// An empty text is dropped before sending: it adds no row, and nothing reaches the server.
		send(chat, "");
		settle(300);
		assertEquals(0, items((ListView) chat.findViewById(R.id.lv_chat)).size());
		// B's unread chats on the server stay empty.
		assertTrue(post(Constants.getUnreadMsg(b.getString("id"))).contains("\"unreadChat\":[]"));

		StubServer server = StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"),
				Constants.SERVER_PORT);
		// With the server stopped, the next send fails.
		server.stop();
		try {
			send(chat, "在吗");
			// The row's send state changes to 2 once the send has failed.
			waitFor(() -> "2".equals(items((ListView) chat.findViewById(R.id.lv_chat)).get(0).getSendState()));
		} finally {
			StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"), Constants.SERVER_PORT);
		}
		// the row offers to resend, and the recent list says 发送失败
		ListView lv = chat.findViewById(R.id.lv_chat);
		// The position lv.getHeaderViewsCount() is the first message row after the list's header
		// views.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_resend).getVisibility());
		// The recent session with B stores state 4 for this failure.
		assertEquals("4", new MessageDB(app).querySessionRecently(a.getString("id"), "0").get(0).getState());
	}

	@Test
	public void deletingARowOrClearingChatsKeepsTheMarkersOfWhatIsStillUnread() throws Exception {
		JSONObject a = user("阿明"), c = user("晨晨"), d = user("丁丁"), e = user("恩恩"), b = user("贝贝");
		for (JSONObject from : new JSONObject[] { a, c }) {
			// Two chat messages go to B, one from A and one from C.
			post(Constants.URl_ALl + "wmxh_mgr/phoneController/chatRequest/sendMessage.do", "uid", b.getString("id"),
					"fuid", from.getString("id"), "groupId", "0", "ctype", "text", "content", "在吗");
		}
		for (JSONObject from : new JSONObject[] { d, e }) {
			// Two friend requests go to B, one from D and one from E.
			post(MESSAGE + "pleseFriend.do", "uid", from.getString("id"), "touid", b.getString("id"), "plesetype", "0");
		}
		as(b);
		ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabPage", 1)).setup().get();
		MessageActivity tab = (MessageActivity) main.getCurrentActivity();
		ListView list = tab.findViewById(R.id.lv_recentSessionList);
		MessageDB db = new MessageDB(app);
		// The tab is ready once two chat rows show and MessageDB's messageNumber for type "2"
		// reaches 2.
		waitFor(() -> runStartedServices(service) && list.getAdapter().getCount() == 2
				&& db.messageNumber(b.getString("id"), "2") == 2);
		// delete one unread chat: the other is still unread
		list.getAdapter().getView(0, null, list).performLongClick();
		// The long press opened a confirm dialog, and its positiveButton carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// The chat marker stays, because the other chat is still unread.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_my_news_prompt).getVisibility());
		// delete one unread friend request: the other is still unread
		tab.findViewById(R.id.tv_friend_request).performClick();
		list.getAdapter().getView(0, null, list).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// The request marker stays, because the other request is still unread.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_friend_request_prompt).getVisibility());
		// clear the chats: the tab badge stays for the request
		tab.findViewById(R.id.btn_mynews).performClick();
		// The editor button opens a popup whose clear entry empties the chat list.
		tab.findViewById(R.id.btn_editor).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_clear_message).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, tab.findViewById(R.id.tv_my_news_prompt).getVisibility());
		// The main tab's badge stays, because one unread request remains.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_messageNumber).getVisibility());
		service.destroy();
	}

	@Test
	public void pullingDownShowsOlderMessagesUntilNoneAreLeft() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		as(b);
		twentyTexts(a, b);
		ChatActivity chat = chatWith(a, "阿明").get();
		ListView lv = chat.findViewById(R.id.lv_chat);
		// The screen opens with the ten newest of the twenty texts, so 第10条 comes first.
		assertEquals("第10条", items(lv).get(0).getContent());
		// onRefresh is the pull-down handler; each call puts up to ten older messages in front.
		chat.onRefresh();
		assertEquals(20, items(lv).size());
		assertEquals("第0条", items(lv).get(0).getContent());
		chat.onRefresh();
		assertEquals(20, items(lv).size());
		// With nothing older left, the count stays at 20 and a toast says so.
		assertEquals("已经没有消息记录了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStrangersMessageIsKeptWhenTheirProfileCannotBeFetchedAndItsSoundIsReleased() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created from this point on.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		as(b);
		// B has A's chat open (A is no friend), and the message service runs
		ChatActivity chat = chatWith(a, "阿明").get();
		ListView lv = chat.findViewById(R.id.lv_chat);
		ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
		sounds.clear(); // the chat screen's voice player
		StubServer server = StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"),
				Constants.SERVER_PORT);
		// With the server stopped, fetching A's profile fails.
		server.stop();
		try {
			// A's profile can't be fetched: one message comes to the chat screen, the next through the service
			app.sendBroadcast(new Intent(Constants.ACTION).putExtra(Constants.MSGKEY,
					new TestMessage(a.getString("id"), MessageContentType.text, 1, "你好", MyDate.getDateEN())));
			// The broadcast reaches the open chat screen directly.
			waitFor(() -> items(lv).size() == 1);
			// The second message goes through the service's start command and still reaches the
			// open chat.
			service.withIntent(new Intent(app, GetMsgService.class).putExtra(Constants.MSGKEY,
					new TestMessage(a.getString("id"), MessageContentType.text, 2, "在吗", MyDate.getDateEN())))
					.startCommand(0, 1);
			waitFor(() -> items(lv).size() == 2);
		} finally {
			StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"), Constants.SERVER_PORT);
		}
		assertEquals("在吗", items(lv).get(1).getContent());
		// Both messages are stored for B even though the profile fetch failed.
		assertEquals(2, new MessageDB(app).getMsg(b.getString("id"), a.getString("id"), 0).size());
		// each new-message sound is released once it has played
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// After 600 ms, which is past the 500 ms clip set in sounds(), there is one player per
		// message and each one has reached END.
		assertEquals(2, sounds.size());
		for (MediaPlayer p : sounds)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		service.destroy();
	}

	@Test
	public void twoTextsSentBeforeTheFirstReplyBothTurnSent() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		as(a);
		ChatActivity chat = chatWith(b, "贝贝").get();
		send(chat, "你好");
		// The second send happens before the server has answered the first.
		send(chat, "在吗");
		ListView lv = chat.findViewById(R.id.lv_chat);
		// Both rows must end with send state 1, not only the last one.
		waitFor(() -> sent(chat, 2) && "1".equals(items(lv).get(0).getSendState()));
		// The stored copies agree with the screen.
		for (ChatMsgEntity m : new MessageDB(app).getMsg(a.getString("id"), b.getString("id"), 0))
			assertEquals("1", m.getSendState());
	}

	@Test
	public void aVoiceArrivingWhileOlderMessagesArePulledInKeepsItsRowAndStopsWithTheScreen() throws Exception {
		JSONObject a = user("阿明"), b = user("贝贝");
		as(b);
		twentyTexts(a, b);
		// the voice file is served once the older messages have been pulled in
		CountDownLatch pulled = new CountDownLatch(1);
		// Port 0 lets the system pick a free port. The handler blocks until the latch is counted
		// down, then serves four zero bytes.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/v.amr", x -> {
			try {
				pulled.await();
			} catch (InterruptedException e) {
			}
			x.sendResponseHeaders(200, 4);
			x.getResponseBody().write(new byte[4]);
			x.close();
		});
		files.start();
		ActivityController<ChatActivity> ac = chatWith(a, "阿明");
		ChatActivity chat = ac.get();
		ListView lv = chat.findViewById(R.id.lv_chat);
		// a voice comes in and its row starts fetching the file; meanwhile the older messages are pulled in
		app.sendBroadcast(new Intent(Constants.ACTION).putExtra(Constants.MSGKEY, new TestMessage(a.getString("id"),
				MessageContentType.radio, 77, "http://127.0.0.1:" + files.getAddress().getPort() + "/v.amr", 2,
				MyDate.getDateEN())));
		// The ten stored texts on screen plus the voice make 11 rows.
		waitFor(() -> items(lv).size() == 11);
		int h = lv.getHeaderViewsCount();
		// Building the voice row starts its file download, which stays blocked for now.
		lv.getAdapter().getView(h + 10, null, lv);
		// Ten older texts are put in front while the download waits, which moves the voice from
		// index 10 to index 20.
		chat.onRefresh();
		// The download is released only now, so the finished fetch has to update the voice at its
		// new position.
		pulled.countDown();
		String storage = Environment.getExternalStorageDirectory().toString();
		// Once the file is saved, the voice's content becomes a local path under external storage.
		waitFor(() -> items(lv).get(20).getContent().startsWith(storage));
		assertEquals(21, items(lv).size());
		assertEquals("第0条", items(lv).get(0).getContent());
		assertEquals("第10条", items(lv).get(10).getContent());
		// a text sent now goes below them all
		send(chat, "你好");
		// The new text is added after the voice, and the older texts stay first.
		assertEquals(22, items(lv).size());
		assertEquals("第0条", items(lv).get(0).getContent());
		// the voice plays; leaving the screen stops it and its animation
		View row = lv.getAdapter().getView(h + 20, null, lv);
		// Clicking the voice bubble starts playback and the icon's animation.
		row.findViewById(R.id.fl_chat_itmes).performClick();
		settle(600);
		// Leaving the screen has to stop both.
		ac.pause().stop().destroy();
		settle(100);
		TextView icon = row.findViewById(R.id.tv_chatyuyin);
		// The icon's background frame is captured after the stop.
		Object frame = icon.getBackground();
		settle(1500);
		// An unchanged frame after 1.5 s means the animation no longer runs.
		assertSame(frame, icon.getBackground());
		files.stop(0);
	}

	/** Twenty texts from `a` kept on `b`'s device, 第0条 to 第19条. */
	private void twentyTexts(JSONObject a, JSONObject b) throws Exception {
		// Saved straight into MessageDB under B as owner, each one marked as coming from A.
		MessageDB db = new MessageDB(app);
		for (int i = 0; i < 20; i++) {
			ChatMsgEntity m = new ChatMsgEntity();
			m.setId(a.getString("id"));
			m.setPic("");
			m.setContent("第" + i + "条");
			m.setType("text");
			// comMeg true marks them as received rather than sent.
			m.setComMeg(true);
			m.setDate(MyDate.getDateEN());
			db.saveMsg(b.getString("id"), m);
		}
	}

	private ActivityController<ChatActivity> chatWith(JSONObject other, String name) throws Exception {
		// An empty faceImg gives no avatar to load.
		return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
				.putExtra("id", other.getString("id")).putExtra("name", name).putExtra("faceImg", "")).setup();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_editmessage)).setText(text);
		// The click sends whatever the input box holds, including an empty string.
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** Hands each startService to the one running GetMsgService, as the system does; always true. */
	private boolean runStartedServices(ServiceController<GetMsgService> service) {
		Intent i;
		// Robolectric queues each startService the app makes until it is taken here, and each one
		// is delivered as its own start command.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			service.withIntent(i).startCommand(0, 1);
		}
		return true;
	}

	/** The messages on a chat screen, oldest first. */
	private static List<ChatMsgEntity> items(ListView lv) {
		List<ChatMsgEntity> l = new ArrayList<ChatMsgEntity>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Adapter items that are not ChatMsgEntity are skipped, so indexes count messages
			// only.
			if (lv.getAdapter().getItem(i) instanceof ChatMsgEntity)
				l.add((ChatMsgEntity) lv.getAdapter().getItem(i));
		}
		return l;
	}

	/** n messages on the screen, the last one sent */
	private static boolean sent(ChatActivity chat, int n) {
		List<ChatMsgEntity> l = items((ListView) chat.findViewById(R.id.lv_chat));
		// Only the last row's send state is checked; earlier rows may still be pending.
		return l.size() == n && "1".equals(l.get(n - 1).getSendState());
	}

	private static View button(Activity a, String description) {
		ArrayList<View> out = new ArrayList<View>();
		// Matches content descriptions rather than visible text, and get(0) throws if nothing
		// matches.
		a.getWindow().getDecorView().findViewsWithText(out, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return out.get(0);
	}
}
