package com.bq.app.dingding;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Shared setup: the replacement server on 127.0.0.1, users made through its API, and waiting for replies. */
public abstract class ServerTestSupport {

	/**
	 * This counter keeps mails unique even when two calls see the same nanoTime.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	@Before
	public void startServer() {
		try {
			// The HTTP port comes from the system property dingding.http.port. The socket port and
			// the address come from Constants, the same ones the app uses.
			StubServer.start(Constants.SERVER_IP, Integer.getInteger("dingding.http.port"), Constants.SERVER_PORT);
		} catch (IllegalStateException alreadyRunningInAnotherSandbox) {
			// the server keeps running for the whole test JVM
		}
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void waitFor(Callable<Boolean> condition) {
		// 20 s, measured in wall-clock time, because replies come from real server threads.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				// Running the posted main-thread work lets HTTP callbacks and broadcasts reach the
				// screens.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) return;
				// fail() throws AssertionError, which is rethrown as it is below, not wrapped.
				if (System.currentTimeMillis() > end) fail("timed out waiting");
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions thrown by the condition, for example JSONException, surface as
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/** Lets background replies arrive for a while (for checks that something did not happen). */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// An interrupt ends the wait early instead of throwing.
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
	}

	public static String uniqueMail(String who) {
		return who + System.nanoTime() + "_" + SEQ.incrementAndGet() + "@campus.edu";
	}

	/** Registers a user through register.do (multipart with a face picture) and returns its JSON. */
	public static JSONObject register(String mail, String pwd, String nick, String sex, String birthday,
			String city, String school, String interests) throws Exception {
		// Fields the tests don't care about are sent empty or as "0". The server reply is the new
		// user as JSON.
		return new JSONObject(postFile(Constants.REGESTER, "faceimg", "mail", mail, "pwd", pwd, "nickName", nick,
				"sex", sex, "birthday", birthday, "intro", "hi", "city", city, "school", school, "xuej", "0",
				"pleaseSchool", "0", "interests", interests, "books", "", "stars", "", "movies", "", "musics", "",
				"addresss", "", "qgzk", "单身", "imei", "0"));
	}

	/** A multipart POST of the fields and a PNG picture under fileField, as the app's uploads make it. */
	public static String postFile(String url, String fileField, String... nameValues) throws Exception {
		// Each call makes a new boundary, so it cannot collide with earlier bodies.
		String b = "----t" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// nameValues must alternate name and value. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameValues.length; i += 2) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"\r\n\r\n"
					+ nameValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"face.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// The closing boundary carries a trailing "--" to end the multipart body.
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return post(url, "multipart/form-data; boundary=" + b, body.toByteArray());
	}

	/** A form POST to the server, as the app's calls make it. */
	public static String post(String url, String... nameValues) throws Exception {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			if (s.length() > 0) s.append('&');
			// Both names and values are URL-encoded as UTF-8 so that Chinese text survives.
			s.append(java.net.URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
					.append(java.net.URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		return post(url, "application/x-www-form-urlencoded", s.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String post(String url, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Without setDoOutput, getOutputStream throws and no body can be written.
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", type);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body);
		}
		// getInputStream throws IOException on an error status, so a failing server call fails the
		// test.
		try (InputStream in = c.getInputStream()) {
			// trim() drops trailing line breaks, so replies can be compared exactly, as in
			// "20000".
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** Stores a registered user as the logged-in one, as LoginActivity does. */
	public static SharePreferenceUtil logIn(JSONObject user, String mail, String pwd) throws Exception {
		// This writes to the same preference file the app reads, so new screens start as this
		// user.
		Context ctx = RuntimeEnvironment.getApplication();
		SharePreferenceUtil util = new SharePreferenceUtil(ctx, Constants.SAVE_USER);
		util.setId(user.getString("id"));
		util.setName(user.getString("nickname"));
		util.setFaceImg(user.getString("faceimg"));
		util.setEmail(mail);
		util.setPasswd(pwd);
		util.setSchool(user.getString("school"));
		util.setcity(user.getString("city"));
		util.setSex(user.getString("sex"));
		util.setInterests(user.getString("interests"));
		return util;
	}

	/** The texts of the visible TextViews of a screen, in layout order. */
	public static String visibleTexts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden and GONE views are skipped together with everything beneath them.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Empty texts are left out. Each shown text is followed by " | ", for example "提示 | 确定
			// | ".
			if (t != null && t.length() > 0) sb.append(t).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}
}
