/*
 * Walks registration from the login screen's dialog to the profile screen and the screens it
 * opens: date picker, avatar album or camera and cropper, school picker and add-school, hobbies,
 * stars, relationship status and music search. Each sub-screen is opened with the profile paused,
 * and the profile is resumed after it closes. Activity results are fed back by hand with
 * receiveResult. The saved profile goes through register.do to the invite-code screen and the main
 * tabs. The tests then read the user back from the server to check what was stored. One test stops
 * the stub server and puts a JDK HttpServer on its port to script the city list's answers, then
 * restarts the stub in finally.
 */
package com.bq.app.dingding.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.AddMySchoolActivity;
import com.bq.app.dingding.activity.GameActivity;
import com.bq.app.dingding.activity.HobbyActivity;
import com.bq.app.dingding.activity.LoginActivity;
import com.bq.app.dingding.activity.LogonMySchoolActivity;
import com.bq.app.dingding.activity.MainActivity;
import com.bq.app.dingding.activity.MusicsActivity;
import com.bq.app.dingding.activity.PerfectPersonalActivity;
import com.bq.app.dingding.activity.QingganActivity;
import com.bq.app.dingding.activity.RegesterOKActivity;
import com.bq.app.dingding.activity.StarsActivity;
import com.bq.app.dingding.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

/** Registration from the login screen: email and password, the profile, the invite-code screen, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTestSupport {

	private static String text(Activity a, int id) {
		// Reads a TextView's text, found by id in the given activity.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The login screen's register dialog with the email and password typed in and sent. */
	private static LoginActivity signUp(String mail, String pwd) {
		// Opens the login screen's register dialog, fills in the mail and password and confirms.
		// It returns the login activity, so the caller can pick up the screen it started next.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.logonButton).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.mailEditText)).setText(mail);
		((EditText) d.findViewById(R.id.passwordEditText)).setText(pwd);
		d.findViewById(R.id.logonSureButton).performClick();
		return login;
	}

	@Test
	public void newUserRegistersWithAProfileAndLandsOnTheMainTabs() throws Exception {
		String mail = uniqueMail("reg");
		ActivityController<PerfectPersonalActivity> pc = Screens.next(signUp(mail, "secret1"),
				PerfectPersonalActivity.class);
		PerfectPersonalActivity p = pc.get();
		((EditText) p.findViewById(R.id.nicnameEditText)).setText("小明同学");

		// 生日：20 岁，摩羯座
		p.findViewById(R.id.ageTextView).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 0 is January. January 1 of the year twenty years back has
		// already passed this year, which gives the age 20 and the sign 摩羯座.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 20, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper, so the date listener's updates reach the age and sign views.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20", text(p, R.id.ageTextView));
		assertEquals("摩羯座", text(p, R.id.xingzuoTextView));

		// 头像：相册选图，再裁剪
		p.findViewById(R.id.phoetImageView).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_photo_album).performClick();
		// The album intent is answered with a content Uri. The crop intent that the app starts
		// next is answered with a 60x60 bitmap in "data".
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));

		// 学校：北京市 海淀区 的大学列表里没有，添加一所新的
		pc.pause();
		p.findViewById(R.id.myschoolLayout).performClick();
		LogonMySchoolActivity school = Screens.next(p, LogonMySchoolActivity.class).get();
		final ListView schools = (ListView) school.findViewById(R.id.list_school);
		waitFor(() -> schools.getAdapter() != null && schools.getCount() > 0);
		// For 北京市 海淀区 the list's first school is 北京大学; the new school is then added through the
		// add screen.
		assertEquals("北京大学", schools.getItemAtPosition(0));
		school.findViewById(R.id.addschool).performClick();
		ActivityController<AddMySchoolActivity> add = Screens.next(school, AddMySchoolActivity.class);
		// The nanoTime suffix keeps the new school's name apart from schools added before.
		String newSchool = "海淀学院" + System.nanoTime() % 10000;
		((EditText) add.get().findViewById(R.id.addschool)).setText(newSchool);
		add.get().findViewById(R.id.addok).performClick();
		// The add screen's result code and intent are handed to the school screen together with
		// the intent that started the add screen.
		shadowOf(school).receiveResult(add.getIntent(), shadowOf(add.get()).getResultCode(),
				shadowOf(add.get()).getResultIntent());
		// The back key closes the school screen and passes the choice back to the profile.
		school.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // 系统返回键
		pc.resume();
		// The city view shows the city, the district and the chosen school.
		assertEquals("北京市 海淀区 " + newSchool, text(p, R.id.cityTextView));

		// 两个兴趣
		pc.pause();
		p.findViewById(R.id.rl_xingqu).performClick();
		HobbyActivity hobby = Screens.next(p, HobbyActivity.class).get();
		((EditText) hobby.findViewById(R.id.et_one)).setText("篮球");
		((EditText) hobby.findViewById(R.id.et_two)).setText("摄影");
		hobby.findViewById(R.id.iv_back).performClick();
		pc.resume();
		assertEquals("篮球", text(p, R.id.tv_xingqu_one));
		assertEquals("摄影", text(p, R.id.tv_xingqu_two));

		// 音乐：按用户键入的文字（带空格）在豆瓣（替身）搜索，选第一条
		pc.pause();
		p.findViewById(R.id.rl_yinyu).performClick();
		MusicsActivity music = Screens.next(p, MusicsActivity.class).get();
		((EditText) music.findViewById(R.id.auto_EditView)).setText("Let It");
		music.findViewById(R.id.tv_sousuo).performClick();
		final ListView found = (ListView) music.findViewById(R.id.list_douban);
		waitFor(() -> found.getAdapter() != null && found.getCount() > 0);
		shadowOf(found).performItemClick(0);
		pc.resume();
		assertEquals("Let It Be", text(p, R.id.tv_yinyue_one));

		// 保存 → 确认 → register.do → 邀请码页 → 下次再输 → 主界面
		p.findViewById(R.id.okImageView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		RegesterOKActivity ok = Screens.next(p, RegesterOKActivity.class).get();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		ok.findViewById(R.id.next).performClick();
		MainActivity main = Screens.next(ok, MainActivity.class).get();
		assertEquals(2, main.getTabHost().getCurrentTab());
		// The main tabs show GameActivity in the current tab.
		assertTrue(main.getCurrentActivity() instanceof GameActivity);

		JSONObject user = new JSONObject(post(Constants.LOGIN, "mail", mail, "pwd", "secret1"));
		assertEquals("小明同学", user.getString("nickname"));
		assertEquals(newSchool, user.getString("school"));
		// The added school is stored on the server, so asking GETSCHOOL for 北京市,海淀区 lists it.
		assertTrue(post(Constants.GETSCHOOL, "cityname", "北京市,海淀区", "xuej", "0").contains(newSchool));
		// Interests are stored joined, each followed by "||".
		assertEquals("篮球||摄影||", user.getString("interests"));
		assertEquals("Let It Be||", user.getString("musics"));
		assertTrue(user.getString("birthday").startsWith((Calendar.getInstance().get(Calendar.YEAR) - 20) + "-01-01"));
	}

	@Test
	public void aTakenOrEmptyEmailIsTold() throws Exception {
		String mail = uniqueMail("taken");
		register(mail, "pw", "已注册", "m", "2005-01-01", "北京市 海淀区", "北京大学", "");
		LoginActivity login = signUp(mail, "other");
		waitFor(() -> "该邮箱已经被注册过".equals(ShadowToast.getTextOfLatestToast()));
		signUp("", "pw");
		assertEquals("邮箱不能为空!", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	/** From the profile: leaves it for the screen that the view opens. */
	private static <T extends Activity> T open(ActivityController<PerfectPersonalActivity> pc, int view, Class<T> screen) {
		pc.pause();
		pc.get().findViewById(view).performClick();
		return Screens.next(pc.get(), screen).get();
	}

	private static void type(Activity a, String... texts) {
		// Fills the fields et_one, et_two and et_three, in order, with as many texts as are given;
		// fields beyond them keep their text. Passing "" clears a field.
		int[] fields = { R.id.et_one, R.id.et_two, R.id.et_three };
		for (int i = 0; i < texts.length; i++)
			((EditText) a.findViewById(fields[i])).setText(texts[i]);
	}

	/** The entries of one kind (xingqu, mingxing...) that the profile shows, each followed by "||". */
	private static String shown(Activity a, String kind) {
		// Finds ll_<kind>_<n> and tv_<kind>_<n> by resource name for n from one to five, and takes
		// only the visible containers. For example, with two visible containers it gives
		// "摄影||游泳||".
		StringBuilder sb = new StringBuilder();
		for (String n : new String[] { "one", "two", "three", "four", "five" })
			if (a.findViewById(a.getResources().getIdentifier("ll_" + kind + "_" + n, "id", a.getPackageName()))
					.getVisibility() == View.VISIBLE)
				sb.append(text(a, a.getResources().getIdentifier("tv_" + kind + "_" + n, "id", a.getPackageName()))).append("||");
		return sb.toString();
	}

	@Test
	public void deletedOrClearedTagsGoAndTheOthersStayAndAnUntouchedStatusStays() throws Exception {
		ActivityController<PerfectPersonalActivity> pc = Screens.next(signUp(uniqueMail("tags"), "secret3"),
				PerfectPersonalActivity.class);
		PerfectPersonalActivity p = pc.get();
		HobbyActivity hobby = open(pc, R.id.rl_xingqu, HobbyActivity.class);
		type(hobby, "篮球", "摄影", "游泳");
		hobby.findViewById(R.id.iv_back).performClick();
		pc.resume();
		assertEquals("篮球||摄影||游泳||", shown(p, "xingqu"));

		// 删掉第一个兴趣：其余两个留下
		p.findViewById(R.id.ll_xingqu_one).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("摄影||游泳||", shown(p, "xingqu"));
		hobby = open(pc, R.id.rl_xingqu, HobbyActivity.class);
		assertEquals("摄影", text(hobby, R.id.et_one));
		assertEquals("游泳", text(hobby, R.id.et_two));
		assertEquals("", text(hobby, R.id.et_three));

		// 清空第一格再返回：只剩第二格的
		type(hobby, "");
		hobby.findViewById(R.id.iv_back).performClick();
		pc.resume();
		assertEquals("游泳||", shown(p, "xingqu"));

		// 明星：第二次只填第二格
		StarsActivity stars = open(pc, R.id.rl_mingxing, StarsActivity.class);
		type(stars, "周杰伦");
		stars.findViewById(R.id.iv_back).performClick();
		pc.resume();
		stars = open(pc, R.id.rl_mingxing, StarsActivity.class);
		// The first field is cleared and only the second is filled, so the profile keeps only 王菲.
		type(stars, "", "王菲");
		stars.findViewById(R.id.iv_back).performClick();
		pc.resume();
		assertEquals("王菲||", shown(p, "mingxing"));

		// 情感状况：选过的，再进来不点就返回，仍是选过的
		QingganActivity qinggan = open(pc, R.id.rl_qinggan, QingganActivity.class);
		qinggan.findViewById(R.id.tv_lianaizhong).performClick();
		qinggan.findViewById(R.id.iv_back).performClick();
		pc.resume();
		assertEquals("恋爱中", text(p, R.id.tv_qinggan));
		// Leaving the status screen without a choice keeps the earlier 恋爱中.
		open(pc, R.id.rl_qinggan, QingganActivity.class).findViewById(R.id.iv_back).performClick();
		pc.resume();
		assertEquals("恋爱中", text(p, R.id.tv_qinggan));
	}

	private static void savePng(File f) throws Exception {
		// Creates the parent folders, then writes a 60x60 PNG to f.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aCameraPhotoThatTheCropperHandsBackAsAFileIsTheAvatar() throws Exception {
		String mail = uniqueMail("camera");
		ActivityController<PerfectPersonalActivity> pc = Screens.next(signUp(mail, "secret2"),
				PerfectPersonalActivity.class);
		PerfectPersonalActivity p = pc.get();
		((EditText) p.findViewById(R.id.nicnameEditText)).setText("拍照同学");
		LogonMySchoolActivity school = open(pc, R.id.myschoolLayout, LogonMySchoolActivity.class);
		final ListView schools = (ListView) school.findViewById(R.id.list_school);
		waitFor(() -> schools.getAdapter() != null && schools.getCount() > 0);
		shadowOf(schools).performItemClick(0);
		school.findViewById(R.id.iv_ImageView).performClick();
		pc.resume();

		// 拍照：相机写进 EXTRA_OUTPUT、不带 data 返回；裁剪把结果写成文件返回
		p.findViewById(R.id.phoetImageView).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_taking_pictures).performClick();
		// The camera's result carries no data, so the photo exists only in the file at its
		// EXTRA_OUTPUT Uri. The cropper answers with a file Uri in the cache folder.
		Intent camera = shadowOf(p).getNextStartedActivity();
		savePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
		savePng(cropped);
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(cropped)));

		p.findViewById(R.id.okImageView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Screens.next(p, RegesterOKActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = new JSONObject(post(Constants.LOGIN, "mail", mail, "pwd", "secret2"));
		// A non-empty faceimg shows that the avatar taken from the cropped file was uploaded.
		assertTrue(user.getString("faceimg").length() > 0);
	}

	@Test
	public void theCityListIsAskedForAgainAfterAnErrorPage() throws Exception {
		ActivityController<PerfectPersonalActivity> pc = Screens.next(signUp(uniqueMail("city"), "secret4"),
				PerfectPersonalActivity.class);
		// 服务端第一次答一张出错页，之后才是城市表
		int port = Integer.getInteger("dingding.http.port");
		StubServer.start(Constants.SERVER_IP, port, Constants.SERVER_PORT).stop();
		final String[] cities = { "<html><body>502 Bad Gateway</body></html>",
				"[{\"name\":\"北京市\",\"citys\":[{\"name\":\"海淀区\"}]}]" };
		final AtomicInteger asked = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(Constants.SERVER_IP, port), 0);
		server.createContext("/", ex -> {
			byte[] b = (ex.getRequestURI().getPath().endsWith("getCity.do")
					? cities[Math.min(asked.getAndIncrement(), 1)] : "20010").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			LogonMySchoolActivity school = open(pc, R.id.myschoolLayout, LogonMySchoolActivity.class);
			// The first visit asks once. settle lets the app handle the error page before back
			// closes the screen.
			waitFor(() -> asked.get() == 1);
			settle(300);
			school.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			pc.resume();

			school = open(pc, R.id.myschoolLayout, LogonMySchoolActivity.class);
			final Spinner city = (Spinner) school.findViewById(R.id.citySpinner);
			// The second visit must ask again and fill the spinner with the one city.
			waitFor(() -> city.getCount() == 1);
			assertEquals(2, asked.get());
			assertEquals("北京市", city.getSelectedItem());
		} finally {
			// The stub server is restarted even when an assertion fails, so later tests have it
			// back.
			server.stop(0);
			StubServer.start(Constants.SERVER_IP, port, Constants.SERVER_PORT);
		}
	}
}
