/*
 * Drives the mall screens under Robolectric and checks each purchase, invite code and reward
 * twice: once in the text the screen shows, and once in the gold count read back from getUser.do.
 * newUser() registers and logs in a user and waits until the Me screen has stored the gold; every
 * test calls it before opening any mall screen. Dialogs are reached as ShadowDialog's latest
 * dialog. Screens the app starts are taken from the application's next started activity and built
 * with that same intent, so their extras arrive as the app sent them.
 */
package com.bq.app.dingding.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.DaojuActivity;
import com.bq.app.dingding.activity.GetAPPActivity;
import com.bq.app.dingding.activity.MallActivity;
import com.bq.app.dingding.activity.MeActivity;
import com.bq.app.dingding.activity.MeiLi_CardActivity;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.view.dialog.DaojuJDDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The mall: buying props, My props, invite codes, the app wall and the charm card, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends ServerTestSupport {

	/**
	 * Prop endpoints. Some tests post buyproperty.do here directly, skipping the purchase dialog.
	 */
	private static final String PROPS = Constants.URl_ALl + "wmxh_mgr/phoneController/propertyController/";

	/** A new user (100 gold) logged in, whose Me page has loaded the gold and the invite code. */
	private static JSONObject newUser(String who) throws Exception {
		String mail = uniqueMail(who);
		JSONObject u = register(mail, "secret1", who, "m", "2004-05-06", "北京市 海淀区", "北京大学", "篮球");
		// Building MeActivity starts the load of gold and invite code into the same preferences
		// that logIn() returned. The activity itself is not kept; only the stored gold is awaited.
		final SharePreferenceUtil prefs = logIn(u, mail, "secret1");
		Robolectric.buildActivity(MeActivity.class).setup();
		waitFor(() -> !"".equals(prefs.getGoldCount()));
		return u;
	}

	private static int gold(JSONObject u) throws Exception {
		// Reads the gold on the server, independent of what any screen shows; getInt throws if the
		// field is absent.
		return new JSONObject(post(Constants.URl_ALl + "wmxh_mgr/phoneController/userController/getUser.do", "uid",
				u.getString("id"))).getInt("goldcount");
	}

	private static MallActivity openMall() {
		MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		// After this returns, taps on the goods list hit rows that have data.
		list(mall, R.id.tab_mall_list_listview);
		return mall;
	}

	/** Waits for a list of the screen to get its data. */
	private static AdapterView<?> list(Activity a, int id) {
		final AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps an item of a list of the screen. */
	private static void tap(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// getChildAt gives null for a row that is not laid out; the click then carries no view,
		// only the position.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Presses the right-hand button of the dialog now showing. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
	}

	private static void enterCode(MallActivity mall, String code) {
		// Setting the code must follow this tap so that the latest dialog is the code dialog;
		// confirm() then presses a button of that same dialog.
		tap(mall, R.id.tab_mall_list_jb_listview, 0); // 输入邀请码
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog)).setText(code);
		confirm();
	}

	private static void waitForToast(final String text) {
		// Only the latest toast is compared, so when two steps expect the same text in a row, the
		// second wait passes at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The screen the app started last, started as the app asked. */
	private static <T extends Activity> T started(Class<T> screen) {
		// Consuming the intent here means each call sees the next screen started, not the same one
		// twice.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void buyingAPropTakesTheGoldAndPutsItInMyProps() throws Exception {
		JSONObject u = newUser("buyer");
		MallActivity mall = openMall();
		View top = mall.getWindow().getDecorView();
		assertEquals("100", text(top, R.id.tv_goldcount));

		tap(mall, R.id.tab_mall_list_listview, 1); // 出赛卡, 50
		confirm();
		waitForToast("购买成功");
		// 100 − 50 = 50, on the screen and on the server.
		assertEquals("50", text(top, R.id.tv_goldcount));
		assertEquals(50, gold(u));

		mall.findViewById(R.id.daojuImageView).performClick();
		AdapterView<?> props = list(started(DaojuActivity.class), R.id.mydaoju_list);
		assertEquals(1, props.getAdapter().getCount());
		View row = props.getAdapter().getView(0, null, props);
		assertEquals("我的出赛卡", text(row, R.id.tv_ka_name));
		// One purchase gives exactly one row, with count X1.
		assertEquals("X1", text(row, R.id.tv_counts));
	}

	@Test
	public void aPurchaseBeyondTheGoldIsRefused() throws Exception {
		JSONObject u = newUser("poor");
		MallActivity mall = openMall();

		tap(mall, R.id.tab_mall_list_listview, 2); // 指定卡, 120
		confirm();
		waitForToast("金币不足");
		// Neither the screen nor the server may change after a refused purchase.
		assertEquals("100", text(mall.getWindow().getDecorView(), R.id.tv_goldcount));
		assertEquals(100, gold(u));

		mall.findViewById(R.id.daojuImageView).performClick();
		started(DaojuActivity.class);
		// The props screen must open anyway and say via toast that nothing was bought.
		waitForToast("您还没有买过道具哦，请先去购买吧");
	}

	@Test
	public void aFriendsInviteCodeGivesGoldToBothOnce() throws Exception {
		JSONObject friend = newUser("friend");
		JSONObject me = newUser("invited");
		MallActivity mall = openMall();

		// The friend's code comes from the "code" field of the registration answer.
		enterCode(mall, friend.getString("code"));
		waitForToast("输入邀请码成功,获得50金币");
		View top = mall.getWindow().getDecorView();
		// Both sides get 50: 100 + 50 = 150 for me and for the friend.
		assertEquals("150", text(top, R.id.tv_goldcount));
		enterCode(mall, friend.getString("code"));
		waitForToast("已经输入过邀请码");
		// The second entry is refused and pays nobody again, so both stay at 150.
		assertEquals(150, gold(me));
		assertEquals(150, gold(friend));

		tap(mall, R.id.tab_mall_list_listview, 0); // 魅力卡, 30
		confirm();
		waitForToast("购买成功");
		// 150 − 30 = 120.
		assertEquals("120", text(top, R.id.tv_goldcount));
		assertEquals(120, gold(me));
	}

	@Test
	public void ownAndUnknownInviteCodesAreRefused() throws Exception {
		JSONObject me = newUser("selfish");
		MallActivity mall = openMall();

		enterCode(mall, me.getString("code"));
		waitForToast("自己不能邀请自己");
		enterCode(mall, "no-such-code");
		waitForToast("邀请码不存在");
		// Neither refusal changes the gold.
		assertEquals(100, gold(me));
	}

	@Test
	public void aCardInUseShowsItsProgress() throws Exception {
		JSONObject u = newUser("racer");
		assertEquals("20000", post(PROPS + "buyproperty.do", "uid", u.getString("id"), "proid", "10"));
		// Two bought props give the list two rows, so the state of one row can be checked against
		// the other.
		assertEquals("20000", post(PROPS + "buyproperty.do", "uid", u.getString("id"), "proid", "2")); // a second row
		final AdapterView<?> props = list(Robolectric.buildActivity(DaojuActivity.class).setup().get(), R.id.mydaoju_list);
		// Waits for laid-out children, not just the adapter, because the use label is read from a
		// child view.
		waitFor(() -> props.getChildCount() == 2);
		TextView use = (TextView) props.getChildAt(0).findViewById(R.id.tv_ka_use);
		use.performClick();
		waitForToast("使用成功");
		assertEquals("查看", use.getText().toString());
		assertEquals("使用", text(props.getChildAt(1), R.id.tv_ka_use)); // the charm card's row stays as it was

		use.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DaojuJDDialog);
		View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("道具使用中", text(shown, R.id.tv_dialog_title));
		// The dialog reports the card's remaining count, 5 right after first use.
		assertEquals("你已有道具正在使用中，剩余次数：5", text(shown, R.id.tv_dialog_message));

		// opened again: the card in use says 查看, and its row, reused for the charm card, says 使用
		final AdapterView<?> again = list(Robolectric.buildActivity(DaojuActivity.class).setup().get(), R.id.mydaoju_list);
		waitFor(() -> again.getChildCount() == 2);
		View row = again.getAdapter().getView(0, null, again);
		assertEquals("查看", text(row, R.id.tv_ka_use));
		// Passing row 0 as convertView makes the adapter reuse that view, whose label reads 查看,
		// for row 1; the label must be reset to 使用 and not carried over.
		assertEquals("使用", text(again.getAdapter().getView(1, row, again), R.id.tv_ka_use));
	}

	@Test
	public void theAppWallListsAppsAndDownloadsOneForInstall() throws Exception {
		newUser("downloader");
		MallActivity mall = openMall();
		// Row 2 of the gold list opens the app wall.
		tap(mall, R.id.tab_mall_list_jb_listview, 2); // 推荐应用
		GetAPPActivity wall = started(GetAPPActivity.class);
		AdapterView<?> apps = list(wall, R.id.mListView);
		assertEquals(3, apps.getAdapter().getCount());
		View row = apps.getAdapter().getView(0, null, apps);
		assertEquals("校园课程表", text(row, R.id.tv_yy_name));
		assertEquals("20金币", text(row, R.id.app_goldcount));

		apps.performItemClick(row, 0, 0);
		// Idling the main looper lets the confirm dialog show before its button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install intent comes only after the download, so this waits for it.
		waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent install = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points to must hold exactly this text, read as UTF-8.
		assertEquals("APK stand-in: 校园课程表",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void theCharmCardSharesAndItsRewardComesOnce() throws Exception {
		JSONObject u = newUser("charming");
		// Buying directly costs the card's 30 gold but adds no purchase dialog.
		assertEquals("20000", post(PROPS + "buyproperty.do", "uid", u.getString("id"), "proid", "2"));
		AdapterView<?> props = list(Robolectric.buildActivity(DaojuActivity.class).setup().get(), R.id.mydaoju_list);
		props.getAdapter().getView(0, null, props).findViewById(R.id.tv_ka_use).performClick();
		waitForToast("使用成功");

		SharePreferenceUtil saved = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "saveUser");
		// These preferences are set before started() builds the card screen, so the screen reads
		// them on creation.
		saved.setSex("f");
		saved.setBQ("0");
		saved.setBFB("50"); // the first value of the third badge
		MeiLi_CardActivity card = started(MeiLi_CardActivity.class);
		assertEquals(u.getString("code"), text(card.getWindow().getDecorView(), R.id.tv_YQ));
		// These saved values must select the dm03 badge.
		assertEquals(R.drawable.dm03, shadowOf(card.findViewById(R.id.iv_biao).getBackground()).getCreatedFromResId());
		card.findViewById(R.id.tv_fenxiang).performClick();
		Intent chooser = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(Constants.SD, "card.JPG").getPath(), image.getPath());
		// The shared image must be written to card.JPG in the app's folder before the chooser
		// opens.
		assertTrue(new File(image.getPath()).length() > 0);
		waitForToast("分享成功");
		// 100 − 30 for the card + 20 for the first share = 90.
		assertEquals(100 - 30 + 20, gold(u));

		card.findViewById(R.id.tv_fenxiang).performClick();
		waitForToast("已经分享过了");
		// A second share is refused and pays nothing.
		assertEquals(90, gold(u));
	}

	@Test
	public void theAppWallFooterWithoutANetworkClosesAgainAndSaysOnlySo() throws Exception {
		newUser("offline");
		GetAPPActivity wall = Robolectric.buildActivity(GetAPPActivity.class).setup().get();
		list(wall, R.id.mListView);
		// Reuses the square tests' offline pull-up check on the wall's list once it has data.
		com.bq.app.dingding.square.SquareTest.pullUpOffline(wall);
	}
}
