/*
 * Logs in from LoginActivity and checks where it leads and what it stores. The local helper fills
 * in the mail and password and presses the login button. told polls for a toast, because the
 * server's answer comes asynchronously. The tests cover a fresh start landing on the main tabs,
 * each refusal reported as a toast with no screen opened, and a Tencent Weibo sign-in that goes
 * through the profile screen to the main tabs.
 */
package com.bq.app.dingding.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.GetMsgService;
import com.bq.app.dingding.activity.LoginActivity;
import com.bq.app.dingding.activity.LogonMySchoolActivity;
import com.bq.app.dingding.activity.MainActivity;
import com.bq.app.dingding.activity.PerfectPersonalActivity;
import com.bq.app.dingding.activity.StartActivity;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;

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
import java.util.Calendar;

/** Logging in from the login screen against login.do. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestSupport {

	private static void logIn(Activity login, String mail, String pwd) {
		((EditText) login.findViewById(R.id.usernameEditText)).setText(mail);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(pwd);
		login.findViewById(R.id.loginButton).performClick();
	}

	/**
	 * Polls, because the server's answer shows up as a toast only after the request returns.
	 */
	private static void told(final String toast) {
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void afterAFreshStartARegisteredUserLogsInToTheMainTabs() throws Exception {
		String mail = uniqueMail("login");
		JSONObject user = register(mail, "pw123", "小红同学", "f", "2005-03-04", "上海市 杨浦区", "复旦大学", "读书||");
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Constants.SAVE_USER);
		// With the flag cleared, the start screen goes to login instead of the guide that a first
		// start shows.
		util.setIsFirst(false); // 引导页看过了

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// One second of looper time lets the start screen launch the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LoginActivity login = Screens.next(start, LoginActivity.class).get();
		logIn(login, mail, "pw123");
		MainActivity main = Screens.next(login, MainActivity.class).get();

		// The main tabs open on tab index 2.
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals(user.getString("id"), util.getId());
		assertEquals(mail, util.getEmail());
		assertEquals("复旦大学", util.getSchool());
		// Interests are stored exactly as registered, trailing "||" included.
		assertEquals("读书||", util.getInterests());
		// A successful login also starts GetMsgService.
		assertEquals(GetMsgService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void emptyEmailWrongPasswordUnknownAndForbiddenUsersAreTold() throws Exception {
		String mail = uniqueMail("wrong");
		JSONObject user = register(mail, "pw123", "小刚同学", "m", "2005-03-04", "上海市 杨浦区", "复旦大学", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		logIn(login, "", "pw123");
		// The empty-mail check gives its toast at once, with no request.
		assertEquals("邮箱不能为空!", ShadowToast.getTextOfLatestToast());
		logIn(login, mail, "pw124");
		told("密码错误");
		logIn(login, uniqueMail("nobody"), "pw123");
		told("该用户不存在");
		for (int i = 0; i < 3; i++) { // 被三个人举报的帐号被封
			// Three different registered users each post a report against this user before the
			// last login.
			JSONObject by = register(uniqueMail("by"), "p", "举报人" + i, "m", "2005-01-01", "上海市 杨浦区", "复旦大学", "");
			post(Constants.REPORT, "uid", by.getString("id"), "touid", user.getString("id"), "content", "广告");
		}
		logIn(login, mail, "pw123");
		told("该用户已被禁用");
		// None of the failed logins started a screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aNewTencentWeiboUserCompletesTheProfileAndLandsOnTheMainTabs() throws Exception {
		String openid = "qq" + System.nanoTime();
		// Nineteen years back from the current year. The entry "year-6-1" must be stored as
		// "year-06-01", which the check at the end confirms.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 19;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.TencentWeibo).performClick();
		AlertDialog sign = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first three children of the dialog's view are the account, nickname and birthday
		// fields, in that order.
		ViewGroup form = (ViewGroup) shadowOf(sign).getView(); // 帐号、昵称、生日
		((EditText) form.getChildAt(0)).setText(openid);
		((EditText) form.getChildAt(1)).setText("微博同学");
		((EditText) form.getChildAt(2)).setText(year + "-6-1");
		sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ActivityController<PerfectPersonalActivity> pc = Screens.next(login, PerfectPersonalActivity.class);
		PerfectPersonalActivity p = pc.get();
		assertEquals("微博同学", ((EditText) p.findViewById(R.id.nicnameEditText)).getText().toString());
		// The profile is paused while the school screen covers it and resumed after, as Android
		// does when an activity is started on top.
		pc.pause();
		p.findViewById(R.id.myschoolLayout).performClick();
		LogonMySchoolActivity school = Screens.next(p, LogonMySchoolActivity.class).get();
		final ListView schools = (ListView) school.findViewById(R.id.list_school);
		waitFor(() -> schools.getAdapter() != null && schools.getCount() > 0);
		shadowOf(schools).performItemClick(0);
		// After the first school is picked, this button closes the school screen; the server later
		// reports 北京大学 as the school.
		school.findViewById(R.id.iv_ImageView).performClick();
		pc.resume();
		p.findViewById(R.id.okImageView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		MainActivity main = Screens.next(p, MainActivity.class).get();
		assertEquals(2, main.getTabHost().getCurrentTab());

		// Logging in by openid alone returns the stored user, so its saved fields can be checked.
		JSONObject user = new JSONObject(post(Constants.LOGIN, "openid", openid));
		assertEquals("微博同学", user.getString("nickname"));
		assertEquals("北京大学", user.getString("school"));
		assertTrue(user.getString("birthday").startsWith(year + "-06-01"));
		assertEquals(user.getString("id"), new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Constants.SAVE_USER).getId());
	}
}
