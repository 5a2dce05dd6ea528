/*
 * Drives the settings screen of a newly registered, logged-in user against the test server, and
 * follows each row into the screen it starts. openSettings must run first in every test, because
 * it fills me and settings, which the helpers and tests read. open turns a row tap into the
 * started activity, and tapDialog answers the confirm dialogs. Several checks query the server
 * through post, so a change seen on screen is also shown to be stored.
 */
package com.bq.app.dingding.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.BlackActivity;
import com.bq.app.dingding.activity.GetMsgService;
import com.bq.app.dingding.activity.LoginActivity;
import com.bq.app.dingding.activity.NotAvoidActivity;
import com.bq.app.dingding.activity.SettingActivity;
import com.bq.app.dingding.activity.UserideaActivity;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens it opens: blacklist, do-not-disturb, feedback, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTestSupport {

	/**
	 * Base address of the phone controllers; each request appends a controller and action, as in
	 * messageController/addDisgusting.do.
	 */
	private static final String CTRL = Constants.URl_ALl + "wmxh_mgr/phoneController/";

	/**
	 * Registration reply of the logged-in user; its id keys every server call, and the logout test
	 * reads its login field.
	 */
	private JSONObject me;
	private SettingActivity settings;

	/** A logged-in user on the settings screen. */
	private void openSettings() throws Exception {
		String mail = uniqueMail("set");
		me = register(mail, "pw123456", "设置君", "m", "2004-03-02", "北京 北京", "清华", "篮球");
		// Logging in before the screen is built means the activity is created for a user who is
		// already logged in.
		logIn(me, mail, "pw123456");
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** Taps a row of the settings screen and opens the screen it starts. */
	private <T extends Activity> T open(int row, Class<T> type) {
		settings.findViewById(row).performClick();
		// getNextStartedActivity takes the oldest recorded start off the queue; if the row started
		// nothing it gives null and the next line fails.
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The child is built from the very intent the row sent, so any extras it reads are the
		// ones the settings screen put in.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps the button of the latest dialog that carries the text. */
	private static void tapDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Positive is tried before negative, and the first whose label matches is clicked, so the
		// latest dialog must hold both ids.
		for (int id : new int[] { R.id.positiveButton, R.id.negativeButton }) {
			Button b = (Button) d.findViewById(id);
			if (text.equals(b.getText().toString())) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void blacklistedUserIsRemovedOnLongPress() throws Exception {
		openSettings();
		JSONObject pest = register(uniqueMail("pest"), "pw1", "讨厌鬼", "m", "2004-03-02", "北京 北京", "清华", "");
		// The blacklist entry is made through the server, not the UI, so the screen under test
		// only has to remove it.
		assertEquals("20000", post(CTRL + "messageController/addDisgusting.do", "uid", me.getString("id"), "touid",
				pest.getString("id")));
		BlackActivity black = open(R.id.ll_blacklist, BlackActivity.class);
		final ListView list = (ListView) black.findViewById(R.id.lv_blackList);
		// The list fills in the background; waiting for an adapter with exactly one row confirms
		// that the entry above arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// The long-press listener is invoked directly for position 0 with a null view, as a press
		// on the only entry.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		tapDialog("确定");
		// Once the last entry is gone the screen shows its no-data toast; the adapter count and
		// the server query then confirm the removal on both sides.
		waitFor(() -> getString(R.string.there_is_no_data).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("20010", post(CTRL + "messageController/getDisgusting.do", "uid", me.getString("id")));
	}

	@Test
	public void doNotDisturbHoursAreSavedAndShownAgain() throws Exception {
		openSettings();
		final NotAvoidActivity dnd = open(R.id.ll_not_avoid, NotAvoidActivity.class);
		ImageView onOff = (ImageView) dnd.findViewById(R.id.iv_selector_switch);
		assertEquals(R.drawable.switchoff, shadowOf(onOff.getDrawable()).getCreatedFromResId()); // off as on the server
		onOff.performClick();
		assertEquals(R.drawable.switchon, shadowOf(onOff.getDrawable()).getCreatedFromResId());
		pickTime(dnd, R.id.rl_strat_time, 22, 30);
		pickTime(dnd, R.id.rl_end_time, 7, 15);
		// Hours and minutes are zero-padded to two digits: 7 and 15 are shown as 07:15.
		assertEquals("22:30", ((TextView) dnd.findViewById(R.id.tv_strat_time)).getText().toString());
		assertEquals("07:15", ((TextView) dnd.findViewById(R.id.tv_end_time)).getText().toString());
		dnd.findViewById(R.id.iv_not_avoid_save).performClick();
		waitFor(() -> dnd.isFinishing());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		// A new instance is opened from the same settings screen, so its times can only come from
		// what the save stored, not from the first instance's views.
		NotAvoidActivity again = open(R.id.ll_not_avoid, NotAvoidActivity.class);
		assertEquals("22:30", ((TextView) again.findViewById(R.id.tv_strat_time)).getText().toString());
		assertEquals("07:15", ((TextView) again.findViewById(R.id.tv_end_time)).getText().toString());
	}

	private static void pickTime(Activity screen, int row, int hour, int minute) {
		screen.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		// updateTime only moves the picker; the positive button is what hands the time to the
		// screen's listener.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void feedbackIsSent() throws Exception {
		openSettings();
		final UserideaActivity idea = open(R.id.ll_feedback, UserideaActivity.class);
		((EditText) idea.findViewById(R.id.et_content)).setText("希望多些学校");
		idea.findViewById(R.id.tv_send).performClick();
		// Sending runs in the background, so the test waits for the screen to finish before
		// reading the toast.
		waitFor(() -> idea.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsToldAndNotSent() throws Exception {
		openSettings();
		UserideaActivity idea = open(R.id.ll_feedback, UserideaActivity.class);
		idea.findViewById(R.id.tv_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// settle gives any background send time to run, so the check below shows that the screen
		// really stayed open.
		settle(300);
		assertFalse(idea.isFinishing());
	}

	@Test
	public void logOutLandsOnLoginWithNothingStored() throws Exception {
		openSettings();
		assertEquals("1", me.getString("login"));
		settings.findViewById(R.id.outLayout).performClick();
		tapDialog("确定");

		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(GetMsgService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "saveUser");
		assertEquals("", util.getId());
		assertEquals("", util.getEmail());
		assertEquals("", util.getPasswd());
		assertEquals("", util.getName());
		// The server update arrives asynchronously, so the user record is polled until its login
		// field reads 0.
		waitFor(() -> "0".equals(new JSONObject(post(CTRL + "userController/getUser.do", "uid", me.getString("id")))
				.getString("login"))); // sendCmd logout
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
