/*
 * Turns JSON text from the server into the app's entity objects: users, chat messages, friend
 * requests, props, downloadable apps and titles. Each public method takes one response string and
 * reads required keys with org.json getters. It fills entities through setters and returns them. A
 * missing or mistyped key throws JSONException, which every method catches, so callers get null or
 * a partly filled list rather than an exception. Many list results are instance fields that are
 * appended to and never cleared, so one ParsingJson instance returns growing lists across calls.
 * getUnreadMsg also writes new friend requests into a MessageDB.
 */
package com.bq.app.dingding.util;

import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.DouBan;
import com.bq.app.dingding.entity.EducateType;
import com.bq.app.dingding.entity.GetApp;
import com.bq.app.dingding.entity.MessageContentType;
import com.bq.app.dingding.entity.Property;
import com.bq.app.dingding.entity.PropertyID;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.entity.UserImage;
import com.bq.app.dingding.listletter.CharacterParser;
import com.lidroid.xutils.util.LogUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json数据
 * 
 */
public class ParsingJson {

	/**
	 * Result list shared by setTopJson, setGiveMeModelJson, setChooseGoldlJson and
	 * setSquareListJson. Each of them appends to it and returns it, so after a ranking call with 3
	 * users and a square call with 2 users on the same instance, the square call returns 5 users.
	 */
	private List<User> topList = new ArrayList<User>();
	/**
	 * Shared by the three title parsers at the end of the class. Each appends to and returns this
	 * same list, so titles from the movie, book and music calls pile up together.
	 */
	private List<DouBan> DoubanList = new ArrayList<DouBan>();
	private List<GetApp> appList = new ArrayList<GetApp>();
	/**
	 * Returned by setPropertyJson. It gets one Property for each element whose ptype is "2", and
	 * it keeps them across calls.
	 */
	private List<Property> PropertytopList = new ArrayList<Property>();
	/**
	 * Returned by setGetGoldJson. It gets one Property for each element whose ptype is "3", and it
	 * keeps them across calls.
	 */
	private List<Property> PropertytopListJB = new ArrayList<Property>();
	/**
	 * Returned by setGetUSEPropertyJson. It gets one Property for each element of every parsed
	 * array, with no type filter.
	 */
	private List<Property> PropertytopListUSE =new ArrayList<Property>();
	/**
	 * Returned by setMyfriendsJson and appended to on each call, so parsing the same friend array
	 * twice yields every friend twice.
	 */
	private List<User> userList = new ArrayList<User>();
	private List<GetApp> getAppList = new ArrayList<GetApp>();
	/**
	 * Replaced by a fresh list before each user's pictures are read. That way every User built in
	 * one loop keeps its own picture list, even though the field itself is shared by the list
	 * parsers.
	 */
	List<UserImage> userImageList = new ArrayList<UserImage>();
	private List<Property> propertyList = new ArrayList<Property>();
	/**
	 * Every PropertyID from setPropertyJson is added here, and each Property built there is given
	 * this same list. With two matching elements, both Property objects therefore see both
	 * PropertyID entries.
	 */
	private List<PropertyID> propertyuploadList = new ArrayList<PropertyID>();
	/**
	 * Plays the same role as propertyuploadList, but for setGetGoldJson.
	 */
	private List<PropertyID> propertyuploadListJB=new ArrayList<PropertyID>();
	/**
	 * Plays the same role as propertyuploadList, but for setGetUSEPropertyJson. Its entries also
	 * carry counts and state.
	 */
	private List<PropertyID> propertyuploadListUSE=new ArrayList<PropertyID>();

	/**
	 * 腾讯
	 * 
	 * @return
	 */
	public User setTengXunJson(String result) {
		// Stays null unless every key below is present. The User is created only after all reads
		// succeed, so a failed parse never yields a half-filled object.
		User user = null;
		try {
			JSONObject jsonobject = new JSONObject(result);
			// All fields sit under the data object, and openid becomes the user id.
			JSONObject json_data = jsonobject.getJSONObject("data");
			String id = json_data.getString("openid");
			String nick = json_data.getString("nick");
			String head = json_data.getString("head");
			// The head value is used as a prefix with "/100" appended, so a head of "abc" is
			// stored as "abc/100".
			head = head + "/100";
			String sex = json_data.getString("sex");
			String birth_year = json_data.getString("birth_year");
			String birth_month = json_data.getString("birth_month");
			String birth_day = json_data.getString("birth_day");
			user = new User();
			user.setUser_id(id);
			user.setUser_nickName(nick);
			user.setUser_usingPicUrl(head);
			user.setUser_gender(sex);
			// The three birth parts are joined with dashes exactly as received, so year "1990",
			// month "5" and day "3" give "1990-5-3".
			user.setUser_age(birth_year + "-" + birth_month + "-" + birth_day);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/* 接收  服务器发来的 服务器推送 消息*/
	public TestMessage getMessage(String result) {
		LogUtils.i("收到消息解析"+result);
		TestMessage testMessage = null;
		try {
			// The bare string "10000" is not parsed as JSON. It is passed through as the content
			// of an otherwise empty TestMessage. A null result fails here with
			// NullPointerException, which the JSONException catch below does not handle.
			if (result.equals("10000")) {
				testMessage = new TestMessage();
				testMessage.setContent(result);
			} else {

				JSONObject json = new JSONObject(result);
				// A missing jsonType throws JSONException, which is caught at the end, and the
				// method returns null.
				String jsonType = json.getString("jsonType");
				// A jsonType other than "chat", "userRequest" or "giftRequest" leaves testMessage
				// null. So does a chat whose ctype is not text, radio, image or gif.
				if (jsonType.equals("chat")) {
					JSONObject json_Content = json.getJSONObject("jsonContent");
					String content = json_Content.getString("content");
					String ctype = json_Content.getString("ctype");
					JSONObject json_fuid_id = json_Content.getJSONObject("fuid");
					String senderId = json_fuid_id.getString("id");
					// id, radiotime and ratio are read for every chat type, even text. A text chat
					// that lacks radiotime therefore parses to null.
					Integer messageId = json_Content.getInt("id");
					Integer radiotime = json_Content.getInt("radiotime");
					double ratio = json_Content.getDouble("ratio");
				
					// sendtime is in epoch milliseconds and is formatted in the device's default
					// time zone. A value of 0 shows as "1970-01-01 00:00:00" when that zone is
					// UTC.
					Long sendtime = json_Content.getLong("sendtime"); 
                    Date d=new Date(sendtime); 
                    SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
                    String time=sdf1.format(d); 
					
					if (ctype.equals("text")) {
						testMessage = new TestMessage(senderId,
								MessageContentType.text, messageId, content,time);
					} else if (ctype.equals("radio")) {
						testMessage = new TestMessage(senderId,
								MessageContentType.radio, messageId, content,
								radiotime,time);
					} else if (ctype.equals("image")) {
						// StringTokenizer treats "||" as a set of delimiter characters, not as one
						// separator, so "a||b" splits into "a" and "b" and empty tokens are
						// skipped. Content holding only one token throws NoSuchElementException,
						// which is not a JSONException and propagates out of this method.
						StringTokenizer sTokenizer = new StringTokenizer(
								content, "||");
						String originalImage = sTokenizer.nextToken();
						String sourceImage = sTokenizer.nextToken();
						// The first token is passed as the original image and the second as the
						// source image, along with the ratio and the formatted time.
						testMessage = new TestMessage(
								senderId, MessageContentType.image, messageId,
								originalImage, sourceImage,ratio,time);
					} else if (ctype.equals("gif")) {
						// Splits the content the same way as the image case; only the content type
						// given to TestMessage differs.
						StringTokenizer sTokenizer = new StringTokenizer(
								content, "||");
						String originalImage = sTokenizer.nextToken();
						String sourceImage = sTokenizer.nextToken();
						testMessage = new TestMessage(senderId,
								MessageContentType.gif, messageId,
								originalImage, sourceImage,ratio,time);
					}
				} else if (jsonType.equals("userRequest")) {
					// A user request keeps the whole raw text as its content, with sender "0" and
					// message id 0. None of its fields are parsed here.
					testMessage = new TestMessage("0",
							MessageContentType.userRequest, 0, result);
				} else if (jsonType.equals("giftRequest")) {
					JSONObject json_Content = json.getJSONObject("jsonContent");
					String content = json_Content.getString("content");
					Integer messageId = json_Content.getInt("id");
					// Unlike a chat, sendtime here is read as a string and passed on unformatted.
					String sendtime = json_Content.getString("sendtime");
					JSONObject jsonObject1 = json_Content.getJSONObject("user");
					// The key is spelled addresss, with three s, and it fills the user's area.
					String user_addresss = jsonObject1.getString("addresss");
					String user_birthday = jsonObject1.getString("birthday");
					String user_city = jsonObject1.getString("city");
					String user_faceimg = jsonObject1.getString("faceimg");
					String user_id = jsonObject1.getString("id");
					String user_intro = jsonObject1.getString("intro");
					String user_nickname = jsonObject1.getString("nickname");
					String user_school = jsonObject1.getString("school");
					String user_sex = jsonObject1.getString("sex");
					User user = new User();
					user.setUser_area(user_addresss);
					user.setUser_age(user_birthday);
					user.setUser_city(user_city);
					user.setUser_usingPicUrl(user_faceimg);
					user.setUser_id(user_id);
					user.setUser_introduction(user_intro);
					user.setUser_nickName(user_nickname);
					user.setUser_gender(user_sex);
					user.setUser_school(user_school);

					// The sender id is the embedded user's id, and the built User travels with the
					// message.
					testMessage = new TestMessage(user_id,
							MessageContentType.giftRequest, messageId, content,
							sendtime, user);
				}

			}

		} catch (JSONException e) {
		}
		// A JSONException leaves testMessage as it was when the failure happened. Every path above
		// assigns it last, so that is null.
		return testMessage;
	}
	
	/**
	 *  消息发送成功
	 * @param result
	 * @return
	 */
	public ChatMsgEntity parsingSentSuccessfully(String result){
		try {
			// The entity is built before parsing but returned only on the three accepted ctype
			// paths.
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			JSONObject json = new JSONObject(result);
			String content = json.getString("content");
			// The message id is set for every accepted type. A text reply returns with only this
			// value set, and its content is not copied.
			int Id = json.getInt("id");
			String ctype = json.getString("ctype");
			// sendtime is read and discarded. A reply without it fails with JSONException, and the
			// method returns null.
			json.getString("sendtime");
			chatMsgEntity.setMessageId(Id);
			if (ctype.equals("text")) {
				return chatMsgEntity;
			} else if (ctype
					.equals("radio")) {
				// Only radio replies need radiotime, and it is copied onto the entity.
				int radiotime = json.getInt("radiotime");
				chatMsgEntity.setRadiotime(radiotime);
				return chatMsgEntity;
			} else if (ctype
					.equals("image")) {
				double ratio = json.getDouble("ratio");
				// Image content holds the thumbnail and then the original image, separated by '|'
				// characters. For example, "t.jpg||o.jpg" gives content "t.jpg" and source
				// "o.jpg".
				StringTokenizer sTokenizer = new StringTokenizer(
						content, "||");
				String thumbnail = sTokenizer
						.nextToken();
				String originalImage = sTokenizer
						.nextToken();
				chatMsgEntity.setContent(thumbnail);
				chatMsgEntity.setSourceImg(originalImage);
				chatMsgEntity.setRatio(ratio);
				return chatMsgEntity;
			}
		} catch (JSONException e) {
		}
		// Reached for any ctype other than text, radio or image, and after a JSONException.
		return null;
	}
	
	

	/** 个人用户详情信息（json解析） **/
	public User setUserJson(String result) {
		// Built only after every key and every picture has been read, so any missing key leaves it
		// null.
		User user = null;
		// A local picture list, unlike the shared userImageList field used by the list parsers.
		List<UserImage> listuserImage = new ArrayList<UserImage>();
		try {
			JSONObject jobject = new JSONObject(result);
			String user_id = jobject.getString("id");
			String user_nickname = jobject.getString("nickname");
			String user_code = jobject.getString("code");
			String user_intro = jobject.getString("intro");
			String user_faceimg = jobject.getString("faceimg");
			String user_birthday = jobject.getString("birthday");
			String user_city = jobject.getString("city");
			String user_school = jobject.getString("school");
			String user_qgzk = jobject.getString("qgzk");
			// xuej is a code string that is mapped to EducateType further down.
			String user_Education = jobject.getString("xuej");
			String user_points = jobject.getString("jifen");
			String user_jpsh = jobject.getString("jpsh");
			String user_ypsh = jobject.getString("ypsh");
			String user_tpsh = jobject.getString("tpsh");
			String user_opj = jobject.getString("opj");
			String user_tpj = jobject.getString("tpj");
			String user_thpj = jobject.getString("thpj");
			String user_fpj = jobject.getString("fpj");
			String user_goldcount = jobject.getString("goldcount");
			String user_sex = jobject.getString("sex");
			String user_gamecount = jobject.getString("gamecount");
			String user_addfriend = jobject.getString("addfriend");
			String user_ranking = jobject.getString("ranking");
			// vip goes through getBoolean, so it must be a JSON boolean or text that org.json
			// accepts as one.
			boolean vip = jobject.getBoolean("vip");
			Double user_index_x = jobject.getDouble("index_x");
			Double user_index_y = jobject.getDouble("index_y");
			String user_addresss = jobject.getString("addresss");
			String user_books = jobject.getString("books");
			String user_interests = jobject.getString("interests");
			String user_movies = jobject.getString("movies");
			String user_musics = jobject.getString("musics");
			String user_stars = jobject.getString("stars");
			// 用户相册
			JSONArray json_upictures = jobject.getJSONArray("upictures");
			for (int i = 0; i < json_upictures.length(); i++) {
				// Each picture element is cast to JSONObject. An element of another type throws
				// ClassCastException, which the JSONException catch does not take.
				JSONObject json_upict = (JSONObject) json_upictures.get(i);
				String imgurl = json_upict.getString("imgurl");
				String littleimg = json_upict.getString("littleimg");
				String jpsh = json_upict.getString("jpsh");
				String ypsh = json_upict.getString("ypsh");
				String tpsh = json_upict.getString("tpsh");
				String opj = json_upict.getString("opj");
				String tpj = json_upict.getString("tpj");
				String thpj = json_upict.getString("thpj");
				String fpj = json_upict.getString("fpj");
				String face = json_upict.getString("face");
				String img_id = json_upict.getString("id");
				String createdate = json_upict.getString("createdate");
				// This form of the UserImage constructor takes the owner's user id first and the
				// image id last. It also takes the jpsh, ypsh and tpsh values, which the shorter
				// form used by the list parsers leaves out.
				UserImage userImage = new UserImage(user_id, imgurl,
						littleimg, jpsh, ypsh, tpsh, opj, tpj, thpj, fpj,face,
						createdate, img_id);
				listuserImage.add(userImage);
			}
			user = new User();
			user.setUser_id(user_id);
			user.setUser_code(user_code);
			user.setUser_nickName(user_nickname);
			user.setUser_introduction(user_intro);
			user.setUser_usingPicUrl(user_faceimg);
			user.setUser_qgzk(user_qgzk);
			user.setUser_age(user_birthday);
			user.setUser_city(user_city);
			user.setUser_school(user_school);
			user.setUser_gender(user_sex);
			user.setUser_gamecount(user_gamecount);
			user.setUser_goldcount(user_goldcount);
			user.setUser_goldmadels(user_jpsh);
			user.setUser_silvermadels(user_ypsh);
			user.setUser_bronzemadels(user_tpsh);
			user.setUser_addfriend(user_addfriend);
			user.setUser_rank(user_ranking);
			// The codes 0, 1 and 2 map to University, HighSchool and MiddleSchool. Any other code
			// leaves the education type unset.
			if (user_Education.equals("0")) {
				user.setUser_EducateType(EducateType.University);
			} else if (user_Education.equals("1")) {
				user.setUser_EducateType(EducateType.HighSchool);
			} else if (user_Education.equals("2")) {
				user.setUser_EducateType(EducateType.MiddleSchool);
			}
			user.setUser_points(user_points);
            user.setUser_goldmadels(user_jpsh);
			user.setUser_silvermadels(user_ypsh);
			user.setUser_bronzemadels(user_tpsh);
			user.setOpj(user_opj);
			user.setTpj(user_tpj);
			user.setThpj(user_thpj);
			user.setFpj(user_fpj);
			// The charm value is filled from goldcount, the same text passed to setUser_goldcount.
			user.setUser_charm(user_goldcount);
			user.setUser_vip(vip);
			user.setUser_stars(user_stars);
			user.setUser_music(user_musics);
			user.setUser_movies(user_movies);
			user.setUser_interests(user_interests);
			user.setUser_books(user_books);
			user.setUser_addresss(user_addresss);
			user.setUser_index_x(user_index_x);
			user.setUser_index_y(user_index_y);
			// The whole album is attached in one step after the loop, so it has the same order as
			// the upictures array.
			user.setUser_totleimages(listuserImage);
			LogUtils.i("***"+user_addresss+"   "+user_books+"   "+user_movies+"   "+user_musics);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	/** 高手列表 **/
	public List<User> setGameControllerJson(String result) {
		// A fresh local list is made on each call, so results do not carry over between calls. On
		// a JSONException, the users parsed before the bad element are returned.
		List<User> GameControllerList = new ArrayList<User>();
		try {
			JSONArray json_gameControl = new JSONArray(result);
			for (int i = 0; i < json_gameControl.length(); i++) {
				// Each array element must be an object; the cast fails with ClassCastException
				// otherwise.
				JSONObject json_game = (JSONObject) json_gameControl.get(i);
				String user_id = json_game.getString("id");
				String user_nickame = json_game.getString("nickname");
				String user_intro = json_game.getString("intro");
				String user_login = json_game.getString("login");
				String user_faceimg = json_game.getString("faceimg");
				String user_birthday = json_game.getString("birthday");
				String user_city = json_game.getString("city");
				String user_school = json_game.getString("school");
				String user_gender = json_game.getString("sex");
				// The keys opj, tpj, thpj and fpj are stored one to one through setOpj, setTpj,
				// setThpj and setFpj. The local names do not change that mapping.
				String user_gold = json_game.getString("opj");
				String user_silver = json_game.getString("tpj");
				String user_copper = json_game.getString("thpj");
				String user_friends = json_game.getString("fpj");
				// outtime must be numeric, because getLong rejects non-numeric text with
				// JSONException.
				Long user_outtime = json_game.getLong("outtime");
				String user_weidu = json_game.getString("weidu");
				User user = new User();
				// The sort key here is the full nickname, not the single letter or "#" that
				// setMyfriendsJson computes.
				user.setSortLetters(user_nickame);
				user.setUser_id(user_id);
				user.setUser_nickName(user_nickame);
				user.setUser_introduction(user_intro);
				user.setUser_usingPicUrl(user_faceimg);
				user.setUser_age(user_birthday);
				user.setUser_city(user_city);
				user.setUser_school(user_school);
				user.setUser_gender(user_gender);
				user.setOpj(user_gold);
				user.setTpj(user_silver);
				user.setThpj(user_copper);
				user.setFpj(user_friends);
				user.setLogin(user_login);
				user.setOuttime(user_outtime);
				user.setWeidu(user_weidu);
				GameControllerList.add(user);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return GameControllerList;
	}

	/** 好友列表 **/
	public List<User> setMyfriendsJson(String User_friends,
			CharacterParser characterParser) {
		try {
			// Friends are appended to the userList field, so entries from earlier calls remain. A
			// JSONException keeps the friends parsed before it and drops the rest.
			JSONArray json_friends = new JSONArray(User_friends);
			for (int i = 0; i < json_friends.length(); i++) {
				JSONObject json_fromUser = (JSONObject) json_friends.get(i);
				String user_id = json_fromUser.getString("id");
				String user_nickName = json_fromUser.getString("nickname");
				String user_intro = json_fromUser.getString("intro");
				String user_login = json_fromUser.getString("login");
				String user_faceimg = json_fromUser.getString("faceimg");
				String user_birthday = json_fromUser.getString("birthday");
				String user_city = json_fromUser.getString("city");
				String user_school = json_fromUser.getString("school");
				String user_gold = json_fromUser.getString("opj");
				String user_silver = json_fromUser.getString("tpj");
				String user_copper = json_fromUser.getString("thpj");
				String user_friends = json_fromUser.getString("fpj");
				Long user_outtime = json_fromUser.getLong("outtime");
				String user_weidu = json_fromUser.getString("weidu");
				// 获取用户的个人图片
				JSONArray json_upictures = json_fromUser
						.getJSONArray("upictures");
				// A new list is made for each friend before the picture loop, so friends do not
				// share albums.
				userImageList = new ArrayList<UserImage>();
				for (int j = 0; j < json_upictures.length(); j++) {
					JSONObject jsonObject1 = (JSONObject) json_upictures.get(j);
					String createdate = jsonObject1.getString("createdate");
					String face = jsonObject1.getString("face");
					String Id = jsonObject1.getString("id");
					String fpj = jsonObject1.getString("fpj");
					String imgurl = jsonObject1.getString("imgurl");
					String littleimg = jsonObject1.getString("littleimg");
					String opj = jsonObject1.getString("opj");
					String tpj = jsonObject1.getString("tpj");
					String thpj = jsonObject1.getString("thpj");
					String img_id = jsonObject1.getString("id");
					// The shorter constructor gets the image's own id both as its first and as its
					// last argument.
					UserImage userImage = new UserImage(Id,
							imgurl, littleimg, opj, tpj, thpj, fpj, face,
							createdate, img_id);
					userImageList.add(userImage);
				}
				User user = new User();
				user.setUser_id(user_id);
				user.setUser_nickName(user_nickName);
				user.setUser_introduction(user_intro);
				user.setUser_usingPicUrl(user_faceimg);
				user.setUser_age(user_birthday);
				// sex is read inline while filling the User. A missing key still fails the whole
				// element, as the earlier reads do.
				user.setUser_gender(json_fromUser.getString("sex"));
				user.setUser_city(user_city);
				user.setUser_school(user_school);
				// setUser_bronzemadels receives the thpj value here, the same text that setThpj
				// receives.
				user.setUser_bronzemadels(user_copper);
				user.setOpj(user_gold);
				user.setTpj(user_silver);
				user.setThpj(user_copper);
				user.setFpj(user_friends);
				user.setLogin(user_login);
				user.setOuttime(user_outtime);
				user.setWeidu(user_weidu);
				user.setUser_totleimages(userImageList);
				// The nickname is converted by characterParser, and only the first character of
				// the result is kept, upper-cased. An empty result throws
				// StringIndexOutOfBoundsException, which is not caught here.
				String pinyin = characterParser.getSelling(user_nickName);
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式
				if (sortString.matches("[A-Z]")) {
					user.setSortLetters(sortString.toUpperCase());
				} else {
					user.setSortLetters("#");
				}
				// Added only after the sort letter is set, so every stored friend has one.
				userList.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/** 排行榜 **/
	public List<User> setTopJson(String result) {
		try {
			// Appends to the shared topList, which also collects the results of
			// setGiveMeModelJson, setChooseGoldlJson and setSquareListJson on this instance.
			JSONArray json_friends = new JSONArray(result);
			for (int i = 0; i < json_friends.length(); i++) {
				JSONObject json_fromUser = (JSONObject) json_friends.get(i);
				String user_id = json_fromUser.getString("id");
				String user_nickName = json_fromUser.getString("nickname");
				String user_intro = json_fromUser.getString("intro");
				String user_login = json_fromUser.getString("login");
				// logintime is required but not stored, so its absence fails this element and
				// stops the loop.
				json_fromUser.getString("logintime");
				String user_faceimg = json_fromUser.getString("faceimg");
				String user_birthday = json_fromUser.getString("birthday");
				String user_sex = json_fromUser.getString("sex");
				String user_city = json_fromUser.getString("city");
				String user_points = json_fromUser.getString("jifen");
				String user_jpsh = json_fromUser.getString("jpsh");
				String user_ypsh = json_fromUser.getString("ypsh");
				String user_tpsh = json_fromUser.getString("tpsh");
				String user_school = json_fromUser.getString("school");
				String user_qgzk = json_fromUser.getString("qgzk");
				String user_opj = json_fromUser.getString("opj");
				String user_tpj = json_fromUser.getString("tpj");
				String user_thpj = json_fromUser.getString("thpj");
				String user_fpj = json_fromUser.getString("fpj");
				Long user_outtime = json_fromUser.getLong("outtime");
				String user_weidu = json_fromUser.getString("weidu");
				// index_x and index_y must be numbers or numeric text for getDouble to accept
				// them.
				Double user_index_x = json_fromUser.getDouble("index_x");
				Double user_index_y = json_fromUser.getDouble("index_y");
				String user_addresss = json_fromUser.getString("addresss");
				String user_books = json_fromUser.getString("books");
				String user_interests = json_fromUser.getString("interests");
				String user_movies = json_fromUser.getString("movies");
				String user_musics = json_fromUser.getString("musics");
				String user_stars = json_fromUser.getString("stars");
				User user = new User();
				JSONArray json_imgArray = json_fromUser
						.getJSONArray("upictures");
				// Reset for each user, so each User gets only its own pictures.
				userImageList = new ArrayList<UserImage>();
				for (int j = 0; j < json_imgArray.length(); j++) {
					JSONObject jsonObject1 = (JSONObject) json_imgArray.get(j);
					String createdate = jsonObject1.getString("createdate");
					String face = jsonObject1.getString("face");
					String Id = jsonObject1.getString("id");
					String fpj = jsonObject1.getString("fpj");
					String imgurl = jsonObject1.getString("imgurl");
					String littleimg = jsonObject1.getString("littleimg");
					String opj = jsonObject1.getString("opj");
					String tpj = jsonObject1.getString("tpj");
					String thpj = jsonObject1.getString("thpj");
					String img_id = jsonObject1.getString("id");
					UserImage userImage = new UserImage(Id,
							imgurl, littleimg, opj, tpj, thpj, fpj, face,
							createdate, img_id);
					userImageList.add(userImage);
				}
				user.setUser_id(user_id);
				user.setUser_nickName(user_nickName);
				user.setUser_introduction(user_intro);
				user.setUser_usingPicUrl(user_faceimg);
				user.setUser_age(user_birthday);
				user.setUser_gender(user_sex);
				user.setUser_city(user_city);
				user.setUser_points(user_points);
				user.setUser_school(user_school);
				user.setUser_qgzk(user_qgzk);
				user.setUser_bronzemadels(user_tpsh);
				user.setUser_goldmadels(user_jpsh);
				user.setUser_silvermadels(user_ypsh);
				user.setUser_bronzemadels(user_tpsh);
				user.setOpj(user_opj);
				user.setTpj(user_tpj);
				user.setThpj(user_thpj);
				user.setFpj(user_fpj);
				user.setLogin(user_login);
				user.setOuttime(user_outtime);
				user.setWeidu(user_weidu);
				user.setUser_stars(user_stars);
				user.setUser_music(user_musics);
				user.setUser_movies(user_movies);
				user.setUser_interests(user_interests);
				user.setUser_books(user_books);
				user.setUser_addresss(user_addresss);
				user.setUser_index_x(user_index_x);
				user.setUser_index_y(user_index_y);
				user.setUser_totleimages(userImageList);
				// The logged count is the size of the picture list just attached.
				LogUtils.i("用户Id   "+user.getUser_id()+" 用户昵称   "+ user.getUser_nickName()+"  用户相册中的相册数  "+user.getUser_totleimages().size());
				topList.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("seiz" + topList.size());
		return topList;
	}

	/** 添加好友 **/
	public User setMyRequestJson(String result) {
		User user=null;
		try {
			JSONObject json = new JSONObject(result);
			// The request fields sit at the top level of this object, unlike setFriendRequestJson,
			// where they are nested under jsonContent.
			String friend_ok = json.getString("ok");
			String friend_id = json.getString("id");
			Long plesetime = json.getLong("plesetime");
			Long expiretime = json.getLong("expiretime");
			// Both epoch-millisecond times are formatted as yyyy-MM-dd HH:mm:ss in the default
			// time zone and stored as text.
			Date plesetimee = new Date(plesetime);
			Date expiretimee = new Date(expiretime);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String setTime = sdf1.format(plesetimee);
			String expTime = sdf1.format(expiretimee);
			// The other user is read from friendu here, whatever ok holds.
			JSONObject json_friendu = json.getJSONObject("friendu");
			// 用户对象
			String user_id = json_friendu.getString("id");
			String user_nickname = json_friendu.getString("nickname");
			String user_intro = json_friendu.getString("intro");
			String user_login = json_friendu.getString("login");
			String user_faceimg = json_friendu.getString("faceimg");
			String user_birthday = json_friendu.getString("birthday");
			String user_sex = json_friendu.getString("sex");
			String user_city = json_friendu.getString("city");
			String user_school = json_friendu.getString("school");
			String opj = json_friendu.getString("opj");
			String tpj = json_friendu.getString("tpj");
			String thpj = json_friendu.getString("thpj");
			String fpj = json_friendu.getString("fpj");
			Long outtime = json_friendu.getLong("outtime");
			String weidu = json_friendu.getString("weidu");
            user = new User();
            user.setUser_id(user_id);
            user.setUser_nickName(user_nickname);
            user.setUser_introduction(user_intro);
            user.setUser_usingPicUrl(user_faceimg);
            user.setUser_age(user_birthday);
            user.setUser_gender(user_sex);
            user.setUser_city(user_city);
            user.setUser_school(user_school);
            user.setOpj(opj);
            user.setTpj(tpj);
            user.setThpj(thpj);
            user.setFpj(fpj);
            user.setLogin(user_login);
            user.setOuttime(outtime);
            user.setWeidu(weidu);
            // The request id, ok status and both formatted times go onto the User itself, so one
            // object carries both the person and the request.
            user.setFriendRequestId(friend_id);
            user.setRequestStatus(friend_ok);
            user.setRequestTime(setTime);
            user.setExpireTime(expTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	/** 好友请求 **/
	public User setFriendRequestJson(String result) {
		User user=null;
		try {
			JSONObject json = new JSONObject(result);
			// Expects the request to be wrapped in jsonContent. That is the same shape
			// getUnreadMsg builds for accepted requests.
			JSONObject json_jsonContent = json.getJSONObject("jsonContent");
			String ok = json_jsonContent.getString("ok");
			String id = json_jsonContent.getString("id");
			Long plesetime = json_jsonContent.getLong("plesetime");
			Long expiretime = json_jsonContent.getLong("expiretime");
			Date plesetimee = new Date(plesetime);
			Date expiretimee = new Date(expiretime);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String setTime = sdf1.format(plesetimee);
			String expTime = sdf1.format(expiretimee);
			LogUtils.i("================ok"+ok);
			JSONObject user_json;
			// When ok is "0" the user comes from addu. Any other value reads friendu instead.
			if (ok.equals("0")) {
				 user_json = json_jsonContent.getJSONObject("addu");
			} else {
				 user_json = json_jsonContent.getJSONObject("friendu");
			}
			// 用户对象
			String user_id = user_json.getString("id");
			String user_nickname = user_json.getString("nickname");
			String user_intro = user_json.getString("intro");
			String user_login = user_json.getString("login");
			String user_faceimg = user_json.getString("faceimg");
			String user_birthday = user_json.getString("birthday");
			String user_sex = user_json.getString("sex");
			String user_city = user_json.getString("city");
			String user_school = user_json.getString("school");
			String opj = user_json.getString("opj");
			String tpj = user_json.getString("tpj");
			String thpj = user_json.getString("thpj");
			String fpj = user_json.getString("fpj");
			Long outtime = user_json.getLong("outtime");
			String weidu = user_json.getString("weidu");
            user = new User();
            user.setUser_id(user_id);
            user.setUser_nickName(user_nickname);
            user.setUser_introduction(user_intro);
            user.setUser_usingPicUrl(user_faceimg);
            user.setUser_age(user_birthday);
            user.setUser_gender(user_sex);
            user.setUser_city(user_city);
            user.setUser_school(user_school);
            user.setOpj(opj);
            user.setTpj(tpj);
            user.setThpj(thpj);
            user.setFpj(fpj);
            user.setLogin(user_login);
            user.setOuttime(outtime);
            user.setWeidu(weidu);
            user.setFriendRequestId(id);
            user.setRequestStatus(ok);
            user.setRequestTime(setTime);
            user.setExpireTime(expTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The catch takes any Exception, so a null input, a missing key or a non-numeric time all
		// yield null.
		return user;
	}

	/** 给一个模特粉  **/
	public List<User> setGiveMeModelJson(String result) {
		try {

			JSONArray json_plays = new JSONArray(result);
			for (int i = 0; i < json_plays.length(); i++) {
				JSONObject json_fromUser = (JSONObject) json_plays.get(i);
				// rank comes from the outer element, and the user comes from that element's
				// gameplay entry.
				String rank = json_fromUser.getString("rank");
				// The gameplay value is fetched as text and parsed a second time into its own
				// JSONObject.
				JSONObject json_user =new JSONObject(json_fromUser.getString("gameplay"));
				// 用户对象
				String user_id = json_user.getString("id");
				String user_nickname = json_user.getString("nickname");
				String user_intro = json_user.getString("intro");
				String user_login = json_user.getString("login");
				String user_faceimg = json_user.getString("faceimg");
				String user_birthday = json_user.getString("birthday");
				String user_sex = json_user.getString("sex");
				String user_city = json_user.getString("city");
				String user_school = json_user.getString("school");
				String user_qgzk = json_user.getString("qgzk");
				String opj = json_user.getString("opj");
				String tpj = json_user.getString("tpj");
				String thpj = json_user.getString("thpj");
				String fpj = json_user.getString("fpj");
				Long outtime = json_user.getLong("outtime");
				String weidu = json_user.getString("weidu");
				//地址
				Double user_index_x = json_user.getDouble("index_x");
				Double user_index_y = json_user.getDouble("index_y");
				String user_addresss = json_user.getString("addresss");
				String user_books = json_user.getString("books");
				String user_interests = json_user.getString("interests");
				String user_movies = json_user.getString("movies");
				String user_musics = json_user.getString("musics");
				String user_stars = json_user.getString("stars");
				JSONArray json_imgArray = json_user
						.getJSONArray("upictures");
				userImageList = new ArrayList<UserImage>();
				for (int j = 0; j < json_imgArray.length(); j++) {
					JSONObject jsonObject1 = (JSONObject) json_imgArray.get(j);
					String createdate = jsonObject1.getString("createdate");
					String face = jsonObject1.getString("face");
					String Id = jsonObject1.getString("id");
					String fpjj = jsonObject1.getString("fpj");
					String imgurl = jsonObject1.getString("imgurl");
					String littleimg = jsonObject1.getString("littleimg");
					String opjj = jsonObject1.getString("opj");
					String tpjj = jsonObject1.getString("tpj");
					String thpjj = jsonObject1.getString("thpj");
					String img_id = jsonObject1.getString("id");
					UserImage userImage = new UserImage(Id,
							imgurl, littleimg, opjj, tpjj, thpjj, fpjj, face,
							createdate, img_id);
					userImageList.add(userImage);
				}
				User user = new User();
				user.setUser_id(user_id);
				user.setUser_nickName(user_nickname);
				user.setUser_introduction(user_intro);
				user.setUser_usingPicUrl(user_faceimg);
				user.setUser_age(user_birthday);
				user.setUser_gender(user_sex);
				user.setUser_city(user_city);
				user.setUser_school(user_school);
				user.setUser_qgzk(user_qgzk);
				user.setOpj(opj);
				user.setTpj(tpj);
				user.setThpj(thpj);
				user.setFpj(fpj);
				user.setLogin(user_login);
				user.setOuttime(outtime);
				user.setWeidu(weidu);
				// The rank from the outer element is stored as the user's rank.
				user.setUser_rank(rank); 
				user.setUser_stars(user_stars);
				user.setUser_music(user_musics);
				user.setUser_movies(user_movies);
				user.setUser_interests(user_interests);
				user.setUser_books(user_books);
				user.setUser_addresss(user_addresss);
				user.setUser_index_x(user_index_x);
				user.setUser_index_y(user_index_y);
				user.setUser_totleimages(userImageList);
				LogUtils.i("用户Id   "+user.getUser_id()+" 用户昵称   "+ user.getUser_nickName()+"  用户相册中的相册数  "+user.getUser_totleimages().size());
				// Appended to the shared topList, together with the results of the other user-list
				// parsers.
				topList.add(user);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("seiz:" + topList.size());
		return topList;
	}

	/** 未读消息 **/
	public List<ChatMsgEntity> getUnreadMsg(String result,MessageDB messageDB,SharePreferenceUtil sharePreferenceUtil) {
		LogUtils.i("====未读消息===="+result);
		// Three arrays are read in a fixed order: unreadChat, unreadReceivePlesef and unreadSys.
		// All three keys must exist. A failure in one stops the later ones, while entries already
		// added are kept.
		List<ChatMsgEntity> unreadMsgList = new ArrayList<ChatMsgEntity>();
		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("unreadChat");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// The group's id is used as the entity id for every message inside it. messageId
				// holds each message's own id.
				String Id = jsonObject.getString("id");
				JSONArray msgArray = jsonObject.getJSONArray("chats");
				for (int j = 0; j < msgArray.length(); j++) {
					JSONObject msgsJsonObject = msgArray.getJSONObject(j);
					String content = msgsJsonObject.getString("content");
					String ctype = msgsJsonObject.getString("ctype");
					int messageId = msgsJsonObject.getInt("id");
					// radiotime and ratio are required even for text messages; either one missing
					// ends the parse.
					int radiotime = msgsJsonObject.getInt("radiotime");
					double ratio = msgsJsonObject.getDouble("ratio");
					Long sendtime = msgsJsonObject.getLong("sendtime");
					Date dd = new Date(sendtime);
					SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time=sdf.format(dd);
					ChatMsgEntity chatMsgEntity =new ChatMsgEntity();
					chatMsgEntity.setId(Id);
					chatMsgEntity.setMessageId(messageId);
					// ctype is stored as raw text, and image content is not split here, so the
					// "||" form stays whole.
					chatMsgEntity.setType(ctype);
					chatMsgEntity.setContent(content);
					chatMsgEntity.setRadiotime(radiotime);
					chatMsgEntity.setRatio(ratio);
					chatMsgEntity.setDate(time);
					unreadMsgList.add(chatMsgEntity);
				}
			}
			jsonArray = json.getJSONArray("unreadReceivePlesef");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String friend_ok = jsonObject.getString("ok");
				String friend_id = jsonObject.getString("id");
				Long plesetime = jsonObject.getLong("plesetime");
				Long expiretime = jsonObject.getLong("expiretime");
				Date plesetimee = new Date(plesetime);
				Date expiretimee = new Date(expiretime);
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String setTime = sdf1.format(plesetimee);
				String expTime = sdf1.format(expiretimee);
				 JSONObject user_json;
				 LogUtils.i("================ok"+friend_ok);
					// The same addu or friendu choice as in setFriendRequestJson.
					if (friend_ok.equals("0")) {
						 user_json = jsonObject.getJSONObject("addu");
					} else {
						 user_json = jsonObject.getJSONObject("friendu");
					}
				// 用户对象
				String user_id = user_json.getString("id");
				String user_nickname = user_json.getString("nickname");
				String user_intro = user_json.getString("intro");
				String user_login = user_json.getString("login");
				String user_faceimg = user_json.getString("faceimg");
				String user_birthday = user_json.getString("birthday");
				String user_sex = user_json.getString("sex");
				String user_city = user_json.getString("city");
				String user_school = user_json.getString("school");
				String opj = user_json.getString("opj");
				String tpj = user_json.getString("tpj");
				String thpj = user_json.getString("thpj");
				String fpj = user_json.getString("fpj");
				// weidu is not read in this loop, so the User built here carries no weidu value.
				Long outtime = user_json.getLong("outtime");
				 User user = new User();
                 user.setUser_id(user_id);
                 user.setUser_nickName(user_nickname);
                 user.setUser_introduction(user_intro);
                 user.setUser_usingPicUrl(user_faceimg);
                 user.setUser_age(user_birthday);
                 user.setUser_gender(user_sex);
                 user.setUser_city(user_city);
                 user.setUser_school(user_school);
                 user.setOpj(opj);
                 user.setTpj(tpj);
                 user.setThpj(thpj);
                 user.setFpj(fpj);
                 user.setLogin(user_login);
                 user.setOuttime(outtime);
                 user.setFriendRequestId(friend_id);
                 user.setRequestStatus(friend_ok);
                 user.setRequestTime(setTime);
                 user.setExpireTime(expTime);
                 // An accepted request goes into the list as a userRequest, for GetMsgService to
                 // handle as one that came over the socket (the pending request is removed).
                 if (!friend_ok.equals("0")) {
                	 ChatMsgEntity accepted = new ChatMsgEntity();
                	 accepted.setId(user_id);
                	 accepted.setType("userRequest");
                	 // Wrapping the original element under jsonContent gives the shape that
                	 // setFriendRequestJson reads.
                	 accepted.setContent(new JSONObject().put("jsonContent", jsonObject).toString());
                	 accepted.setDate(setTime);
                	 unreadMsgList.add(accepted);
                	 continue;
                 }
                 // A new friend request is not returned in the list. It is written to messageDB
                 // as a recent session under the id from sharePreferenceUtil. The expire time
                 // fills the fourth argument.
                 RecentChatEntity recentChatEntity = new RecentChatEntity(user.getUser_id(), user.getUser_usingPicUrl(), 
 						user.getUser_nickName(), user.getExpireTime(), null, user.getUser_gender(), 
 						user.getUser_age(), user.getUser_school(), user.getUser_introduction(), "1", 
 						user.getFriendRequestId(), 1, "2");
                 // The session is written at once, before later elements are parsed, so it stays
                 // stored even if a later element fails.
                 messageDB.addRecentSession(recentChatEntity, sharePreferenceUtil.getId());
			}
			jsonArray = json.getJSONArray("unreadSys");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				 String content =jsonObject.getString("content");
				 Long createlong =jsonObject.getLong("createlong");
				 int ids=jsonObject.getInt("id");
				 // imgurl is required but not kept.
				 jsonObject.getString("imgurl");
				 Date dd = new Date(createlong);
				SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time=sdf.format(dd);
				ChatMsgEntity chatMsgEntity =new ChatMsgEntity();
				// The system message id becomes the entity id as text, so 12 becomes "12", and
				// messageId is fixed at 0.
				chatMsgEntity.setId(ids+"");
				chatMsgEntity.setMessageId(0);
				chatMsgEntity.setType("unreadSys");
				chatMsgEntity.setContent(content);
				chatMsgEntity.setDate(time);
				unreadMsgList.add(chatMsgEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return unreadMsgList;
	}

	/** 心动女生  **/
	public List<User> setChooseGoldlJson(String result) {
		try {

			// Uses the same element layout as setSquareListJson and appends to the same shared
			// topList.
			JSONArray json_plays = new JSONArray(result);
			for (int i = 0; i < json_plays.length(); i++) {
				JSONObject json_fromUser = (JSONObject) json_plays.get(i);
				// 用户对象
				String user_id = json_fromUser.getString("id");
				String user_nickname = json_fromUser.getString("nickname");
				String user_intro = json_fromUser.getString("intro");
				String user_login = json_fromUser.getString("login");
				String user_faceimg = json_fromUser.getString("faceimg");
				String user_birthday = json_fromUser.getString("birthday");
				String user_sex = json_fromUser.getString("sex");
				String user_city = json_fromUser.getString("city");
				String user_school = json_fromUser.getString("school");
				String user_qgzk = json_fromUser.getString("qgzk");
				String opj = json_fromUser.getString("opj");
				String tpj = json_fromUser.getString("tpj");
				String thpj = json_fromUser.getString("thpj");
				String fpj = json_fromUser.getString("fpj");
				Long outtime = json_fromUser.getLong("outtime");
				String weidu = json_fromUser.getString("weidu");
				//地址
				Double user_index_x = json_fromUser.getDouble("index_x");
				Double user_index_y = json_fromUser.getDouble("index_y");
				String user_addresss = json_fromUser.getString("addresss");
				String user_books = json_fromUser.getString("books");
				String user_interests = json_fromUser.getString("interests");
				String user_movies = json_fromUser.getString("movies");
				String user_musics = json_fromUser.getString("musics");
				String user_stars = json_fromUser.getString("stars");
				JSONArray json_imgArray = json_fromUser
						.getJSONArray("upictures");
				// Reset for each user before that user's pictures are collected.
				userImageList = new ArrayList<UserImage>();
				for (int j = 0; j < json_imgArray.length(); j++) {
					JSONObject jsonObject1 = (JSONObject) json_imgArray.get(j);
					String createdate = jsonObject1.getString("createdate");
					String face = jsonObject1.getString("face");
					String Id = jsonObject1.getString("id");
					String fpjj = jsonObject1.getString("fpj");
					String imgurl = jsonObject1.getString("imgurl");
					String littleimg = jsonObject1.getString("littleimg");
					String opjj = jsonObject1.getString("opj");
					String tpjj = jsonObject1.getString("tpj");
					String thpjj = jsonObject1.getString("thpj");
					String img_id = jsonObject1.getString("id");
					UserImage userImage = new UserImage(Id,
							imgurl, littleimg, opjj, tpjj, thpjj, fpjj, face,
							createdate, img_id);
					userImageList.add(userImage);
				}
				User user = new User();
				user.setUser_id(user_id);
				user.setUser_nickName(user_nickname);
				user.setUser_introduction(user_intro);
				user.setUser_usingPicUrl(user_faceimg);
				user.setUser_age(user_birthday);
				user.setUser_gender(user_sex);
				user.setUser_city(user_city);
				user.setUser_school(user_school);
				user.setUser_qgzk(user_qgzk);
				user.setOpj(opj);
				user.setTpj(tpj);
				user.setThpj(thpj);
				user.setFpj(fpj);
				user.setLogin(user_login);
				user.setOuttime(outtime);
				user.setWeidu(weidu);
				user.setUser_stars(user_stars);
				user.setUser_music(user_musics);
				user.setUser_movies(user_movies);
				user.setUser_interests(user_interests);
				user.setUser_books(user_books);
				user.setUser_addresss(user_addresss);
				user.setUser_index_x(user_index_x);
				user.setUser_index_y(user_index_y);
				user.setUser_totleimages(userImageList);
				LogUtils.i("用户Id   "+user.getUser_id()+" 用户昵称   "+ user.getUser_nickName()+"  用户相册中的相册数  "+user.getUser_totleimages().size());
				topList.add(user);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("seiz" + topList.size());
		return topList;
	}

	/** 道具列表 **/
	public List<Property> setPropertyJson(String result) {
		try {

			JSONArray json_plays = new JSONArray(result);
			for (int i = 0; i < json_plays.length(); i++) {
				JSONObject json_fromUser = (JSONObject) json_plays.get(i);
				String Id = json_fromUser.getString("id");
				String property_img = json_fromUser.getString("imgurl");
				String property_intro = json_fromUser.getString("intro");
				String property_name = json_fromUser.getString("name");
				String property_paixu = json_fromUser.getString("paixu");
				String property_price = json_fromUser.getString("pirce");
				String property_type = json_fromUser.getString("ptype");
				// Only elements with ptype "2" are kept. Other elements are still read in full, so
				// a missing key in any of them stops the parse.
				if (property_type.equals("2")) {
					PropertyID propertyupload = new PropertyID(
							property_img, property_intro, property_name,
							property_paixu, property_price, property_type,null,null);
					propertyuploadList.add(propertyupload);
					Property property = new Property();
					property.setProperty_id(Id);
					// The whole shared list is attached, not just this element's PropertyID, so
					// later additions also show up in earlier Property objects.
					property.setProperty_ID(propertyuploadList);
					PropertytopList.add(property);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("seiz" + PropertytopList.size());
		return PropertytopList;
	}

	/**
	 * 获取金币流程
	 */
	public List<Property> setGetGoldJson(String result){
		try {

			JSONArray json_plays = new JSONArray(result);
			for (int i = 0; i < json_plays.length(); i++) {
				JSONObject json_fromUser = (JSONObject) json_plays.get(i);
				String Id = json_fromUser.getString("id");
				String property_img = json_fromUser.getString("imgurl");
				String property_intro = json_fromUser.getString("intro");
				String property_name = json_fromUser.getString("name");
				String property_paixu = json_fromUser.getString("paixu");
				String property_price = json_fromUser.getString("pirce");
				String property_type = json_fromUser.getString("ptype");
				// ptype "3" selects the entries here. The price is read from the key spelled
				// pirce, as in setPropertyJson.
				if (property_type.equals("3")) {
					PropertyID propertyupload = new PropertyID(
							property_img, property_intro, property_name,
							property_paixu, property_price, property_type,null,null);
					propertyuploadListJB.add(propertyupload);
					Property property = new Property();
					property.setProperty_id(Id);
					// Every Property from this method shares propertyuploadListJB.
					property.setProperty_ID(propertyuploadListJB);
					PropertytopListJB.add(property);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("seiz" + PropertytopListJB.size());
		return PropertytopListJB;
	}
	
	
	/**
	 * 道具使用
	 */
	public List<Property> setGetUSEPropertyJson(String result){
		try {

			JSONArray json_plays = new JSONArray(result);
			for (int i = 0; i < json_plays.length(); i++) {
				JSONObject json_fromUser = (JSONObject) json_plays.get(i);
				
				// counts and state come from the outer package entry and are passed into the
				// PropertyID along with the prop's own fields.
				String counts = json_fromUser.getString("counts");
				String state = json_fromUser.getString("state"); 
				// 包裹中查询的道具对象
				JSONObject json_property=new JSONObject(json_fromUser.getString("property"));
				String property_img = json_property.getString("imgurl");
				String property_intro = json_property.getString("intro");
				String property_name = json_property.getString("name");
				String property_paixu = json_property.getString("paixu");
				String property_price = json_property.getString("pirce");
				String property_type = json_property.getString("ptype");
				String Id = json_property.getString("id");
				PropertyID propertyupload = new PropertyID(
							property_img, property_intro, property_name,
							property_paixu, property_price, property_type,counts,state);
				propertyuploadListUSE.add(propertyupload);
				Property property = new Property();
				property.setProperty_id(Id);
				// Every Property here shares propertyuploadListUSE, so each one lists every
				// PropertyID parsed so far.
				property.setProperty_ID(propertyuploadListUSE);
				PropertytopListUSE.add(property);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("seiz" + PropertytopListUSE.size());
		return PropertytopListUSE;
	}	
	


	/** APP下载列表 **/
	public List<GetApp> setGetAPPJson(String result) {
		// A local list that hides the appList field, so app results do not carry over between
		// calls.
		List<GetApp> appList = new ArrayList<GetApp>();
		try {
			JSONArray json_apps = new JSONArray(result);
			for (int i = 0; i < json_apps.length(); i++) {
				JSONObject json_App = (JSONObject) json_apps.get(i);
				// 下载对象
				String Id = json_App.getString("id");
				String property_img = json_App.getString("appimg");
				String property_intro = json_App.getString("intro");
				String property_name = json_App.getString("appname");
				String property_paixu = json_App.getString("paixu");
				// The pay key fills the app's pay field. goldcount and downurl are stored as text,
				// without being checked.
				String property_price = json_App.getString("pay");
				String goldcount = json_App.getString("goldcount");
				String downurl = json_App.getString("downurl");

				GetApp gatapp = new GetApp();
				gatapp.setApp_id(Id);
				gatapp.setApp_downurl(downurl);
				gatapp.setApp_goldcount(goldcount);
				gatapp.setApp_img(property_img);
				gatapp.setApp_intro(property_intro);
				gatapp.setApp_pay(property_price);
				gatapp.setApp_name(property_name);
				gatapp.setApp_paixu(property_paixu);
				appList.add(gatapp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("seiz" + appList.size());
		return appList;
	}

    /**
     * 广场
     * @param result
     * @return
     */
	public List<User> setSquareListJson(String result) {
		LogUtils.i("广场"+result);
		try {
			// Appends to the shared topList. The element layout matches setChooseGoldlJson and
			// setGiveMeModelJson's gameplay object.
			JSONArray json_friends = new JSONArray(result);
			for (int i = 0; i < json_friends.length(); i++) {
				JSONObject json_fromUser = (JSONObject) json_friends.get(i);
				String user_id = json_fromUser.getString("id");
				String user_nickName = json_fromUser.getString("nickname");
				String user_intro = json_fromUser.getString("intro");
				String user_login = json_fromUser.getString("login");
				String user_faceimg = json_fromUser.getString("faceimg");
				String user_birthday = json_fromUser.getString("birthday");
				String user_sex = json_fromUser.getString("sex");
				String user_city = json_fromUser.getString("city");
				String user_school = json_fromUser.getString("school");
				String user_qgzk = json_fromUser.getString("qgzk");
				String opj = json_fromUser.getString("opj");
				String tpj = json_fromUser.getString("tpj");
				String thpj = json_fromUser.getString("thpj");
				String fpj = json_fromUser.getString("fpj");
				Long outtime = json_fromUser.getLong("outtime");
				String weidu = json_fromUser.getString("weidu");
				//地址
				Double user_index_x = json_fromUser.getDouble("index_x");
				Double user_index_y = json_fromUser.getDouble("index_y");
				String user_addresss = json_fromUser.getString("addresss");
				String user_books = json_fromUser.getString("books");
				String user_interests = json_fromUser.getString("interests");
				String user_movies = json_fromUser.getString("movies");
				String user_musics = json_fromUser.getString("musics");
				String user_stars = json_fromUser.getString("stars");
				JSONArray json_imgArray = json_fromUser
						.getJSONArray("upictures");
				// Reset for each user before that user's pictures are read.
				userImageList = new ArrayList<UserImage>();
				for (int j = 0; j < json_imgArray.length(); j++) {
					JSONObject jsonObject1 = (JSONObject) json_imgArray.get(j);
					String createdate = jsonObject1.getString("createdate");
					String face = jsonObject1.getString("face");
					String Id = jsonObject1.getString("id");
					String fpjj = jsonObject1.getString("fpj");
					String imgurl = jsonObject1.getString("imgurl");
					String littleimg = jsonObject1.getString("littleimg");
					String opjj = jsonObject1.getString("opj");
					String tpjj = jsonObject1.getString("tpj");
					String thpjj = jsonObject1.getString("thpj");
					String img_id = jsonObject1.getString("id");
					UserImage userImage = new UserImage(Id,
							imgurl, littleimg, opjj, tpjj, thpjj, fpjj, face,
							createdate, img_id);
					userImageList.add(userImage);
				}
				User user = new User();
				user.setUser_id(user_id);
				user.setUser_nickName(user_nickName);
				user.setUser_introduction(user_intro);
				user.setUser_usingPicUrl(user_faceimg);
				user.setUser_age(user_birthday);
				user.setUser_gender(user_sex);
				user.setUser_city(user_city);
				user.setUser_school(user_school);
				user.setUser_qgzk(user_qgzk);
				user.setOpj(opj);
				user.setTpj(tpj);
				user.setThpj(thpj);
				user.setFpj(fpj);
				user.setLogin(user_login);
				user.setOuttime(outtime);
				user.setWeidu(weidu);
				user.setUser_stars(user_stars);
				user.setUser_music(user_musics);
				user.setUser_movies(user_movies);
				user.setUser_interests(user_interests);
				user.setUser_books(user_books);
				user.setUser_addresss(user_addresss);
				user.setUser_index_x(user_index_x);
				user.setUser_index_y(user_index_y);
				user.setUser_totleimages(userImageList);
				LogUtils.i("用户Id   "+user.getUser_id()+" 用户昵称   "+ user.getUser_nickName()+"  用户相册中的相册数  "+user.getUser_totleimages().size());
				topList.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("seiz:" + topList.size());
		return topList;
	}
	
	/**
	 * 电影
	 * @param result
	 * @return
	 */
	
	public List<DouBan> setDouBan_MovieJson(String result){

	try {
		JSONObject jsonObject = new JSONObject(result);
	   // The titles are read from the subjects array. Only each entry's title is kept.
	   JSONArray json_friends = jsonObject.getJSONArray("subjects");
		for (int i = 0; i < json_friends.length(); i++) {
		JSONObject json_fromUser = (JSONObject) json_friends.get(i);
		String title = json_fromUser.getString("title");
		DouBan db=new DouBan();
		db.setDouban_title(title);
		DoubanList.add(db);
	}
} catch (JSONException e) {
	e.printStackTrace();
}
LogUtils.i("seiz" + DoubanList.size());
return DoubanList;
	}
	
	
	
	/**
	 * Reads the title of each entry in the books array and appends it to the shared DoubanList,
	 * then returns that list. On a JSONException, the titles added before the failure stay.
	 */
	public List<DouBan> setDouBan_BooksJson(String result){
		
		try {
			JSONObject jsonObject = new JSONObject(result);
		   // The books array is required; if it is missing, nothing is added.
		   JSONArray json_friends = jsonObject.getJSONArray("books");
			for (int i = 0; i < json_friends.length(); i++) {
			JSONObject json_fromUser = (JSONObject) json_friends.get(i);
			String title = json_fromUser.getString("title");
			DouBan db=new DouBan();
			db.setDouban_title(title);
			DoubanList.add(db);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	LogUtils.i("seiz" + DoubanList.size());
	return DoubanList;
	}
	
	
	
	/**
	 * Reads the title of each entry in the musics array and appends it to the same shared
	 * DoubanList, so results from the movie and book parsers on this instance come back too.
	 */
	public List<DouBan> setDouBan_MusicsJson(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
		   // The musics array is required; if it is missing, the list is returned unchanged.
		   JSONArray json_friends = jsonObject.getJSONArray("musics");
			for (int i = 0; i < json_friends.length(); i++) {
			JSONObject json_fromUser = (JSONObject) json_friends.get(i);
			String title = json_fromUser.getString("title");
			DouBan db=new DouBan();
			db.setDouban_title(title);
			DoubanList.add(db);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	LogUtils.i("seiz" + DoubanList.size());
	return DoubanList;
	}

	
	
	
}
