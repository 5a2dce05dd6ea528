/*
 * Robolectric tests that drive the picture game screen by screen against the server, using users
 * registered into a fresh city named with a nanoTime suffix so no earlier run's users join. Each
 * round is played by clicking the top photo, and `next` follows the intent the current screen
 * started, builds that screen from it and destroys the old one if it finished, with the `screens`
 * map holding each controller in between. `advance` moves the main looper's clock in 100 ms steps
 * until a condition holds or 20 s of real time pass, which lets delayed countdown messages and
 * network replies arrive. Other tests check that countdowns hold and stop, that pressed buttons
 * spring back, and that report and quit dialogs work.
 */
package com.bq.app.dingding.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.GameActivity;
import com.bq.app.dingding.activity.LoginActivity;
import com.bq.app.dingding.activity.MallActivity;
import com.bq.app.dingding.activity.PepolePhotoActivity;
import com.bq.app.dingding.activity.PlayActivity;
import com.bq.app.dingding.activity.PlayTestActivity;
import com.bq.app.dingding.activity.Play_Baqiang_ImageActivity;
import com.bq.app.dingding.activity.Play_ErActivity;
import com.bq.app.dingding.activity.Play_Erqiang_ImageActivity;
import com.bq.app.dingding.activity.Play_ResultActivity;
import com.bq.app.dingding.activity.Play_ResultTestActivity;
import com.bq.app.dingding.activity.Play_SiActivity;
import com.bq.app.dingding.activity.Play_Siqiang_ImageActivity;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.GamePicList;
import com.bq.app.dingding.view.AniImageView;
import com.bq.app.dingding.view.AniTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

/** The picture game: eight players, four, two, the champion; the trial game; quitting and reports. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends ServerTestSupport {

	/** nickname → id of the eight players registered in the city */
	private final Map<String, String> ids = new HashMap<String, String>();
	/**
	 * Each screen built by `next` mapped to its controller, so the following `next` can pause,
	 * stop and destroy it; being static, entries outlive a single test.
	 */
	private static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	/** Logs in a user of a city of its own and registers `others` more users there. */
	private void city(String city, int others) throws Exception {
		// A unique address per call, so every run registers new accounts.
		String mail = uniqueMail("me");
		logIn(register(mail, "123456", "我自己", "m", "2000-01-01", city, "游戏大学", "a||"), mail, "123456");
		// Even indexes register as "f" and odd as "m", so 20 others give ten girls, 选手0 to 选手18;
		// each id is kept under its nickname.
		for (int i = 0; i < others; i++)
			ids.put("选手" + i, register(uniqueMail("g"), "123456", "选手" + i, i % 2 == 0 ? "f" : "m", "2001-05-01",
					city, "游戏大学", "a||").getString("id"));
	}

	/** Runs the main looper clock on (the game waits on delayed handler messages) until the condition holds. */
	private static void advance(Callable<Boolean> condition) throws Exception {
		// Real-time limit, not looper time: a condition that never comes true fails after 20 s.
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before any idling, so one that already holds returns at once.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			// Runs every message due within the next 100 ms of looper time, such as countdown
			// ticks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A short real pause, so work on other threads, such as server replies, can progress
			// between checks.
			Thread.sleep(10);
		}
	}

	/** The next screen `a` opens, started; `a`, if it finished, is destroyed as Android would (its timers stop). */
	private static <T extends Activity> T next(Activity a, Class<T> type) throws Exception {
		Intent[] i = new Intent[1];
		// The one-element array carries the intent out of the lambda; `getNextStartedActivity`
		// consumes it, so it is read only once.
		advance(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(type.getName(), i[0].getComponent().getClassName());
		// Removed either way; a screen that started another but kept running is left alive and no
		// longer tracked.
		ActivityController<?> done = screens.remove(a);
		if (done != null && a.isFinishing()) done.pause().stop().destroy();
		// `setup` runs create, start and resume with the captured intent, so the new screen sees
		// the extras the old one sent.
		ActivityController<T> c = Robolectric.buildActivity(type, i[0]).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/** From the game tab, "same city", to the first pair of the round of eight. */
	private PlayActivity roundOfEight(String city) throws Exception {
		// Eight others plus the logged-in user make nine users in the city.
		city(city, 8);
		GameActivity game = Robolectric.setupActivity(GameActivity.class);
		game.findViewById(R.id.ll_my_city).performClick();
		// The image screen comes first and itself opens the first pair.
		return next(next(game, Play_Baqiang_ImageActivity.class), PlayActivity.class);
	}

	/** Runs the main looper clock on for `millis` of real time. */
	private static void advanceFor(long millis) throws Exception {
		// The end time is fixed once, so the loop runs the looper for about `millis` of real time.
		long end = System.currentTimeMillis() + millis;
		advance(() -> System.currentTimeMillis() > end);
	}

	/** The screen's own countdown handler or timer. */
	private static Object field(Activity a, String name) throws Exception {
		// `getDeclaredField` sees only fields declared on the runtime class itself, not inherited
		// ones.
		java.lang.reflect.Field f = a.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(a);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fetches the profile by the id registered under `nick`; an unknown nickname sends a null uid.
	 */
	private JSONObject user(String nick) throws Exception {
		return new JSONObject(post(Constants.URl_ALl + "wmxh_mgr/phoneController/userController/getUser.do", "uid",
				ids.get(nick)));
	}

	@Test
	public void nineUsersPlayAFullGameAndTheChampionGetsGold() throws Exception {
		// The nanoTime suffix makes the city new, so exactly this test's nine users are in it.
		PlayActivity play = roundOfEight("赛城 " + System.nanoTime());
		// The top player of the first pair; picking the top photo in every later pair should carry
		// them to the end.
		String champion = text(play, R.id.topnicnameTextView);
		play.findViewById(R.id.topphoto1).performClick();
		// the other three pairs run out of time: the top player goes on
		Activity a = next(next(play, Play_Siqiang_ImageActivity.class), Play_SiActivity.class);
		// The top player left the round of eight and keeps the top slot in the round of four.
		assertEquals(champion, text(a, R.id.topnicnameTextView));
		assertNotEquals(champion, text(a, R.id.buttomnicnameTextView));
		// Two clicks: one for each pair of the round of four.
		a.findViewById(R.id.topphoto1).performClick();
		a.findViewById(R.id.topphoto1).performClick();
		a = next(next(a, Play_Erqiang_ImageActivity.class), Play_ErActivity.class);
		a.findViewById(R.id.topphoto1).performClick();
		Play_ResultActivity result = next(a, Play_ResultActivity.class);
		assertEquals(champion, text(result, R.id.tv_player_nicname));
		// The server records the win asynchronously, so this polls until jpsh reads "1".
		waitFor(() -> "1".equals(user(champion).getString("jpsh")));
		// Read only after jpsh changed, so the score is compared once the award is stored.
		assertEquals("3", user(champion).getString("jifen"));

		// rate the champion once, add as friend, open the page, play again
		result.findViewById(R.id.ll_dianp).performClick();
		result.findViewById(R.id.ll_dp_one).performClick();
		// Both the server's opj field and the on-screen rating count must update.
		waitFor(() -> "1".equals(user(champion).getString("opj")) && text(result, R.id.tv_dpOne).length() == 2);
		// A second rating is refused with a toast and no request.
		result.findViewById(R.id.ll_dianp).performClick();
		assertEquals("已经点评过了哦", ShadowToast.getTextOfLatestToast());
		result.findViewById(R.id.ll_dazhaohu).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您已经向TA发出好友请求了"));
		result.findViewById(R.id.ll_ziliao).performClick();
		// The profile intent is only checked, not opened, so the result screen stays current.
		assertEquals(PepolePhotoActivity.class.getName(),
				shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result.findViewById(R.id.ll_play_jixu).performClick();
		Intent again = shadowOf(result).getNextStartedActivity();
		assertEquals(Play_Baqiang_ImageActivity.class.getName(), again.getComponent().getClassName());
		// Playing again restarts the round of eight with the same game type.
		assertEquals("2", again.getStringExtra("gtype"));
	}

	@Test
	public void tooFewUsersAreToldAndTheTabOpensTheMall() throws Exception {
		// Three others plus the user make four, fewer than the eight a round needs.
		city("孤城 " + System.nanoTime(), 3);
		GameActivity game = Robolectric.setupActivity(GameActivity.class);
		game.findViewById(R.id.iv_game_mall).performClick();
		assertEquals(MallActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		game.findViewById(R.id.ll_my_city).performClick();
		Intent i = shadowOf(game).getNextStartedActivity();
		// Built by hand, not with `next`, because this screen opens no further screen: it shows a
		// dialog instead.
		Play_Baqiang_ImageActivity ba = Robolectric.buildActivity(Play_Baqiang_ImageActivity.class, i).setup().get();
		advance(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前分类人数不足，换个分类试试吧", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted, after which the screen has finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ba.isFinishing());
	}

	@Test
	public void trialGameFromLoginEndsAtLogin() throws Exception {
		// Twenty others give ten girls, the even indexes up to 选手18.
		city("试城 " + System.nanoTime(), 20); // 10 girls, the last two at high school
		for (String nick : new String[] { "选手16", "选手18" })
			post(Constants.EDITUSER, "uid", ids.get(nick), "xuej", "1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.palyButton).performClick();
		PlayTestActivity trial = next(login, PlayTestActivity.class);
		trial.findViewById(R.id.playTest_femeal).performClick();
		trial.findViewById(R.id.daxue).performClick();
		trial.findViewById(R.id.tv_start_play).performClick();
		Activity a = next(next(trial, Play_Baqiang_ImageActivity.class), PlayActivity.class);
		// The players of the round reach PlayActivity as a JSON array in the RESULT extra.
		JSONArray eight = new JSONArray(a.getIntent().getStringExtra("RESULT"));
		assertEquals(8, eight.length());
		for (int k = 0; k < 8; k++) { // eight girls at university
			// Each chosen player's sex and xuej are checked against the server's profile.
			JSONObject p = new JSONObject(post(Constants.URl_ALl + "wmxh_mgr/phoneController/userController/getUser.do",
					"uid", eight.getJSONObject(k).getString("id")));
			assertEquals("f", p.getString("sex"));
			assertEquals("0", p.getString("xuej"));
		}
		String first = text(a, R.id.topnicnameTextView);
		// Four clicks pick the top photo in each of the four pairs.
		for (int k = 0; k < 4; k++)
			a.findViewById(R.id.topphoto1).performClick();
		a = next(next(a, Play_Siqiang_ImageActivity.class), Play_SiActivity.class);
		a.findViewById(R.id.topphoto1).performClick();
		a.findViewById(R.id.topphoto1).performClick();
		a = next(next(a, Play_Erqiang_ImageActivity.class), Play_ErActivity.class);
		a.findViewById(R.id.topphoto1).performClick();
		Play_ResultTestActivity result = next(a, Play_ResultTestActivity.class);
		// Choosing the top every time makes the first pair's top player the winner.
		assertEquals(first, text(result, R.id.tv_player_nicname));
		result.findViewById(R.id.back).performClick();
		// The trial result's back button leads to login, not the game tab.
		next(result, LoginActivity.class);
	}

	@Test
	public void theCountdownsHoldWhilePausedAndStopOnceLeft() throws Exception {
		// Eight small bitmaps in the shared list let the image screens show pictures without
		// loading any.
		GamePicList.getGamePic().clear();
		for (int k = 0; k < 8; k++)
			GamePicList.getGamePic().add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// Fixed player orders for the rounds of four and two, and an empty RESULT, so no server is
		// needed.
		Intent extras = new Intent().putExtra("SI_PLAYER", "0,1,2,3").putExtra("ER_PLAYER", "0,1")
				.putExtra("RESULT", "[]").putExtra("gtype", "2").putExtra("test", "0");
		// four: back holds the countdown, also across leaving the screen and coming back; 取消 lets it go on
		ActivityController<Play_Siqiang_ImageActivity> si = Robolectric.buildActivity(Play_Siqiang_ImageActivity.class,
				extras).setup();
		Play_Siqiang_ImageActivity four = si.get();
		// Back opens the exit dialog, which holds the countdown while it shows.
		four.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog esc = ShadowDialog.getLatestDialog();
		// Pausing and resuming the screen must not restart the held countdown.
		si.pause().resume();
		// Three seconds with no next screen prove the countdown stayed held.
		advanceFor(3000);
		assertNull(shadowOf(four).peekNextStartedActivity());
		// The positive button here is 取消, which closes the dialog and lets the countdown finish.
		esc.findViewById(R.id.positiveButton).performClick();
		advance(() -> shadowOf(four).peekNextStartedActivity() != null);
		assertEquals(Play_SiActivity.class.getName(), shadowOf(four).getNextStartedActivity().getComponent().getClassName());
		// The countdown keeps running after the next screen starts; only destroying the screen
		// stops it.
		advanceFor(2500); // the timer ticks on until the screen is destroyed
		si.pause().stop().destroy();
		advanceFor(1500);
		// No tick message, `what` 1, may remain after destroy.
		assertFalse(((Handler) field(four, "handler")).hasMessages(1));

		// two: 确定 leaves while a tick is queued, and no next screen opens
		Play_Erqiang_ImageActivity two = Robolectric.buildActivity(Play_Erqiang_ImageActivity.class, extras).setup().get();
		// Real time passes while the main looper is not idled, so work posted meanwhile is still
		// queued when 确定 is pressed.
		Thread.sleep(1500);
		two.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button here is 确定, which leaves the game.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		advanceFor(2000);
		assertTrue(two.isFinishing());
		// The queued work must not open the round of two's next screen once the screen is
		// finishing.
		assertNull(shadowOf(two).getNextStartedActivity());

		// eight whose pictures don't come: leaving stops the picture loader and the timer
		JSONArray players = new JSONArray();
		for (int k = 0; k < 8; k++) {
			// An outtime of 0 and an empty faceimg give players whose pictures never load, so the
			// loader stays busy.
			JSONObject p = new JSONObject().put("id", "" + k).put("outtime", 0);
			for (String key : new String[] { "nickname", "intro", "login", "faceimg", "birthday", "city", "school", "sex",
					"opj", "tpj", "thpj", "fpj", "weidu" })
				p.put(key, "");
			players.put(p);
		}
		ActivityController<Play_Baqiang_ImageActivity> ba = Robolectric.buildActivity(Play_Baqiang_ImageActivity.class,
				new Intent().putExtra("ZDK", "1").putExtra("RESULTS", players.toString()).putExtra("gtype", "2")).setup();
		advanceFor(500);
		// Back then 确定 finishes the screen while the loader is still waiting.
		ba.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		ba.pause().stop().destroy();
		advanceFor(500);
		assertFalse(((Handler) field(ba.get(), "handler")).hasMessages(1));
		// `Timer.schedule` throws IllegalStateException once the timer is cancelled, so the throw
		// shows the timer stopped.
		try {
			((Timer) field(ba.get(), "timer")).schedule(new TimerTask() {
				public void run() {
				}
			}, 1);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
		// the same screen destroyed without finishing (the screen is turned) stops the loader too
		ba = Robolectric.buildActivity(Play_Baqiang_ImageActivity.class, ba.getIntent()).setup();
		advanceFor(500);
		ba.pause().stop().destroy();
		advanceFor(500);
		// Confirms this was the destroy-without-finish path, as on rotation.
		assertFalse(ba.get().isFinishing());
		assertFalse(((Handler) field(ba.get(), "handler")).hasMessages(1));
	}

	@Test
	public void aPressThatSlidesOffAButtonSpringsBackAndStaysBack() throws Exception {
		for (View v : new View[] { new AniImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()),
				new AniTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()) }) {
			// A 100 by 100 layout puts the move to (150, 150) outside the view.
			v.layout(0, 0, 100, 100);
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 150, 0));
			// Real time lets the press animation move past its second shrink before the looper
			// runs.
			Thread.sleep(400); // past the press's second shrink
			shadowOf(Looper.getMainLooper()).idle();
			Animation last = v.getAnimation();
			// The last animation is evaluated on its own: starting at 0 and sampled at 10000 ms,
			// it is well past its end, giving its final matrix.
			last.initialize(100, 100, 100, 100);
			last.setStartTime(0);
			Transformation end = new Transformation();
			last.getTransformation(10000, end);
			float[] m = new float[9];
			end.getMatrix().getValues(m);
			// An x scale of 1.0 means the view ends at full size, not shrunk.
			assertEquals(1.0f, m[Matrix.MSCALE_X], 0.001f);
		}
	}

	@Test
	public void reportNeedsAReasonAndQuitAsksFirst() throws Exception {
		PlayActivity play = roundOfEight("报城 " + System.nanoTime());
		String top = text(play, R.id.topnicnameTextView);
		// Pausing must stop the pair's countdown.
		play.findViewById(R.id.iv_stop_one).performClick();
		// Ten seconds of looper time would run the pair's time out if the countdown still ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("paused: no time runs out", top, text(play, R.id.topnicnameTextView));
		// The pause menu appears as a popup window, not a dialog.
		View pause = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pause.findViewById(R.id.ju_top).performClick();
		Dialog jb = ShadowDialog.getLatestDialog();
		// Submitting with an empty reason shows a toast and keeps the dialog open.
		jb.findViewById(R.id.negativeButton).performClick();
		assertEquals("请输入要举报的内容", ShadowToast.getTextOfLatestToast());
		assertTrue(jb.isShowing());
		((EditText) jb.findViewById(R.id.et_dialog)).setText("头像不雅");
		jb.findViewById(R.id.negativeButton).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// Resumes the game after reporting.
		pause.findViewById(R.id.iv_start).performClick();

		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog esc = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出比赛吗？", ((TextView) esc.findViewById(R.id.tv_dialog_message)).getText().toString());
		// Positive keeps playing; the screen is not finished.
		esc.findViewById(R.id.positiveButton).performClick();
		assertFalse(play.isFinishing());
		play.findViewById(R.id.tv_play_back).performClick();
		// Negative confirms quitting from the back button on screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertEquals("退出比赛", ShadowToast.getTextOfLatestToast());
		assertTrue(play.isFinishing());
		// Quitting also empties the shared picture list.
		assertTrue(GamePicList.getGamePic().isEmpty());
	}
}
