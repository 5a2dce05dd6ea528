/*
 * 替身服务器的接口与数据（stand-in for the wmxh_mgr backend, which can't be had）: every endpoint the
 * app calls, in memory, written from the contract in shared/server-api-1.md and server-api-2.md and
 * the app's parsers (util/ParsingJson.java): bare status codes or JSON with every key the parsers read.
 * The catalogues at the bottom (cities/schools, props, app wall, Douban titles) are the server's data.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps a whole backend in memory. call maps each route to a handler that reads string parameters
 * and uploads, and returns either a bare numeric status code or JSON text; an unknown route gives
 * null. Users, pictures, friend requests, medals, props, blacklists and unread queues live in
 * shared maps reached through the synchronized entry points. Chat messages and friend requests are
 * pushed to the chat socket first and fall back to a per-user unread queue. getUnreadMsg snapshots
 * that queue and confirmUnreadMsg then removes only what was shown, so the two must be called in
 * that order.
 */
final class Api {

	static final class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	static final class Pic {
		int id;
		String name, createdate;
		boolean face;
		int[] med = new int[3], pj = new int[4];
	}

	static final class User {
		int id, jifen, gamecount, goldcount = NEW_GOLD;
		String mail = "", pwd = "", openid = "", imei = "", token = "", code, nickname = "", intro = "",
				birthday = "2000-01-01", city = "", school = "", qgzk = "", xuej = "0", sex = "m",
				addresss = "", books = "", interests = "", movies = "", musics = "", stars = "",
				logintime = "", entered, dnd = "";
		int[] med = new int[3], pj = new int[4];
		boolean login, forbidden, shared;
		double x, y;
		long outtime = System.currentTimeMillis();
		List<Pic> pics = new ArrayList<Pic>();
	}

	static final class Plese {
		int id, from, to;
		String ok = "0";
		long time, expire;
	}

	static final class Msg {
		int id, from, radiotime;
		String ctype, content;
		double ratio = 1;
		long sendtime;
	}

	static final class Pkg {
		String proid, state = "0";
		int counts, execount;
		long since;
	}

	static final int NEW_GOLD = 100, PAGE = 10, MAX_PICS = 20;
	static final long PLESE_TTL = 7L * 24 * 3600 * 1000;
	static final String MAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

	private final String base;
	ChatSocket chat;
	private int seq = 1, userSeq = 1;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, Set<Integer>> black = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, Plese> pleses = new LinkedHashMap<Integer, Plese>();
	private final List<int[]> medals = new ArrayList<int[]>(); // {收到者, 颁发者, 名次, 图片id}
	private final Map<Integer, List<Integer>> chosen = new HashMap<Integer, List<Integer>>();
	private final Map<Integer, Map<String, Pkg>> pkgs = new HashMap<Integer, Map<String, Pkg>>();
	private final Set<String> rated = new HashSet<String>();
	private final Map<Integer, Set<Integer>> reported = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, List<Object>> unread = new HashMap<Integer, List<Object>>();
	private final Map<Integer, List<Object>> shown = new HashMap<Integer, List<Object>>();
	private final Map<String, List<String>> schools = new LinkedHashMap<String, List<String>>();
	final List<String> outbox = new ArrayList<String>(), feedback = new ArrayList<String>(),
			reports = new ArrayList<String>();

	Api(String base) {
		this.base = base;
		for (String row : SCHOOLS) {
			String[] c = row.split("\\|");
			List<String> l = new ArrayList<String>();
			Collections.addAll(l, c[3].split(","));
			schools.put(c[0] + "," + c[1] + "," + c[2], l);
		}
		for (String[] a : APPS)
			files.put(a[2], ("APK stand-in: " + a[1]).getBytes(StandardCharsets.UTF_8));
		for (String[] c : CATALOG) // 道具图：每种一色的占位图（stubs/stubserver/props）
			try (InputStream in = Api.class.getResourceAsStream("props/" + c[0] + ".png")) {
				files.put("prop" + c[0] + ".png", in.readAllBytes());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
	}

	synchronized String call(String route, Map<String, String> p, Map<String, Upload> f) {
		switch (route) {
		case "userController/login.do": return login(p);
		case "userController/register.do": return register(p, f);
		case "userController/regcount.do": return regcount(p);
		case "userController/testMail.do": return testMail(p);
		case "userController/getpwd.do": return getpwd(p);
		case "userController/getUser.do": return getUser(p);
		case "userController/chooseGold.do": return chooseGold(p);
		case "userController/editUser.do": return editUser(p, f);
		case "userController/mygolds.do": return mygolds(p);
		case "userController/setface.do": return setface(p);
		case "userController/assess.do": return assess(p);
		case "userController/getPictures.do": return getPictures(p);
		case "userController/delPicture.do": return delPicture(p);
		case "userController/upPicture.do": return upPicture(p, f);
		case "userController/entryCode.do": return entryCode(p);
		case "userController/upTrapere.do": return upTrapere(p);
		case "userController/upToken.do": return upToken(p);
		case "chatRequest/sendMessage.do": return sendMessage(p, f);
		case "chatRequest/sendCmd.do": return sendCmd(p);
		case "chatRequest/getUnreadMsg":
		case "chatRequest/getUnreadMsg.do": return getUnreadMsg(p);
		case "chatRequest/confirmUnreadMsg":
		case "chatRequest/confirmUnreadMsg.do": return confirmUnreadMsg(p);
		case "gameController/paihang.do": return paihang(p);
		case "gameController/players.do": return players(p);
		case "gameController/topFriend.do": return topFriend(p);
		case "gameController/topschool.do": return topschool(p);
		case "gameController/gameresult.do": return gameresult(p);
		case "gameController/topStyle.do": return topStyle(p);
		case "messageController/startdisturb.do": return disturb(p, true);
		case "messageController/closedisturb.do": return disturb(p, false);
		case "messageController/useridea.do": return useridea(p);
		case "messageController/sendCard.do": return sendCard(p);
		case "messageController/addDisgusting.do": return addDisgusting(p);
		case "messageController/delDisgusting.do": return delDisgusting(p);
		case "messageController/getDisgusting.do": return getDisgusting(p);
		case "messageController/myfriends.do": return myfriends(p);
		case "messageController/pleseFriend.do": return pleseFriend(p);
		case "messageController/delFriend.do": return delFriend(p);
		case "messageController/report.do": return report(p);
		case "messageController/getSchool.do": return getSchool(p);
		case "messageController/getCity.do": return getCity();
		case "messageController/sureAddF.do": return sureAddF(p);
		case "messageController/sureFriend.do": return sureFriend(p);
		case "propertyController/getProperty.do": return getProperty();
		case "propertyController/buyproperty.do": return buyproperty(p);
		case "propertyController/haveProperty.do": return haveProperty(p);
		case "propertyController/useproperty.do": return useproperty(p);
		case "propertyController/useProperty.do": return activeProperties(p);
		case "propertyController/sharemeil.do": return sharemeil(p);
		case "propertyController/appoint.do": return appoint(p);
		case "propertyController/getApps.do": return getApps(p);
		case "squareController/squareList.do": return squareList(p);
		case "squareController/search.do": return search(p);
		case "squareController/intolabel.do": return intolabel(p);
		default: return null;
		}
	}

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	synchronized boolean userExists(int id) {
		return users.containsKey(id);
	}

	/** socket 绑定成功 */
	synchronized void online(int id) {
		User u = users.get(id);
		if (u != null)
			touch(u);
	}

	// ---------------------------------------------------------------- 工具

	private static String param(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	private User user(String id) {
		try {
			return users.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private User byMail(String mail) {
		for (User u : users.values())
			if (!mail.isEmpty() && u.mail.equalsIgnoreCase(mail))
				return u;
		return null;
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private void touch(User u) {
		u.login = true;
		u.outtime = System.currentTimeMillis();
		u.logintime = now();
	}

	private <T> Set<T> set(Map<Integer, Set<T>> m, int k) {
		Set<T> s = m.get(k);
		if (s == null)
			m.put(k, s = new LinkedHashSet<T>());
		return s;
	}

	private List<Object> queue(Map<Integer, List<Object>> m, int k) {
		List<Object> l = m.get(k);
		if (l == null)
			m.put(k, l = new ArrayList<Object>());
		return l;
	}

	/** curPage（或 page）页，每页 10 条；空页 20010 */
	private static String page(List<?> all, Map<String, String> p) {
		int n = Math.max(1, num(p.containsKey("curPage") ? param(p, "curPage") : param(p, "page"), 1));
		int from = (n - 1) * PAGE;
		if (from >= all.size())
			return "20010";
		return Json.encode(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	private static List<String> tags(String s) {
		List<String> l = new ArrayList<String>();
		for (String t : s.split("\\|\\|"))
			if (!t.trim().isEmpty())
				l.add(t.trim());
		return l;
	}

	private static List<String> allTags(User u, boolean withPlaces) {
		List<String> l = new ArrayList<String>();
		for (String s : new String[] { u.interests, u.stars, u.musics, u.books, u.movies })
			l.addAll(tags(s));
		if (withPlaces)
			l.addAll(tags(u.addresss));
		return l;
	}

	private String save(Upload f, String prefix) {
		String ext = "";
		int dot = f.name.lastIndexOf('.');
		if (dot >= 0 && f.name.substring(dot).matches("\\.[A-Za-z0-9]{1,5}"))
			ext = f.name.substring(dot).toLowerCase(Locale.ROOT);
		String name = prefix + (seq++) + ext;
		files.put(name, f.data);
		files.put("f" + name, f.data); // 缩略图（/f 规则）
		return name;
	}

	private Pic addPic(User u, Upload f, boolean face) {
		Pic p = new Pic();
		p.id = seq;
		p.name = save(f, "p");
		p.createdate = now();
		if (face)
			for (Pic o : u.pics)
				o.face = false;
		p.face = face;
		u.pics.add(p);
		return p;
	}

	private Pic facePic(User u) {
		for (Pic p : u.pics)
			if (p.face)
				return p;
		return null;
	}

	private Pic pic(User u, String pid) {
		for (Pic p : u.pics)
			if (String.valueOf(p.id).equals(pid.trim()))
				return p;
		return null;
	}

	private String faceimg(User u) {
		Pic p = facePic(u);
		return p == null ? "" : base + "f" + p.name;
	}

	private Map<String, Object> picJson(Pic p) {
		return Json.object("imgurl", base + p.name, "littleimg", base + "f" + p.name, "jpsh", p.med[0], "ypsh",
				p.med[1], "tpsh", p.med[2], "opj", String.valueOf(p.pj[0]), "tpj", String.valueOf(p.pj[1]),
				"thpj", String.valueOf(p.pj[2]), "fpj", String.valueOf(p.pj[3]), "face", String.valueOf(p.face),
				"id", String.valueOf(p.id), "createdate", p.createdate);
	}

	/** 全站排名（积分为 0 时 "0"） */
	private String rank(User u, Iterable<User> among) {
		if (u.jifen == 0)
			return "0";
		int r = 1;
		for (User o : among)
			if (o.jifen > u.jifen)
				r++;
		return String.valueOf(r);
	}

	/** 所有解析器要的键的并集 */
	private Map<String, Object> userJson(User u) {
		List<Object> pics = new ArrayList<Object>();
		for (Pic p : u.pics)
			pics.add(picJson(p));
		return Json.object("id", String.valueOf(u.id), "nickname", u.nickname, "code", u.code, "intro", u.intro,
				"login", u.login ? "1" : "0", "logintime", u.logintime, "faceimg", faceimg(u), "birthday",
				u.birthday, "city", u.city, "school", u.school, "qgzk", u.qgzk, "xuej", u.xuej, "jifen",
				String.valueOf(u.jifen), "jpsh", u.med[0], "ypsh", u.med[1], "tpsh", u.med[2], "opj",
				String.valueOf(u.pj[0]), "tpj", String.valueOf(u.pj[1]), "thpj", String.valueOf(u.pj[2]),
				"fpj", String.valueOf(u.pj[3]), "goldcount", u.goldcount, "sex", u.sex, "gamecount",
				u.gamecount, "addfriend", "0", "ranking", rank(u, users.values()), "vip", false, "index_x",
				u.x, "index_y", u.y, "outtime", u.outtime, "weidu", "", "addresss", u.addresss, "books",
				u.books, "interests", u.interests, "movies", u.movies, "musics", u.musics, "stars", u.stars,
				"upictures", pics);
	}

	private List<Object> userJsons(List<User> l) {
		List<Object> r = new ArrayList<Object>();
		for (User u : l)
			r.add(userJson(u));
		return r;
	}

	private static void sortBy(List<User> l, final int which) {
		Collections.sort(l, Comparator.comparingInt((User u) -> which < 0 ? -u.jifen : -u.pj[which])
				.thenComparingInt(u -> u.id));
	}

	/** 推送到对方 socket；不在线则留作未读 */
	private void deliver(int to, String frame, Object item) {
		if (chat == null || !chat.push(to, frame))
			queue(unread, to).add(item);
	}

	// ---------------------------------------------------------------- userController

	private User newUser() {
		User u = new User();
		u.id = userSeq++;
		u.code = UUID.randomUUID().toString().replace("-", "");
		users.put(u.id, u);
		return u;
	}

	private String login(Map<String, String> p) {
		String openid = param(p, "openid");
		if (!openid.isEmpty()) { // 第三方登录替身：按 openid 找到或建立用户
			for (User u : users.values())
				if (u.openid.equals(openid)) {
					touch(u);
					return Json.encode(userJson(u));
				}
			User u = newUser();
			u.openid = openid;
			u.nickname = p.containsKey("nickName") ? param(p, "nickName") : param(p, "nickname");
			profile(u, p);
			touch(u);
			return Json.encode(userJson(u));
		}
		String mail = p.containsKey("mail") ? param(p, "mail") : param(p, "email");
		String pwd = p.containsKey("pwd") ? param(p, "pwd") : param(p, "password");
		User u = byMail(mail.trim());
		if (u == null)
			return "20007";
		if (!u.pwd.equals(pwd))
			return "20008";
		if (u.forbidden)
			return "20009";
		touch(u);
		return Json.encode(userJson(u));
	}

	/** 给了且合格式就用新值 */
	private static String opt(Map<String, String> p, String k, String format, String old) {
		return p.containsKey(k) && param(p, k).trim().matches(format) ? param(p, k) : old;
	}

	/** 资料字段：给了就改（生日、性别、学籍不合格式时保留） */
	private void profile(User u, Map<String, String> p) {
		u.nickname = opt(p, "nickName", "(?s).*", u.nickname);
		u.intro = opt(p, "intro", "(?s).*", u.intro);
		u.city = opt(p, "city", "(?s).*", u.city).trim();
		u.school = opt(p, "school", "(?s).*", u.school).trim();
		u.xuej = opt(p, "xuej", "[012]", u.xuej);
		u.interests = opt(p, "interests", "(?s).*", u.interests);
		u.books = opt(p, "books", "(?s).*", u.books);
		u.stars = opt(p, "stars", "(?s).*", u.stars);
		u.movies = opt(p, "movies", "(?s).*", u.movies);
		u.musics = opt(p, "musics", "(?s).*", u.musics);
		u.addresss = opt(p, "addresss", "(?s).*", u.addresss);
		u.qgzk = opt(p, "qgzk", "(?s).*", u.qgzk);
		u.birthday = opt(p, "birthday", "\\d{4}-\\d{1,2}-\\d{1,2}.*", u.birthday).trim();
		u.sex = opt(p, "sex", "[mf]", u.sex);
		if ("1".equals(param(p, "pleaseSchool")) && !u.school.isEmpty()) { // 新学校加入学校库
			List<String> l = schools.get(u.city.replaceFirst(" ", ",") + "," + u.xuej);
			if (l == null)
				schools.put(u.city.replaceFirst(" ", ",") + "," + u.xuej, l = new ArrayList<String>());
			if (!l.contains(u.school))
				l.add(u.school);
		}
	}

	private String register(Map<String, String> p, Map<String, Upload> f) {
		String mail = param(p, "mail").trim();
		if (!mail.matches(MAIL))
			return "20013";
		if (byMail(mail) != null)
			return "20001";
		if (param(p, "city").trim().isEmpty())
			return "20038";
		if (param(p, "school").trim().isEmpty())
			return "20039";
		Upload face = f.get("faceimg");
		if (face == null || face.data.length == 0)
			return "20006";
		User u = newUser();
		u.mail = mail;
		u.pwd = param(p, "pwd");
		u.imei = param(p, "imei");
		profile(u, p);
		addPic(u, face, true);
		touch(u);
		return Json.encode(userJson(u));
	}

	private String regcount(Map<String, String> p) {
		String imei = param(p, "imei");
		int n = 0;
		for (User u : users.values())
			if (imei.isEmpty() || imei.equals(u.imei))
				n++;
		return String.valueOf(n);
	}

	private String testMail(Map<String, String> p) {
		String mail = param(p, "mail").trim();
		return !mail.matches(MAIL) ? "20013" : byMail(mail) != null ? "20001" : "20000";
	}

	private String getpwd(Map<String, String> p) {
		String mail = param(p, "mail").trim();
		if (!mail.matches(MAIL))
			return "20013";
		User u = byMail(mail);
		if (u == null)
			return "20014";
		outbox.add(mail + ": " + u.pwd);
		return "20000";
	}

	private String getUser(Map<String, String> p) {
		User u = user(param(p, "uid"));
		return u == null ? "20007" : Json.encode(userJson(u));
	}

	private String chooseGold(Map<String, String> p) {
		User me = user(param(p, "uid"));
		List<User> l = new ArrayList<User>();
		if (me != null && chosen.containsKey(me.id))
			for (int id : chosen.get(me.id))
				l.add(users.get(id));
		return page(userJsons(l), p);
	}

	private String editUser(Map<String, String> p, Map<String, Upload> f) {
		User u = user(param(p, "uid"));
		if (u == null)
			return "20007";
		if (p.containsKey("city") && param(p, "city").trim().isEmpty())
			return "20038";
		if (p.containsKey("school") && param(p, "school").trim().isEmpty())
			return "20039";
		profile(u, p);
		Upload face = f.get("faceimg");
		if (face != null && face.data.length > 0)
			addPic(u, face, true);
		return Json.encode(userJson(u));
	}

	private String mygolds(Map<String, String> p) {
		User me = user(param(p, "uid"));
		String pid = param(p, "pid").trim();
		List<Object> l = new ArrayList<Object>();
		for (int i = medals.size() - 1; me != null && i >= 0; i--) {
			int[] m = medals.get(i);
			if (m[0] == me.id && (pid.isEmpty() || pid.equals(String.valueOf(m[3]))))
				l.add(Json.object("rank", String.valueOf(m[2]), "gameplay", userJson(users.get(m[1]))));
		}
		return page(l, p);
	}

	private String setface(Map<String, String> p) {
		User u = user(param(p, "uid"));
		Pic pic = u == null ? null : pic(u, param(p, "pid"));
		if (pic == null)
			return "21000";
		for (Pic o : u.pics)
			o.face = o == pic;
		return "20000";
	}

	private String assess(Map<String, String> p) {
		User me = user(param(p, "uid")), to = user(param(p, "touid"));
		int pj = num(param(p, "pj"), -1);
		if (me == null || to == null || me == to || pj < 0 || pj > 3)
			return "21000";
		String img = param(p, "littleimg").trim();
		Pic pic = null;
		for (Pic o : to.pics)
			if (img.equals(base + "f" + o.name) || img.equals(base + o.name))
				pic = o;
		if (pic == null)
			pic = facePic(to);
		if (pic == null)
			return "21000";
		if (!rated.add(me.id + ":" + pic.id))
			return "20015";
		pic.pj[pj]++;
		to.pj[pj]++;
		return "20000";
	}

	private String getPictures(Map<String, String> p) {
		User u = user(param(p, "uid"));
		if (u == null || u.pics.isEmpty())
			return "20006";
		List<Object> l = new ArrayList<Object>();
		for (Pic pic : u.pics)
			l.add(picJson(pic));
		return Json.encode(l);
	}

	private String delPicture(Map<String, String> p) {
		User u = user(param(p, "uid"));
		Pic pic = u == null ? null : pic(u, param(p, "pid"));
		if (pic == null || pic.face)
			return "21000";
		u.pics.remove(pic);
		return "20000";
	}

	private String upPicture(Map<String, String> p, Map<String, Upload> f) {
		User u = user(param(p, "uid"));
		Upload pic = f.get("picture");
		if (u == null)
			return "20007";
		if (pic == null || pic.data.length == 0)
			return "21000";
		if (u.pics.size() >= MAX_PICS)
			return "20029";
		addPic(u, pic, u.pics.isEmpty());
		return "20000";
	}

	private String entryCode(Map<String, String> p) {
		String code = param(p, "code").trim();
		User owner = null;
		for (User u : users.values())
			if (!code.isEmpty() && u.code.equals(code))
				owner = u;
		if (owner == null)
			return "20012";
		if (param(p, "uid").trim().isEmpty()) // 注册后的邀请码页不带 uid：只校验
			return "20000";
		User me = user(param(p, "uid"));
		if (me == null)
			return "21000";
		if (me == owner)
			return "20019";
		if (me.entered != null)
			return "20011";
		me.entered = code;
		me.goldcount += 50;
		owner.goldcount += 50;
		return "20000";
	}

	private String upTrapere(Map<String, String> p) {
		User u = user(param(p, "uid"));
		if (u == null)
			return "20007";
		try {
			double x = Double.parseDouble(param(p, "index_x").trim()), y = Double.parseDouble(param(p, "index_y").trim());
			u.x = x;
			u.y = y;
		} catch (NumberFormatException e) {
			return "21000";
		}
		u.outtime = System.currentTimeMillis();
		return "20000";
	}

	private String upToken(Map<String, String> p) {
		User u = user(param(p, "uid"));
		if (u == null)
			return "21000";
		u.token = param(p, "token");
		return "20000";
	}

	// ---------------------------------------------------------------- chatRequest

	private Map<String, Object> msgJson(Msg m) {
		return Json.object("content", m.content, "ctype", m.ctype, "fuid", Json.object("id", String.valueOf(m.from)), "id",
				m.id, "radiotime", m.radiotime, "ratio", m.ratio, "sendtime", m.sendtime);
	}

	private String sendMessage(Map<String, String> p, Map<String, Upload> f) {
		User to = user(param(p, "uid")), from = user(param(p, "fuid"));
		if (to == null || from == null || set(black, to.id).contains(from.id))
			return "21000";
		Msg m = new Msg();
		m.from = from.id;
		m.ctype = param(p, "ctype").isEmpty() ? "text" : param(p, "ctype");
		Upload file = f.get("file");
		if (m.ctype.equals("text")) {
			m.content = param(p, "content");
			if (m.content.isEmpty())
				return "21000";
		} else if (m.ctype.equals("image") && file != null && file.data.length > 0) {
			String name = save(file, "c");
			m.content = base + "f" + name + "||" + base + name;
			try {
				java.awt.image.BufferedImage im = javax.imageio.ImageIO.read(new ByteArrayInputStream(file.data));
				if (im != null)
					m.ratio = (double) im.getWidth() / im.getHeight();
			} catch (Exception | Error e) {
				// 读不出尺寸就用 1
			}
		} else if (m.ctype.equals("radio") && file != null && file.data.length > 0) {
			m.content = base + save(file, "v");
			m.radiotime = num(param(p, "radiotime"), 0);
		} else
			return "21000";
		m.id = seq++;
		m.sendtime = System.currentTimeMillis();
		from.outtime = m.sendtime;
		deliver(to.id, Json.encode(Json.object("jsonType", "chat", "jsonContent", msgJson(m))), m);
		return Json.encode(msgJson(m));
	}

	private String sendCmd(Map<String, String> p) {
		User u = user(param(p, "userId"));
		if ("logout".equals(param(p, "cmd")) && u != null) {
			if (chat != null)
				chat.unbind(u.id);
			u.login = false;
			u.outtime = System.currentTimeMillis();
		}
		return "20000";
	}

	private String getUnreadMsg(Map<String, String> p) {
		User u = user(param(p, "userId"));
		if (u == null)
			return "20007";
		List<Object> items = new ArrayList<Object>(queue(unread, u.id));
		shown.put(u.id, items);
		Map<Integer, List<Object>> bySender = new LinkedHashMap<Integer, List<Object>>();
		List<Object> req = new ArrayList<Object>();
		for (Object o : items)
			if (o instanceof Msg) {
				Map<String, Object> j = msgJson((Msg) o);
				j.remove("fuid");
				queue(bySender, ((Msg) o).from).add(j);
			} else
				req.add(o); // 好友申请（入队时的样子）
		List<Object> chats = new ArrayList<Object>();
		for (Map.Entry<Integer, List<Object>> e : bySender.entrySet())
			chats.add(Json.object("id", String.valueOf(e.getKey()), "chats", e.getValue()));
		return Json.encode(Json.object("unreadChat", chats, "unreadReceivePlesef", req, "unreadSys", new ArrayList<Object>()));
	}

	private String confirmUnreadMsg(Map<String, String> p) {
		User u = user(param(p, "userId"));
		if (u == null)
			return "20007";
		List<Object> seen = shown.remove(u.id);
		if (seen != null)
			queue(unread, u.id).removeAll(seen);
		return "20000";
	}

	// ---------------------------------------------------------------- gameController

	private String paihang(Map<String, String> p) {
		User u = user(param(p, "uid"));
		if (u == null)
			return "20007";
		List<User> age = new ArrayList<User>(), school = new ArrayList<User>(), fr = new ArrayList<User>();
		for (User o : users.values()) {
			if (o.birthday.substring(0, 4).equals(u.birthday.substring(0, 4)))
				age.add(o);
			if (o.school.equals(u.school))
				school.add(o);
			if (o == u || set(friends, u.id).contains(o.id))
				fr.add(o);
		}
		return Json.encode(Collections.singletonList(Json.object("age", rank(u, age), "all", rank(u, users.values()), "shool",
				rank(u, school), "friend", rank(u, fr))));
	}

	private Pkg has(int uid, String proid) {
		return pkgs.containsKey(uid) ? pkgs.get(uid).get(proid) : null;
	}

	private Pkg active(int uid, String proid) {
		Pkg k = has(uid, proid);
		return k != null && "1".equals(k.state) && k.execount > 0 ? k : null;
	}

	/** 抽 8 人：出赛卡生效的人优先；不足 8 人返回 null */
	private List<User> pick8(List<User> cands, User must) {
		List<User> with = new ArrayList<User>(), rest = new ArrayList<User>();
		for (User c : cands)
			(active(c.id, "10") != null ? with : rest).add(c);
		Collections.shuffle(with);
		Collections.shuffle(rest);
		List<User> l = new ArrayList<User>();
		if (must != null)
			l.add(must);
		l.addAll(with);
		l.addAll(rest);
		if (l.size() < 8)
			return null;
		l = new ArrayList<User>(l.subList(0, 8));
		for (User c : l) {
			Pkg k = active(c.id, "10");
			if (k != null && --k.execount == 0)
				k.state = "0";
		}
		Collections.shuffle(l);
		return l;
	}

	private List<User> candidates(User me, String gtype, User except) {
		List<User> l = new ArrayList<User>();
		for (User u : users.values()) {
			if (u == me || u == except || facePic(u) == null)
				continue;
			if (me != null && ("1".equals(gtype) && !u.birthday.substring(0, 4).equals(me.birthday.substring(0, 4))
					|| "2".equals(gtype) && !u.city.equals(me.city) || "3".equals(gtype) && !u.school.equals(me.school)))
				continue;
			l.add(u);
		}
		return l;
	}

	private String players(Map<String, String> p) {
		User me = user(param(p, "uid"));
		List<User> c = new ArrayList<User>();
		for (User u : candidates(me, param(p, "gtype"), null)) // 试玩给了性别、学籍就只抽这样的
			if (sexOk(u, p) && xuejOk(u, p))
				c.add(u);
		List<User> l = pick8(c, null);
		return l == null ? "20016" : Json.encode(userJsons(l));
	}

	private void medal(User to, User from, int rank) {
		to.med[rank]++;
		Pic face = facePic(to);
		if (face != null)
			face.med[rank]++;
		to.jifen = 3 * to.med[0] + 2 * to.med[1] + to.med[2];
		if (from != null)
			medals.add(new int[] { to.id, from.id, rank, face == null ? 0 : face.id });
	}

	private String gameresult(Map<String, String> p) {
		User me = user(param(p, "uid"));
		String[] ids = param(p, "players").replace("[", "").replace("]", "").split(",");
		if (ids.length != 15)
			return "21000";
		User[] u = new User[15];
		for (int i = 0; i < 15; i++)
			if ((u[i] = user(ids[i])) == null)
				return "21000";
		Set<User> played = new LinkedHashSet<User>();
		for (int i : new int[] { 0, 1, 3, 4, 7, 8, 10, 11 })
			played.add(u[i]);
		for (User x : played)
			x.gamecount++;
		User champ = u[14], second = u[6] == champ ? u[13] : u[6];
		medal(champ, me, 0);
		if (second != champ)
			medal(second, me, 1);
		User semi1 = u[2] == u[6] ? u[5] : u[2], semi2 = u[9] == u[13] ? u[12] : u[9];
		for (User b : new User[] { semi1, semi2 })
			if (b != champ && b != second)
				medal(b, me, 2);
		if (me != null) {
			List<Integer> l = chosen.get(me.id);
			if (l == null)
				chosen.put(me.id, l = new ArrayList<Integer>());
			l.remove((Integer) champ.id);
			l.add(0, champ.id);
		}
		return "20000";
	}

	private static boolean sexOk(User u, Map<String, String> p) {
		return param(p, "sex").isEmpty() || u.sex.equals(param(p, "sex"));
	}

	private static boolean xuejOk(User u, Map<String, String> p) {
		return param(p, "xuej").trim().isEmpty() || u.xuej.equals(param(p, "xuej").trim());
	}

	private String topFriend(Map<String, String> p) {
		User me = user(param(p, "uid"));
		List<User> l = new ArrayList<User>();
		for (User u : users.values())
			if (me != null && (u == me || set(friends, me.id).contains(u.id)) && sexOk(u, p))
				l.add(u);
		sortBy(l, -1);
		return page(userJsons(l), p);
	}

	private String topschool(Map<String, String> p) {
		User me = user(param(p, "uid"));
		boolean school = "school".equals(param(p, "ttype"));
		String city = param(p, "city").trim();
		List<User> l = new ArrayList<User>();
		for (User u : users.values()) {
			if (!sexOk(u, p))
				continue;
			if (school && (me == null || me.school.isEmpty() || !u.school.equals(me.school) || !u.city.equals(me.city)))
				continue;
			if (!school && (!xuejOk(u, p)
					|| !city.isEmpty() && !u.city.equals(city) && !u.city.startsWith(city + " ")))
				continue;
			l.add(u);
		}
		sortBy(l, -1);
		return page(userJsons(l), p);
	}

	private String topStyle(Map<String, String> p) {
		int t = num(param(p, "tstyle"), 0);
		List<User> l = new ArrayList<User>();
		for (User u : users.values())
			if (sexOk(u, p))
				l.add(u);
		sortBy(l, t < 0 || t > 3 ? 0 : t);
		return page(userJsons(l), p);
	}

	// ---------------------------------------------------------------- messageController

	private String disturb(Map<String, String> p, boolean on) {
		User u = user(param(p, "uid"));
		if (u == null)
			return "21000";
		u.dnd = on ? param(p, "startTime") + "-" + param(p, "endTime") : "";
		return "20000";
	}

	private String useridea(Map<String, String> p) {
		User u = user(param(p, "uid"));
		if (u == null || param(p, "content").isEmpty())
			return "21000";
		feedback.add(u.id + " " + now() + " " + param(p, "content"));
		return "20000";
	}

	private Pkg pkg(int uid, String proid) {
		Map<String, Pkg> m = pkgs.get(uid);
		if (m == null)
			pkgs.put(uid, m = new LinkedHashMap<String, Pkg>());
		Pkg k = m.get(proid);
		if (k == null) {
			m.put(proid, k = new Pkg());
			k.proid = proid;
		}
		return k;
	}

	private String sendCard(Map<String, String> p) {
		User me = user(param(p, "uid")), to = user(param(p, "touid"));
		String card = param(p, "cardid").trim();
		String[] item = item(card);
		if (me == null || to == null || item == null)
			return "21000";
		Pkg mine = has(me.id, card);
		if (mine == null || mine.counts < 1)
			return "20028";
		mine.counts--;
		pkg(to.id, card).counts++;
		Map<String, Object> j = Json.object("content", me.nickname + "送给你一张" + item[1], "id", seq++, "sendtime", now(),
				"user", Json.object("addresss", me.addresss, "birthday", me.birthday, "city", me.city, "faceimg",
						faceimg(me), "id", String.valueOf(me.id), "intro", me.intro, "nickname", me.nickname, "school",
						me.school, "sex", me.sex));
		if (chat != null)
			chat.push(to.id, Json.encode(Json.object("jsonType", "giftRequest", "jsonContent", j)));
		return "20000";
	}

	private String addDisgusting(Map<String, String> p) {
		User me = user(param(p, "uid")), to = user(param(p, "touid"));
		if (me == null || to == null || me == to)
			return "21000";
		return set(black, me.id).add(to.id) ? "20000" : "20027";
	}

	private String delDisgusting(Map<String, String> p) {
		User me = user(param(p, "uid")), to = user(param(p, "touid"));
		if (me == null || to == null)
			return "21000";
		set(black, me.id).remove(to.id);
		return "20000";
	}

	private String getDisgusting(Map<String, String> p) {
		User me = user(param(p, "uid"));
		List<Object> l = new ArrayList<Object>();
		if (me != null)
			for (int id : set(black, me.id))
				l.add(userJson(users.get(id)));
		return l.isEmpty() ? "20010" : Json.encode(l);
	}

	private String myfriends(Map<String, String> p) {
		User me = user(param(p, "uid"));
		List<User> l = new ArrayList<User>();
		if (me != null)
			for (int id : set(friends, me.id))
				l.add(users.get(id));
		return Json.encode(userJsons(l));
	}

	private Map<String, Object> pleseJson(Plese r) {
		return Json.object("ok", r.ok, "id", String.valueOf(r.id), "plesetime", r.time, "expiretime", r.expire, "addu",
				userJson(users.get(r.from)), "friendu", userJson(users.get(r.to)));
	}

	private String pleseFriend(Map<String, String> p) {
		User me = user(param(p, "uid")), to = user(param(p, "touid"));
		if (me == null || to == null || me == to || set(friends, me.id).contains(to.id))
			return "20022";
		long now = System.currentTimeMillis();
		for (Plese r : pleses.values())
			if (r.from == me.id && r.to == to.id && "0".equals(r.ok) && r.expire > now)
				return "20024";
		Plese r = new Plese();
		r.id = seq++;
		r.from = me.id;
		r.to = to.id;
		r.time = now;
		r.expire = now + PLESE_TTL;
		pleses.put(r.id, r);
		deliver(to.id, Json.encode(Json.object("jsonType", "userRequest", "jsonContent", pleseJson(r))), pleseJson(r));
		return Json.encode(pleseJson(r));
	}

	private void accept(Plese r, boolean yes) {
		r.ok = yes ? "1" : "2";
		if (!yes)
			return;
		set(friends, r.from).add(r.to);
		set(friends, r.to).add(r.from);
		deliver(r.from, Json.encode(Json.object("jsonType", "userRequest", "jsonContent", pleseJson(r))), pleseJson(r));
	}

	private String sureAddF(Map<String, String> p) {
		Plese r = pleses.get(num(param(p, "pfid"), -1));
		if (r == null || !"0".equals(r.ok) || r.expire < System.currentTimeMillis())
			return "21000";
		accept(r, "1".equals(param(p, "result")));
		return "20000";
	}

	private String sureFriend(Map<String, String> p) {
		User me = user(param(p, "uid"));
		if (me == null)
			return "21000";
		long now = System.currentTimeMillis();
		for (Plese r : pleses.values())
			if (r.to == me.id && "0".equals(r.ok) && r.expire > now)
				accept(r, "1".equals(param(p, "result")));
		return "20000";
	}

	private String delFriend(Map<String, String> p) {
		User me = user(param(p, "uid")), to = user(param(p, "touid"));
		if (me == null || to == null || !set(friends, me.id).remove(to.id))
			return "21000";
		set(friends, to.id).remove(me.id);
		return "20000";
	}

	/** 举报；被 3 个不同的人举报的账号被封（登录得 20009） */
	private String report(Map<String, String> p) {
		User me = user(param(p, "uid")), to = user(param(p, "touid"));
		if (me == null || to == null || param(p, "content").trim().isEmpty())
			return "21000";
		reports.add(me.id + "->" + to.id + " " + now() + " " + param(p, "content"));
		Set<Integer> by = set(reported, to.id);
		by.add(me.id);
		if (by.size() >= 3)
			to.forbidden = true;
		return "20000";
	}

	private String getSchool(Map<String, String> p) {
		List<String> l = schools.get(param(p, "cityname").trim() + "," + param(p, "xuej").trim());
		if (l == null || l.isEmpty())
			return "20010";
		List<Object> r = new ArrayList<Object>();
		for (String n : l)
			r.add(Json.object("name", n));
		return Json.encode(r);
	}

	private String getCity() {
		List<Object> r = new ArrayList<Object>();
		for (String row : CITIES) {
			String[] c = row.split(":");
			List<Object> d = new ArrayList<Object>();
			for (String n : c[1].split(","))
				d.add(Json.object("name", n));
			r.add(Json.object("name", c[0], "citys", d));
		}
		return Json.encode(r);
	}

	// ---------------------------------------------------------------- propertyController

	private static String[] item(String id) {
		for (String[] c : CATALOG)
			if (c[0].equals(id))
				return c;
		return null;
	}

	private Map<String, Object> itemJson(String[] c) {
		return Json.object("id", c[0], "imgurl", base + "prop" + c[0] + ".png", "intro", c[5], "name", c[1], "paixu", c[4], "pirce", c[3], "ptype", c[2]);
	}

	private String getProperty() {
		List<Object> l = new ArrayList<Object>();
		for (String[] c : CATALOG)
			l.add(itemJson(c));
		return Json.encode(l);
	}

	private String buyproperty(Map<String, String> p) {
		User me = user(param(p, "uid"));
		String[] c = item(param(p, "proid").trim());
		if (me == null || c == null || !"2".equals(c[2]))
			return "21000";
		int price = Integer.parseInt(c[3]);
		if (me.goldcount < price)
			return "20018";
		me.goldcount -= price;
		pkg(me.id, c[0]).counts++;
		return "20000";
	}

	private String haveProperty(Map<String, String> p) {
		User me = user(param(p, "uid"));
		List<Object> l = new ArrayList<Object>();
		if (me != null && pkgs.containsKey(me.id))
			for (Pkg k : pkgs.get(me.id).values())
				l.add(Json.object("counts", String.valueOf(k.counts), "state", k.state, "property", itemJson(item(k.proid))));
		return l.isEmpty() ? "20010" : Json.encode(l);
	}

	private String useproperty(Map<String, String> p) {
		User me = user(param(p, "uid"));
		String proid = param(p, "proid").trim();
		if (me == null || item(proid) == null)
			return "21000";
		Pkg k = has(me.id, proid);
		if (k != null && "1".equals(k.state))
			return "20037";
		if (k == null || k.counts < 1)
			return "20028";
		k.counts--;
		k.state = "1";
		k.execount = "10".equals(proid) ? 5 : 1; // 出赛卡：接下来 5 场；魅力卡：一次分享
		k.since = System.currentTimeMillis();
		return "20000";
	}

	private String activeProperties(Map<String, String> p) {
		User me = user(param(p, "uid"));
		List<Pkg> l = new ArrayList<Pkg>();
		if (me != null && pkgs.containsKey(me.id))
			for (Pkg k : pkgs.get(me.id).values())
				if ("1".equals(k.state))
					l.add(k);
		l.sort(Comparator.comparingLong(k -> k.since));
		List<Object> r = new ArrayList<Object>();
		for (Pkg k : l)
			r.add(Json.object("proid", k.proid, "execount", String.valueOf(k.execount)));
		return Json.encode(r);
	}

	private String sharemeil(Map<String, String> p) {
		User me = user(param(p, "uid"));
		if (me == null)
			return "21000";
		if (me.shared)
			return "20017";
		me.shared = true;
		me.goldcount += 20;
		Pkg k = active(me.id, "2");
		if (k != null && --k.execount == 0)
			k.state = "0";
		return "20000";
	}

	private String appoint(Map<String, String> p) {
		User me = user(param(p, "uid")), to = user(param(p, "touid"));
		if (me != null && me == to)
			return "20021";
		String card = param(p, "id").trim().isEmpty() ? "3" : param(p, "id").trim();
		if (me == null || to == null || facePic(to) == null || has(me.id, card) == null
				|| has(me.id, card).counts < 1)
			return "20016";
		List<User> l = pick8(candidates(me, "0", to), to);
		if (l == null)
			return "20016";
		has(me.id, card).counts--;
		return Json.encode(userJsons(l));
	}

	private String getApps(Map<String, String> p) {
		List<Object> l = new ArrayList<Object>();
		for (String[] a : APPS)
			l.add(Json.object("id", a[0], "appimg", "", "intro", a[4], "appname", a[1], "paixu", a[0], "pay", "0",
					"goldcount", a[3], "downurl", base + a[2]));
		return page(l, p);
	}

	// ---------------------------------------------------------------- squareController

	private static double dist(User a, User b) {
		double dx = (a.x - b.x) * 111.0, dy = (a.y - b.y) * 111.0 * Math.cos(Math.toRadians(a.x));
		return Math.sqrt(dx * dx + dy * dy);
	}

	private String squareList(Map<String, String> p) {
		final User me = user(param(p, "uid"));
		String fenlei = param(p, "fenlei");
		List<User> l = new ArrayList<User>();
		for (User u : users.values()) {
			if (u == me || !sexOk(u, p))
				continue;
			if (me != null && "1".equals(fenlei) && (me.school.isEmpty() || !u.school.equals(me.school)))
				continue;
			if (me != null && ("2".equals(fenlei) || "3".equals(fenlei))) {
				List<String> mine = "2".equals(fenlei) ? allTags(me, false) : tags(me.addresss);
				mine.retainAll("2".equals(fenlei) ? allTags(u, false) : tags(u.addresss));
				if (mine.isEmpty())
					continue;
			}
			l.add(u);
		}
		if (me != null && "0".equals(fenlei))
			l.sort(Comparator.comparingDouble(u -> dist(me, u)));
		return page(userJsons(l), p);
	}

	private String search(Map<String, String> p) {
		User me = user(param(p, "uid"));
		String q = param(p, "content");
		if (q.trim().isEmpty())
			return "20010";
		if ("1".equals(param(p, "stype"))) {
			Set<String> t = new LinkedHashSet<String>();
			for (User u : users.values())
				for (String tag : allTags(u, true))
					if (tag.contains(q.trim()))
						t.add(tag);
			return page(new ArrayList<String>(t), p);
		}
		List<User> l = new ArrayList<User>();
		for (User u : users.values())
			if (u != me && u.nickname.contains(q.trim()))
				l.add(u);
		return page(userJsons(l), p);
	}

	private String intolabel(Map<String, String> p) {
		User me = user(param(p, "uid"));
		String tag = param(p, "content").trim();
		List<User> l = new ArrayList<User>();
		for (User u : users.values())
			if (u != me && allTags(u, true).contains(tag))
				l.add(u);
		return page(userJsons(l), p);
	}

	// ---------------------------------------------------------------- 豆瓣搜索替身

	String douban(String kind, String q) {
		// Matches only the fixed title lists below, by case-insensitive substring, and returns
		// every hit in one page with just a title each. Douban's public search API returns full
		// entries with ids, images, ratings and more, and pages them.
		String[] titles = kind.equals("book") ? BOOKS : kind.equals("music") ? MUSICS : MOVIES;
		List<Object> l = new ArrayList<Object>();
		for (String t : titles)
			if (t.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))
				l.add(Json.object("title", t));
		return Json.encode(Json.object("count", l.size(), "start", 0, "total", l.size(),
				kind.equals("book") ? "books" : kind.equals("music") ? "musics" : "subjects", l));
	}

	// ---------------------------------------------------------------- 数据

	/** 城市:区,区… */
	static final String[] CITIES = { "北京市:海淀区,朝阳区,东城区", "上海市:杨浦区,徐汇区,浦东新区", "广州市:海珠区,天河区",
			"武汉市:洪山区,武昌区" };
	/** 城市|区|学籍(0大学 1高中 2初中)|学校,学校… */
	static final String[] SCHOOLS = { "北京市|海淀区|0|北京大学,清华大学,中国人民大学", "北京市|海淀区|1|人大附中,北京一零一中学",
			"北京市|海淀区|2|海淀实验中学", "北京市|朝阳区|0|对外经济贸易大学,中国传媒大学", "北京市|东城区|1|北京二中",
			"上海市|杨浦区|0|复旦大学,同济大学", "上海市|徐汇区|0|上海交通大学", "上海市|浦东新区|1|华东师大二附中",
			"广州市|海珠区|0|中山大学", "广州市|天河区|0|华南理工大学,暨南大学", "武汉市|洪山区|0|华中科技大学",
			"武汉市|武昌区|0|武汉大学" };
	/** id, 名称, ptype(2 道具 3 赚金币), 价格, 排序, 介绍 */
	static final String[][] CATALOG = { { "2", "魅力卡", "2", "30", "1", "生成你的魅力名片分享给好友" },
			{ "10", "出赛卡", "2", "50", "2", "接下来5场比赛优先出场" }, { "3", "指定卡", "2", "120", "3", "指定一位TA出赛" },
			{ "20", "输入邀请码", "3", "0", "4", "输入好友的邀请码，双方各得50金币" }, { "21", "邀请码", "3", "0", "5", "复制你的邀请码发给好友" },
			{ "22", "推荐应用", "3", "0", "6", "下载推荐应用赚金币" } };
	/** id, 名称, 下载文件, 金币, 介绍 */
	static final String[][] APPS = { { "1", "校园课程表", "app1.apk", "20", "课表、考试一目了然" },
			{ "2", "背单词", "app2.apk", "30", "每天十分钟记单词" }, { "3", "二手书市", "app3.apk", "10", "同学之间买卖旧书" } };
	static final String[] BOOKS = { "红楼梦", "三国演义", "西游记", "水浒传", "围城", "活着", "平凡的世界", "百年孤独", "小王子",
			"哈利·波特与魔法石", "The Old Man and the Sea" };
	static final String[] MUSICS = { "晴天", "七里香", "稻香", "后来", "童话", "平凡之路", "小幸运", "Yesterday", "Let It Be" };
	static final String[] MOVIES = { "霸王别姬", "大话西游之大圣娶亲", "阿甘正传", "泰坦尼克号", "肖申克的救赎", "千与千寻", "让子弹飞",
			"海上钢琴师", "The Dark Knight" };
}
