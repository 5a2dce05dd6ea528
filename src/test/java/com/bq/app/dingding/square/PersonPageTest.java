/*
 * Exercises a person's page, PepolePhotoActivity, as one user sees another, with both users and
 * the page prepared by SquareTest's helpers against the test server. Each test taps the page or
 * the picture screen it opens and waits for the toast that answers the tap. Where it matters, the
 * test then reads the server record or the local message database to confirm that the change was
 * stored. The last test opens the page with the network off and checks that gifts, blacklisting
 * and reports still work once it is back.
 */
package com.bq.app.dingding.square;

import static com.bq.app.dingding.square.SquareTest.next;
import static com.bq.app.dingding.square.SquareTest.openPage;
import static com.bq.app.dingding.square.SquareTest.serverUser;
import static com.bq.app.dingding.square.SquareTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.ChatActivity;
import com.bq.app.dingding.activity.PeoplePictureActivity;
import com.bq.app.dingding.activity.PepolePhotoActivity;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.MessageDB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A person's page opened from the square: rating a picture, the friend request, reporting and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest extends ServerTestSupport {

	/**
	 * Waits until the latest toast shows the text, then clears the toast record, so that a later
	 * wait for the same text, as with the two refusals in the first test, cannot pass on this one.
	 */
	private static void toast(final String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Opens the 举报 menu of the page and picks one of its items. */
	private static void jubao(PepolePhotoActivity page, int item) {
		// The report icon opens a popup window, and the item is looked up in the latest popup's
		// content view.
		page.findViewById(R.id.iv_jubao).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
	}

	@Test
	public void aPictureOpenedLargeIsRatedOnlyOnce() throws Exception {
		JSONObject me = user("阿评", "m", ""), her = user("小画", "f", "");
		PepolePhotoActivity page = openPage(me, her);
		GridView album = (GridView) page.findViewById(R.id.people_GridView);
		// The album starts with a single picture, so the picture screen shows 1/1.
		assertEquals(1, album.getAdapter().getCount());
		album.performItemClick(album.getChildAt(0), 0, 0);
		PeoplePictureActivity picture = next(page, PeoplePictureActivity.class);
		assertEquals("1/1", ((TextView) picture.findViewById(R.id.tv_num)).getText().toString());

		// The first rating succeeds, shows its label and a count of 1, and sets opj of that
		// picture to 1 on the server.
		picture.findViewById(R.id.ll_dp_one).performClick();
		toast("评价成功");
		assertEquals("呆萌", ((TextView) picture.findViewById(R.id.tv_dp_one_test)).getText().toString());
		assertEquals("1", ((TextView) picture.findViewById(R.id.tv_dp_one_num)).getText().toString());
		assertEquals("1", serverUser(her).getJSONArray("upictures").getJSONObject(0).getString("opj"));

		// A second option on the same picture is refused and tpj stays 0; the rating on the page
		// itself is refused as well.
		picture.findViewById(R.id.ll_dp_two).performClick();
		toast("已经评价过了");
		assertEquals("0", serverUser(her).getJSONArray("upictures").getJSONObject(0).getString("tpj"));
		page.findViewById(R.id.ll_dianping_image).performClick();
		toast("已经评价过了");
	}

	@Test
	public void aSecondPictureRatedAfterTheFaceShowsItsNewCount() throws Exception {
		JSONObject me = user("阿二", "m", ""), her = user("小二", "f", "");
		// A second picture is uploaded before the page opens, so the album holds two.
		assertEquals("20000", postFile(SquareTest.USER + "upPicture.do", "picture", "uid", her.getString("id")));
		PepolePhotoActivity page = openPage(me, her);
		page.findViewById(R.id.ll_dianping_image).performClick();
		page.findViewById(R.id.ll_one).performClick(); // her face: 呆萌
		// The face rating is read from the user record's own opj field, not from upictures.
		waitFor(() -> "1".equals(serverUser(her).getString("opj")));
		GridView album = (GridView) page.findViewById(R.id.people_GridView);
		// The wait makes sure the album shows both pictures before the second cell is clicked.
		waitFor(() -> album.getAdapter().getCount() == 2);
		album.performItemClick(album.getChildAt(1), 1, 1);
		PeoplePictureActivity picture = next(page, PeoplePictureActivity.class);
		assertEquals("2/2", ((TextView) picture.findViewById(R.id.tv_num)).getText().toString());
		picture.findViewById(R.id.ll_dp_four).performClick();
		toast("评价成功");
		assertEquals("性感", ((TextView) picture.findViewById(R.id.tv_dp_four_test)).getText().toString());
		assertEquals("1", ((TextView) picture.findViewById(R.id.tv_dp_four_num)).getText().toString());
		// The count lands on fpj of the second picture, index 1 of upictures, and starts at 1 even
		// though the face was rated.
		assertEquals("1", serverUser(her).getJSONArray("upictures").getJSONObject(1).getString("fpj"));
	}

	@Test
	public void aFriendRequestIsSentOnceThenToldPending() throws Exception {
		JSONObject me = user("阿友", "m", ""), her = user("小友", "f", "");
		PepolePhotoActivity page = openPage(me, her);
		assertEquals("加好友", ((TextView) page.findViewById(R.id.tv_jiahaoyou)).getText().toString());
		page.findViewById(R.id.ll_jiahaoyou).performClick();
		toast("您已经向TA发出好友请求了!到我的消息页面看看TA的反应吧~");
		// The request is also kept as a recent session in the local message database, named after
		// her.
		List<RecentChatEntity> asked = new MessageDB(page).querySessionRecently(me.getString("id"), "1");
		assertEquals(1, asked.size());
		assertEquals("小友", asked.get(0).getName());

		// A second tap is refused with the pending message instead of sending again.
		page.findViewById(R.id.ll_jiahaoyou).performClick();
		toast("你已经申请TA为好友了请等待回复");

		page.findViewById(R.id.ll_chat).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her.getString("id"), chat.getStringExtra("id"));
	}

	@Test
	public void aCardFromThePackageIsGivenAsAGift() throws Exception {
		JSONObject me = user("阿礼", "m", ""), her = user("小礼", "f", "");
		String prop = Constants.URl_ALl + "wmxh_mgr/phoneController/propertyController/";
		// Entering her code gives the gold that pays for the two cards bought next, property ids 2
		// and 3.
		assertEquals("20000", post(SquareTest.USER + "entryCode.do", "uid", me.getString("id"), "code",
				her.getString("code"))); // 150 gold
		assertEquals("20000", post(prop + "buyproperty.do", "uid", me.getString("id"), "proid", "2"));
		assertEquals("20000", post(prop + "buyproperty.do", "uid", me.getString("id"), "proid", "3"));
		PepolePhotoActivity page = openPage(me, her);
		page.findViewById(R.id.ll_songli).performClick();
		// The gift popup appears first and its rows fill afterwards, so the test waits for the
		// popup and then for two rows.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		final AdapterView<?> cards = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.songli_pop_list_listview);
		waitFor(() -> cards.getChildCount() == 2);
		assertTrue(SquareTest.texts(cards.getChildAt(0)), SquareTest.texts(cards.getChildAt(0)).contains("X1"));
		// the rows show only a picture and a count: each card has its own picture
		final int[] colour = new int[2];
		// Polls until both rows carry a bitmap, then samples pixel (1,1) of each; the two colours
		// must be opaque and must differ, showing that each row got its own picture.
		waitFor(() -> {
			for (int i = 0; i < 2; i++) {
				Drawable d = ((ImageView) cards.getChildAt(i).findViewById(R.id.iv_daoju)).getDrawable();
				if (!(d instanceof BitmapDrawable)) return false;
				colour[i] = ((BitmapDrawable) d).getBitmap().getPixel(1, 1);
			}
			return true;
		});
		assertEquals(0xff, Color.alpha(colour[0]));
		assertEquals(0xff, Color.alpha(colour[1]));
		assertNotEquals(colour[0], colour[1]);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(SquareTest.texts(dialog.getWindow().getDecorView()).contains("确定要送出“魅力卡”吗？"));
		// On this dialog the negativeButton is the one that confirms the gift.
		dialog.findViewById(R.id.negativeButton).performClick();
		toast("赠送成功");
		// Afterwards the giver's property reply holds a zero count and the receiver's holds a
		// count of 1.
		assertTrue(post(prop + "haveProperty.do", "uid", me.getString("id")).contains("\"counts\":\"0\""));
		assertTrue(post(prop + "haveProperty.do", "uid", her.getString("id")).contains("\"counts\":\"1\""));
	}

	@Test
	public void aReportNeedsAReason() throws Exception {
		JSONObject me = user("阿报", "m", ""), her = user("小报", "f", "");
		PepolePhotoActivity page = openPage(me, her);
		jubao(page, R.id.tv_seqing);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with an empty reason is refused, and the dialog stays open.
		dialog.findViewById(R.id.negativeButton).performClick();
		toast("请输入要举报的内容");
		assertTrue(dialog.isShowing());

		((TextView) dialog.findViewById(R.id.et_dialog)).setText("发广告");
		// With a reason entered, the same button sends the report and closes the dialog.
		dialog.findViewById(R.id.negativeButton).performClick();
		toast("举报成功");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void blacklistingTwiceIsToldItIsDone() throws Exception {
		JSONObject me = user("阿黑", "m", ""), her = user("小黑", "f", "");
		PepolePhotoActivity page = openPage(me, her);
		jubao(page, R.id.tv_heimd);
		toast("成功加入黑名单");
		// The server's blacklist for me must list her id, so the toast is backed by stored data.
		String list = post(Constants.URl_ALl + "wmxh_mgr/phoneController/messageController/getDisgusting.do", "uid",
				me.getString("id"));
		assertTrue(list, list.contains("\"id\":\"" + her.getString("id") + "\""));

		jubao(page, R.id.tv_heimd);
		toast("已经加过黑名单了");
	}

	@Test
	public void aPageOpenedOfflineStillGivesReportsAndBlacklistsOnceOnline() throws Exception {
		JSONObject me = user("阿断", "m", ""), her = user("小断", "f", "");
		// Gold and one card, property 2, are set up first, so the gift popup later shows a single
		// row.
		assertEquals("20000", post(SquareTest.USER + "entryCode.do", "uid", me.getString("id"), "code",
				her.getString("code")));
		assertEquals("20000", post(Constants.URl_ALl + "wmxh_mgr/phoneController/propertyController/buyproperty.do",
				"uid", me.getString("id"), "proid", "2"));
		logIn(me, "x", "pw123");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the page has opened
		// offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		User who = new User(); // as the friends list and the chat open a page: the id alone
		who.setUser_id(her.getString("id"));
		// Only the user id and play_result travel in the intent, so the page has no profile of
		// her.
		PepolePhotoActivity page = Robolectric.buildActivity(PepolePhotoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PepolePhotoActivity.class).putExtra("user", who)
						.putExtra("play_result", "1")).setup().get();
		toast(page.getString(R.string.Net_not_work));
		shadowOf(cm).setActiveNetworkInfo(online);

		page.findViewById(R.id.ll_dianping_image).performClick(); // nothing to rate without the profile
		assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_fengge).getVisibility());
		page.findViewById(R.id.ll_songli).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		AdapterView<?> cards = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.songli_pop_list_listview);
		// Back online, the card list shows one row, the single card bought.
		waitFor(() -> cards.getChildCount() == 1);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		toast("赠送成功");
		jubao(page, R.id.tv_heimd);
		toast("成功加入黑名单");
		// This report item also asks for a reason in a dialog before it is sent.
		jubao(page, R.id.tv_daoyong);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_dialog)).setText("盗用照片");
		dialog.findViewById(R.id.negativeButton).performClick();
		toast("举报成功");
	}
}
