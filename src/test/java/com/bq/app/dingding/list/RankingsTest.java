/*
 * Registers users on the game server, posts game results, friendships and style ratings through
 * post(), logs one of them in, and then drives the rankings screens under Robolectric to check
 * which of its own users each list shows and in what order. Every nickname carries the
 * per-instance tag prefix, so mine() can drop users that other tests left on the same server and
 * report the rest without the prefix. Screens are built with the ttype extra the rankings tab
 * passes, rows are read through the list adapter, and paging is driven by synthetic drags on the
 * pull view.
 */
package com.bq.app.dingding.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.ServerTestSupport;
import com.bq.app.dingding.activity.ListActivity;
import com.bq.app.dingding.activity.ListSchoolActivity;
import com.bq.app.dingding.activity.ListTopActivity;
import com.bq.app.dingding.activity.PepolePhotoActivity;
import com.bq.app.dingding.activity.StyleActivity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rankings tab: my ranks, the school, friend, city and style tops, filled by game results. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest extends ServerTestSupport {

	/**
	 * Prefix of every nickname this instance registers, for example "rk12345678_me"; the nanoTime
	 * remainder keeps it short while making clashes with names from earlier runs on the same
	 * server unlikely.
	 */
	private final String tag = "rk" + System.nanoTime() % 100000000 + "_";

	/**
	 * Only nickname, sex, city and school vary between users; mail is fresh each time, and
	 * password and birth date are fixed.
	 */
	private JSONObject user(String nick, String sex, String city, String school) throws Exception {
		return register(uniqueMail("rk"), "123456", tag + nick, sex, "2000-01-01", city, school, "");
	}

	private static String id(JSONObject u) throws Exception {
		return u.getString("id");
	}

	/** One game as the result screen posts it: p[0] wins gold, p[4] silver, p[2] and p[6] bronze. */
	private static void game(JSONObject by, JSONObject... p) throws Exception {
		// The 15 slots are a post-order walk of an eight-player bracket, so each match's two
		// players come before its winner: (0,1)→0, (2,3)→2, then 0 beats 2; (4,5)→4, (6,7)→6, then
		// 4 beats 6; the final ends on 0. For game(me, a, b, c, d, e, f, g, h) that makes a gold,
		// e silver, and c and g bronze. p needs at least eight entries, or the loop throws.
		int[] slot = { 0, 1, 0, 2, 3, 2, 0, 4, 5, 4, 6, 7, 6, 4, 0 };
		StringBuilder s = new StringBuilder();
		// The separator is skipped only while the builder is empty, giving "id0, id1, id0, …".
		for (int i : slot)
			s.append(s.length() > 0 ? ", " : "").append(id(p[i]));
		// Each write in these tests must answer exactly "20000", so a rejected post fails here
		// rather than later as a wrong ranking.
		assertEquals("20000", post(Constants.GAMERESULT, "uid", id(by), "players", s.toString()));
	}

	private static void befriend(JSONObject a, JSONObject b) throws Exception {
		// Friendship takes two posts: a request from a to b, whose answer carries the id, then an
		// accept of that id with result 1.
		String pfid = new JSONObject(post(Constants.MESSAGECONTROLLER, "uid", id(a), "touid", id(b))).getString("id");
		assertEquals("20000", post(Constants.SUREADDF, "pfid", pfid, "result", "1"));
	}

	private static <T extends Activity> T open(Class<T> c, String ttype) {
		// ttype picks the list a screen loads; ListSchoolActivity serves both "school" and
		// "friend". setup() runs create, start and resume, so loading begins before this returns.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("ttype", ttype);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.mListView);
	}

	private static int count(Activity a) {
		// The adapter stays null until the first page arrives, so waitFor conditions that read the
		// count can be polled from the start.
		return rows(a).getAdapter() == null ? 0 : rows(a).getAdapter().getCount();
	}

	/** The nicknames of this test's users, in list order. */
	private List<String> mine(Activity a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < count(a); i++) {
			// Every adapter item must be a User. Rows whose nickname lacks the tag belong to other
			// tests and are skipped.
			String n = ((User) rows(a).getAdapter().getItem(i)).getUser_nickName();
			if (n.startsWith(tag))
				l.add(n.substring(tag.length()));
		}
		return l;
	}

	private static String rowText(Activity a, int pos, int id) {
		// A null convertView makes the adapter build a fresh row, so rows that are off screen can
		// still be read.
		View row = rows(a).getAdapter().getView(pos, null, rows(a));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void pick(String text) {
		// The city, district and level choices appear as the latest popup window with lv_dialog. A
		// text that matches no item clicks nothing, and the next waitFor then times out.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) w.getContentView().findViewById(R.id.lv_dialog);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (text.equals(lv.getAdapter().getItem(i)))
				lv.performItemClick(null, i, i);
	}

	private static void openRow(Activity a, int pos, String userId) {
		// The screen must start PepolePhotoActivity carrying the row's User as the "user" extra.
		rows(a).performItemClick(null, pos, pos);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PepolePhotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(userId, ((User) next.getSerializableExtra("user")).getUser_id());
	}

	/** A finger drag over the list's pull view: down at the top of the list, up at its end. */
	private static void drag(Activity a, int step) {
		View v = a.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// All events share timestamp t. From y 300, twenty moves of 30 end at 900, a pull down;
		// with -30 they end at -300, a pull up.
		int y = 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 0; i < 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y += step, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
	}

	/** Scrolls to the last row and pulls up: the next page. */
	private static void nextPage(Activity a) {
		// The list must sit on its last row before the pull up counts as a request for the next
		// page; settle(200) lets the selection apply first.
		rows(a).setSelection(count(a) - 1);
		settle(200);
		drag(a, -30);
	}

	/** The id of the first user the server puts on page 2 for these parameters. */
	private static String page2(String url, String... p) throws Exception {
		// post() takes name and value pairs in turn, so two slots are appended: ("uid", "7")
		// becomes ("uid", "7", "curPage", "2"). The answer is a JSON array, and only its first
		// user is read.
		String[] q = java.util.Arrays.copyOf(p, p.length + 2);
		q[p.length] = "curPage";
		q[p.length + 1] = "2";
		return new JSONArray(post(url, q)).getJSONObject(0).getString("id");
	}

	@Test
	public void myRanksShowAndTheEntriesOpenTheLists() throws Exception {
		// The tagged school holds only this test's users. The friend's "x" school keeps him out of
		// my school rank.
		String school = tag + "大学", city = "北京市 海淀区";
		JSONObject me = user("me", "f", city, school), friend = user("fr", "m", city, "x" + school);
		JSONObject[] p = new JSONObject[8];
		for (int i = 0; i < 8; i++)
			p[i] = i == 0 ? me : i == 4 ? friend : user("p" + i, "m", city, school);
		game(me, p); // 我 3 分，好友 2 分，同校的人至多 1 分
		game(me, friend, p[1], p[2], p[3], p[5], p[6], p[7], me); // 好友再得金牌共 5 分
		befriend(me, friend);
		logIn(me, "", "");

		ListActivity a = Robolectric.buildActivity(ListActivity.class).setup().get();
		// "-" shows until my ranks have loaded.
		waitFor(() -> !"-".equals(((TextView) a.findViewById(R.id.benxiaoTextView)).getText().toString()));
		assertEquals("1", ((TextView) a.findViewById(R.id.benxiaoTextView)).getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.haoyouTextView)).getText().toString());

		int[] entries = { R.id.iv_top, R.id.iv_my_school, R.id.iv_style_list, R.id.iv_my_good_friend };
		Class<?>[] screens = { ListTopActivity.class, ListSchoolActivity.class, StyleActivity.class,
				ListSchoolActivity.class };
		String[] types = { "top", "school", "style", "friend" };
		// getNextStartedActivity consumes the intent, so each round sees only the screen its own
		// click started.
		for (int i = 0; i < 4; i++) {
			a.findViewById(entries[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getStringExtra("ttype"));
		}
	}

	@Test
	public void mySchoolsTopListsByPointsPagesOnPullAndOpensAPerson() throws Exception {
		String school = tag + "中学", city = "上海市 杨浦区";
		JSONObject me = user("me", "f", city, school);
		JSONObject[] p = new JSONObject[12];
		for (int i = 0; i < 12; i++)
			p[i] = user("p" + i, "m", i == 11 ? "上海市 徐汇区" : city, school);
		// A user of my own sex at the same school must not show in my school's top.
		user("girl", "f", city, school);
		game(me, p[7], p[0], p[6], p[1], p[5], p[2], p[4], p[3]); // p7 金 3，p5 银 2，p6、p4 铜 1
		logIn(me, "", "");

		ListSchoolActivity a = open(ListSchoolActivity.class, "school");
		waitFor(() -> count(a) == 10);
		// Points lead; the 1-point pair p4 and p6 and the 0-point users come in registration
		// order, as the expected list requires.
		assertEquals("[p7, p5, p4, p6, p0, p1, p2, p3, p8, p9]", mine(a).toString());
		// Row 0 is p7 with 3 points and one gold, row 1 p5 with a silver, row 2 p4 with a bronze.
		assertEquals("3", rowText(a, 0, R.id.iv_list_integral));
		assertEquals("1", rowText(a, 0, R.id.tv_list_jinpai));
		assertEquals("1", rowText(a, 1, R.id.tv_list_yinpai));
		assertEquals("1", rowText(a, 2, R.id.tv_list_tongpai));

		drag(a, 30); // 下拉后头部收起，上拉仍能翻页
		// Row 9 is the last of the first page of ten.
		rows(a).setSelection(9);
		settle(200);
		drag(a, -30);
		waitFor(() -> count(a) == 11);
		assertEquals("p10", mine(a).get(10));
		openRow(a, 1, id(p[5]));
	}

	@Test
	public void friendsTopCountsPointsNotGoldsAndLeavesOthersOut() throws Exception {
		String city = "广州市 海珠区";
		JSONObject me = user("me", "f", city, tag + "学院");
		JSONObject[] p = new JSONObject[8];
		for (int i = 0; i < 8; i++)
			p[i] = user("p" + i, "m", city, tag + "学院");
		game(me, p[0], p[1], p[2], p[3], p[6], p[5], p[4], p[7]);
		game(me, p[1], p[0], p[2], p[3], p[6], p[5], p[7], p[4]); // p6 两银 4 分，p0 一金 3 分，p2 两铜 2 分
		// Each request goes from the other user to me, yet all three must appear in my friends'
		// top.
		for (int i : new int[] { 0, 2, 6 })
			befriend(p[i], me);
		logIn(me, "", "");

		ListSchoolActivity a = open(ListSchoolActivity.class, "friend");
		waitFor(() -> count(a) > 0);
		// p0 holds the only gold among my friends but ranks second, behind p6's two silvers.
		// Exactly three rows means no non-friend appears.
		assertEquals("[p6, p0, p2]", mine(a).toString());
		assertEquals(3, count(a));
		assertEquals("4", rowText(a, 0, R.id.iv_list_integral));
	}

	@Test
	public void cityAndLevelFiltersNarrowTheTop() throws Exception {
		JSONObject me = user("me", "f", "北京市 朝阳区", tag + "x");
		JSONObject[] w = new JSONObject[4], h = new JSONObject[4];
		for (int i = 0; i < 4; i++) {
			w[i] = user("w" + i, "m", "武汉市 武昌区", tag + "大学");
			h[i] = user("h" + i, "m", "武汉市 洪山区", tag + "大学");
		}
		// Each district gets the same spread: x0 gold 3, x2 silver 2, x1 and x3 bronze 1 each.
		game(me, w[0], h[0], w[1], h[1], w[2], h[2], w[3], h[3]);
		game(me, h[0], w[0], h[1], w[1], h[2], w[2], h[3], w[3]);
		logIn(me, "", "");

		ListTopActivity a = open(ListTopActivity.class, "top");
		// Picking a city is only possible once city data has been saved, which the non-null city
		// marks.
		waitFor(() -> count(a) > 0 && new SharePreferenceUtil(a, "saveUser").getCity() != null);
		a.findViewById(R.id.ll_list_city).performClick();
		pick("武汉市");
		waitFor(() -> mine(a).size() > 0);
		// Picking Wuhan must also move the district label to 洪山区 and list only its users.
		assertEquals("洪山区", ((TextView) a.findViewById(R.id.tv_list_province)).getText().toString());
		assertEquals("[h0, h2, h1, h3]", mine(a).toString());

		a.findViewById(R.id.ll_list_province).performClick();
		pick("武昌区");
		waitFor(() -> mine(a).size() > 0 && mine(a).get(0).equals("w0"));
		assertEquals("[w0, w2, w1, w3]", mine(a).toString());
		// This covers every row, other tests' users included.
		for (int i = 0; i < count(a); i++)
			assertEquals("武汉市 武昌区", ((User) rows(a).getAdapter().getItem(i)).getUser_city());
		openRow(a, mine(a).indexOf("w2"), id(w[2]));

		a.findViewById(R.id.ll_list_top_xueji).performClick();
		pick("高中");
		TextView empty = (TextView) a.findViewById(R.id.sq_emp);
		// Whichever shows first, rows or the empty text, ends the wait.
		waitFor(() -> count(a) > 0 || empty.getText().length() > 0);
		assertEquals("高中", ((TextView) a.findViewById(R.id.tv_list_top_xueji)).getText().toString());
		// None of these users matches the 高中 level.
		assertTrue(mine(a).isEmpty());
	}

	@Test
	public void styleTopFollowsTheChosenStyleCount() throws Exception {
		JSONObject me = user("me", "m", "武汉市 洪山区", tag + "s");
		JSONObject a1 = user("a", "f", "武汉市 洪山区", tag + "s"), b1 = user("b", "f", "武汉市 洪山区", tag + "s");
		JSONObject r1 = user("r1", "m", "武汉市 洪山区", tag + "s"), r2 = user("r2", "m", "武汉市 洪山区", tag + "s");
		// pj picks the rated style. Per the assertions below, pj 0 counts for the style shown
		// first and pj 3 for ll_list_stytle_four. b gets three votes for the fourth style, a one
		// for each of the two.
		for (JSONObject r : new JSONObject[] { r1, r2, me })
			assertEquals("20000", post(Constants.ASSESS, "uid", id(r), "touid", id(b1), "pj", "3", "littleimg", ""));
		assertEquals("20000", post(Constants.ASSESS, "uid", id(me), "touid", id(a1), "pj", "3", "littleimg", ""));
		assertEquals("20000", post(Constants.ASSESS, "uid", id(r1), "touid", id(a1), "pj", "0", "littleimg", ""));
		for (JSONObject r : new JSONObject[] { a1, b1 }) { // 男生：r1 酷男，r2 可爱
			assertEquals("20000", post(Constants.ASSESS, "uid", id(r), "touid", id(r1), "pj", "3", "littleimg", ""));
			assertEquals("20000", post(Constants.ASSESS, "uid", id(r), "touid", id(r2), "pj", "0", "littleimg", ""));
		}
		logIn(me, "", "");

		StyleActivity a = open(StyleActivity.class, "style");
		waitFor(() -> count(a) > 0);
		assertEquals("a", mine(a).get(0)); // 默认按“可爱”
		a.findViewById(R.id.ll_list_stytle_four).performClick();
		// b with three votes must come ahead of a with one.
		waitFor(() -> mine(a).size() == 2);
		assertEquals("[b, a]", mine(a).toString());
		openRow(a, mine(a).indexOf("a"), id(a1));

		a.findViewById(R.id.ll_list_stytle_sex).performClick(); // 换性别：回到第一种风格
		waitFor(() -> count(a) > 0);
		// Switching sex must also reset the style, so pressing the first style again yields the
		// same list.
		String boys = mine(a).toString();
		assertEquals("r2", mine(a).get(0));
		a.findViewById(R.id.ll_list_stytle_one).performClick();
		waitFor(() -> count(a) > 0);
		assertEquals(boys, mine(a).toString());
	}

	@Test
	public void anEmptyTopShowsAsEmpty() throws Exception {
		JSONObject me = user("me", "f", "广州市 天河区", tag + "空");
		// With only users of my own sex at this school, the top has nobody to show.
		user("girl", "f", "广州市 天河区", tag + "空");
		logIn(me, "", "");

		ListSchoolActivity a = open(ListSchoolActivity.class, "school");
		TextView empty = (TextView) a.findViewById(R.id.sq_emp);
		waitFor(() -> empty.getText().toString().startsWith("当前分类人数不足"));
		// The empty state is signalled twice: by this toast and by the sq_emp text.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(a));
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void aNewCityOrStylePagesFromItsFirstPage() throws Exception {
		JSONObject me = user("me", "m", "北京市 朝阳区", tag + "x");
		for (int i = 0; i < 11; i++)
			user("f" + i, "f", "武汉市 洪山区", tag + "x");
		logIn(me, "", "");

		ListTopActivity a = open(ListTopActivity.class, "top");
		// Ten rows is one full page; eleven tagged women guarantee a second page in Wuhan.
		waitFor(() -> count(a) == 10 && new SharePreferenceUtil(a, "saveUser").getCity() != null);
		nextPage(a);
		waitFor(() -> count(a) > 10);
		a.findViewById(R.id.ll_list_city).performClick();
		pick("武汉市");
		// Back to ten rows means the new city reloaded from page 1 instead of appending to the old
		// pages.
		waitFor(() -> count(a) == 10);
		nextPage(a);
		waitFor(() -> count(a) > 10);
		// Row 10 must be the server's first user on page 2 for these parameters, so the screen
		// asked for page 2 and not a later one. The district is the one the city choice selected.
		assertEquals(page2(Constants.TOPSCHOOL, "uid", id(me), "ttype", "top", "sex", "f", "xuej", "", "city",
				"武汉市 洪山区", "school", ""), ((User) rows(a).getAdapter().getItem(10)).getUser_id());

		StyleActivity s = open(StyleActivity.class, "style");
		waitFor(() -> count(s) == 10);
		nextPage(s);
		waitFor(() -> count(s) > 10);
		s.findViewById(R.id.ll_list_stytle_two).performClick();
		waitFor(() -> count(s) == 10);
		nextPage(s);
		waitFor(() -> count(s) > 10);
		// Same check for the second style button, with the parameters that button is expected to
		// send.
		assertEquals(page2(Constants.TOPSTYLEU, "uid", id(me), "sex", "f", "tstyle", "1"),
				((User) rows(s).getAdapter().getItem(10)).getUser_id());
	}

	@Test
	public void aDistrictPickedBeforeACityIsOneOfTheFirstCity() throws Exception {
		JSONObject me = user("me", "m", "北京市 朝阳区", tag + "x");
		user("h", "f", "北京市 海淀区", tag + "x");
		logIn(me, "", "");
		for (int round = 0; round < 2; round++) { // 城市数据先由网络取得；再打开时从缓存重建，并选中第一个区
			ListTopActivity a = open(ListTopActivity.class, "top");
			waitFor(() -> count(a) > 0 && new SharePreferenceUtil(a, "saveUser").getCity() != null);
			a.findViewById(R.id.ll_list_province).performClick();
			// Round 1 picks nothing, so the district already selected when the screen opens must
			// still filter to Haidian.
			if (round == 0)
				pick("海淀区");
			waitFor(() -> count(a) > 0);
			// The city label must name the first city even though only a district was chosen.
			assertEquals("北京市", ((TextView) a.findViewById(R.id.tv_list_city)).getText().toString());
			for (int i = 0; i < count(a); i++)
				assertEquals("北京市 海淀区", ((User) rows(a).getAdapter().getItem(i)).getUser_city());
		}
	}
}
