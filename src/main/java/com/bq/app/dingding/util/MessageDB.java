/*
 * Stores the chat app's local data in one private SQLite database: per-account message tables, a
 * recentChat table that also holds friend requests and unread counts, a friends list, the
 * logged-in user's profile and that user's photo album. Every method runs SQL on the single db
 * handle opened in the constructor, so all callers share one connection until close() is called.
 * Message tables are named by prefixing the account id with an underscore and are created on
 * demand by saveMsg and several read methods, while the update and delete methods expect them to
 * exist already. Most methods catch exceptions and answer with an empty list, null, zero or false
 * instead of throwing.
 */
package com.bq.app.dingding.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.EducateType;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.entity.UserImage;
import com.bq.app.dingding.listletter.CharacterParser;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no cache between calls: each query method builds fresh objects from a new cursor and
 * closes that cursor in finally.
 */
public class MessageDB {

	/**
	 * The one connection every method uses; after close() it is closed and later calls on this
	 * object fail.
	 */
	private SQLiteDatabase db;
	private List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();// 聊天消息列表

	// 最近会话消息
	private String recentChat= "recentChat";
	
	//好友列表
	private String friendsList= "friends_list";
	
	//保存用户数据信息
	private String userTable="user";
	
	//广场动态用户列表
	private String squareUser = "squareUser";
	
	// 保存相册的信息
		private String userPhoto = "userPhoto";
	
	

	/**
	 * Opens or creates the app-private database file named by Constants.DBNAME. Only recentChat
	 * and friends_list are created here. createRecentSession catches nothing, so its failure
	 * propagates out of the constructor, while createAFriendsList swallows its own.
	 */
	public MessageDB(Context context) {
		db = context.openOrCreateDatabase(Constants.DBNAME,
				Context.MODE_PRIVATE, null);
		createRecentSession();
		createAFriendsList();
	}

	/**
	 * Appends one row to the account's table "_" + currentUserId, so currentUserId "1001" writes
	 * to _1001. The table is created first so the first message of a new account can be stored.
	 * The entity's getId() goes into userId, the column the read methods filter on.
	 */
	public void saveMsg(String currentUserId, ChatMsgEntity entity) {
		try {
			db.execSQL("CREATE table IF NOT EXISTS _"
					+ currentUserId
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,messageId TEXT,name TEXT, pic TEXT,sendtime TEXT,isCome TEXT,message TEXT,sourceImg TEXT,ratio TEXT,radiotime TEXT,type TEXT,timeStamp TEXT,timeIntervalState TEXT,sendState TEXT)");

			// Direction is stored as 1 or 0; getMsg and the status methods treat only 1 as
			// received, so any other encoding would flip stored messages to outgoing.
			int isComeInt = 0;
			if (entity.isComMsg()) {
				isComeInt = 1;
			}
			db.execSQL(
					"insert into _"
							+ currentUserId
							+ " (userId,messageId,name,pic,sendtime,isCome,message,sourceImg,ratio,radiotime,type,timeStamp,timeIntervalState,sendState) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { entity.getId(), entity.getMessageId(),
							entity.getName(), entity.getPic(), entity.getDate(),
							isComeInt, entity.getContent(),
							entity.getSourceImg(), entity.getRatio(),
							entity.getRadiotime(), entity.getType(),
							entity.getTimeStamp(),
							entity.getTimeIntervalState(), entity.getSendState() });

		} catch (Exception e) {
			// Any failure is only logged and the message is not stored; the caller gets no signal.
			LogUtils.i("聊天信息表" + e);
		}
	}

	/**
	 * Returns up to 10 messages with the given userId, newest first. page is a row offset, not a
	 * page number: page 0 gives the 10 newest rows and page 10 the next 10, while page 1 would
	 * overlap the first call by nine rows.
	 */
	public List<ChatMsgEntity> getMsg(String currentUserId, String id, int page) {
		Cursor c = null;
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();

		try {
			// Created here too, so reading an account with no saved messages yields an empty list
			// instead of an exception.
			db.execSQL("CREATE table IF NOT EXISTS _"
					+ currentUserId
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,messageId TEXT,name TEXT, pic TEXT,sendtime TEXT,isCome TEXT,message TEXT,sourceImg TEXT,ratio TEXT,radiotime TEXT,type TEXT,timeStamp TEXT,timeIntervalState TEXT,sendState TEXT)");

			// Ordering by the AUTOINCREMENT _id follows insertion order rather than the sendtime
			// text.
			String sql = "SELECT * from _" + currentUserId
					+ " where userId=?"
					+ " ORDER BY _id DESC LIMIT " + page + ",10";
			c = db.rawQuery(sql, new String[] { id });

			while (c.moveToNext()) {
				int _id = c.getInt(c.getColumnIndex("_id"));
				String toUserId = c.getString(c.getColumnIndex("userId"));
				// messageId is stored in a TEXT column but read as int; the second
				// modifyTheDeliveryStatus writes it as the decimal string of an int, so it reads
				// back as that int.
				int messageId = c.getInt(c.getColumnIndex("messageId"));
				String name = c.getString(c.getColumnIndex("name"));
				String pic = c.getString(c.getColumnIndex("pic"));
				String date = c.getString(c.getColumnIndex("sendtime"));
				int isComeInt = c.getInt(c.getColumnIndex("isCome"));
				String message = c.getString(c.getColumnIndex("message"));
				String sourceImg = c.getString(c.getColumnIndex("sourceImg"));
				double ratio = c.getDouble(c.getColumnIndex("ratio"));
				int radiotime = c.getInt(c.getColumnIndex("radiotime"));
				String timeStamp = c.getString(c.getColumnIndex("timeStamp"));//唯一标识
				String type = c.getString(c.getColumnIndex("type"));
				String timeIntervalState = c.getString(c.getColumnIndex("timeIntervalState"));
				String sendState = c.getString(c.getColumnIndex("sendState"));//发送状态
				LogUtils.i("sendState"+sendState);
				boolean isCome;
				// Any value other than 1, including a null column that getInt reads as 0, counts
				// as an outgoing message.
				if (isComeInt == 1) {
					isCome = true;
				} else {
					isCome = false;
				}
				ChatMsgEntity entity = new ChatMsgEntity(_id, toUserId, messageId, name,
						date, pic, message, sourceImg, ratio, radiotime,
						isCome,timeStamp,type,timeIntervalState,sendState);

				// Each call returns only the rows of its own page.
				list.add(entity);

			}
			return list;

		} catch (Exception e) {

			// On failure the rows read so far are returned, so a caller cannot tell a partial page
			// from a short last page.
			return list;
		} finally {
			if (c != null)
				c.close(); // 7、关闭游标

		}
	}

	/**
	 * 将发出但发送状态仍为0的消息改为发送状态2
	 * 
	 * 
	 */
	@SuppressWarnings("null")
	public void modifyTheDeliveryStatus(String currentUserId, String id) {
		Cursor c = null;

		try {

			// Table created first so the scan on a new account finds no rows rather than throwing.
			db.execSQL("CREATE table IF NOT EXISTS _"
					+ currentUserId
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,messageId TEXT,name TEXT, pic TEXT,sendtime TEXT,isCome TEXT,message TEXT,sourceImg TEXT,ratio TEXT,radiotime TEXT,type TEXT,timeStamp TEXT,timeIntervalState TEXT,sendState TEXT)");

			String sql = "SELECT * from _" + currentUserId
					+ " where userId=?";

			c = db.rawQuery(sql, new String[] { id });

			while (c.moveToNext()) {

				String sendState = c.getString(c.getColumnIndex("sendState"));// 发送状态
				String timeStamp = c.getString(c.getColumnIndex("timeStamp"));// 唯一标识
				// A row stored with isCome 0 or null passes the != 1 test. The update then matches
				// on timeStamp alone, so every row in this table sharing that timeStamp, whatever
				// its userId, is set to '2'.
				int isComeInt = c.getInt(c.getColumnIndex("isCome"));
				// 判断是否不是接收的消息
				if (isComeInt != 1) {
					// 判断发送状态是否为0
					if ("0".equals(sendState)) {
						// 发送消息失败
						db.execSQL("update _" + currentUserId
								+ " set sendState='2' where timeStamp=?",
								new Object[] { timeStamp });
					}
				}
			}
			

		} catch (Exception e) {

			
		} finally {
			if (c != null)
				c.close(); // 7、关闭游标

		}
	}

	/**
	 * Counts the messages stored for userId by building an entity for each row and returning the
	 * list size, so the work grows with the whole conversation. With 25 rows, getMsg at offsets 0,
	 * 10 and 20 returns 10, 10 and 5, and this method returns 25. On failure it returns the count
	 * reached before the error, which is 0 if the query itself fails.
	 */
	public int getMsgSize(String currentUserId, String id) {
		Cursor c = null;
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();

		try {
			db.execSQL("CREATE table IF NOT EXISTS _"
					+ currentUserId
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,messageId TEXT,name TEXT, pic TEXT,sendtime TEXT,isCome TEXT,message TEXT,sourceImg TEXT,ratio TEXT,radiotime TEXT,type TEXT,timeStamp TEXT,timeIntervalState TEXT,sendState TEXT)");

			String sql = "SELECT * from _" + currentUserId
					+ " where userId=?";
			c = db.rawQuery(sql, new String[] { id });

			while (c.moveToNext()) {
				int _id = c.getInt(c.getColumnIndex("_id"));
				String toUserId = c.getString(c.getColumnIndex("userId"));
				int messageId = c.getInt(c.getColumnIndex("messageId"));
				String name = c.getString(c.getColumnIndex("name"));
				String pic = c.getString(c.getColumnIndex("pic"));
				String date = c.getString(c.getColumnIndex("sendtime"));
				int isComeInt = c.getInt(c.getColumnIndex("isCome"));
				String message = c.getString(c.getColumnIndex("message"));
				String timeStamp = c.getString(c.getColumnIndex("timeStamp"));
				String type = c.getString(c.getColumnIndex("type"));
				boolean isCome;
				if (isComeInt == 1) {
					isCome = true;
				} else {
					isCome = false;
				}

				ChatMsgEntity entity = new ChatMsgEntity(_id, toUserId,
						messageId, name, date, pic, message, isCome, timeStamp,
						type);

				list.add(entity);
			}
			return list.size();

		} catch (Exception e) {

			return list.size();

		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}
	}

	/**
	 * Collects sourceImg from every row for userId whose type is exactly "image", in cursor order,
	 * joined by commas: images a.jpg and b.jpg give "a.jpg,b.jpg". Rows with a null type or a null
	 * sourceImg are skipped.
	 */
	public String getMsgImg(String currentUserId, String userId) {
		Cursor c = null;
		StringBuffer sbf = new StringBuffer();
		try {
			db.execSQL("CREATE table IF NOT EXISTS _"
					+ currentUserId
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,messageId TEXT,name TEXT, pic TEXT,sendtime TEXT,isCome TEXT,message TEXT,sourceImg TEXT,ratio TEXT,radiotime TEXT,type TEXT,timeStamp TEXT,timeIntervalState TEXT,sendState TEXT)");

			String sql = "SELECT * from _" + currentUserId
					+ "  where userId=?";
			c = db.rawQuery(sql, new String[] { userId });

			while (c.moveToNext()) {

				String msgType = c.getString(c.getColumnIndex("type"));
				if (msgType != null) {
					if (msgType.equals("image")) {
						String ImgUrl = c.getString(c
								.getColumnIndex("sourceImg"));
						if (ImgUrl != null) {
							sbf.append(ImgUrl + ",");
						}
					}
				}
			}
			// The result is the empty string when no image rows exist; null comes back only from
			// the catch block, so callers see both.
			String ImgNoSpare = "";
			// 去掉末尾的逗号
			if (sbf.length() > 0) {
				ImgNoSpare = sbf.toString();
				// Drops the single trailing comma appended after the last URL.
				ImgNoSpare = ImgNoSpare.substring(0, ImgNoSpare.length() - 1);
			}
			return ImgNoSpare;

		} catch (Exception e) {

			return null;

		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}
	}

	/**
	 * Replaces the message text of rows whose messageId equals the given int. It returns true even
	 * when no row matches, and false only when the statement throws, for example when the
	 * account's table does not exist, because this method does not create it.
	 */
	public boolean updateLocal(String currentUserId, int messageId, String message) {
		boolean bState = true;
		try {
			db.execSQL("update _" + currentUserId
					+ " set message=?  where messageId="
					+ messageId, new Object[] { message });
			return bState;

		} catch (Exception e) {
			bState = false;
			return bState;

		}
	}

	/**
	 * Returns the messageId of the last row the cursor yields for msgId, which is normally msgId
	 * itself when a row exists and 0 when none does, so callers can use it as an existence check.
	 * A missing table also yields 0 through the catch.
	 */
	public int queryMessageId(String currentUserId, int msgId) {
		Cursor c = null;
		int messageId = 0;
		try {

			String sql = "SELECT * from _" + currentUserId
					+ " where messageId=" + msgId;
			c = db.rawQuery(sql, null);

			while (c.moveToNext()) {
				messageId = c.getInt(c.getColumnIndex("messageId"));

			}
			return messageId;

		} catch (Exception e) {

			return messageId;

		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}
	}
	/**
	 * 删除聊天消息
	 * @param currentUserId
	 * @param userId
	 * @param timeStamp
	 */
	public void deleteMsgItem(String currentUserId, String userId,
			String timeStamp) {
		// Not wrapped in try, unlike the methods around it: a missing table or other SQL error
		// reaches the caller. Both timeStamp and userId must match, so the same timeStamp in
		// another conversation is kept.
		db.execSQL("delete from _" + currentUserId + " where timeStamp=? and userId=?",
				new Object[] { timeStamp, userId });
	}
	
	
	/**
	 * 最新会话-----------------------------------------------------------------------------------------------------------------------------------------------
	 * 
	 */
	
	/**
	 * 一、操作最新会话表
	 */
	public void createRecentSession(){//创建recentChat表
		
		//、创建表
		db.execSQL("CREATE table IF NOT EXISTS "+recentChat+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,name TEXT, faceImg TEXT,sex TEXT,age TEXT,city TEXT,school TEXT,introduction TEXT,time TEXT,message TEXT,state TEXT,friendRequestId TEXT,number TEXT,currentUserId TEXT,messageType TEXT)");
			
	}
	
	/**
	 * Each call inserts a new row; no lookup for an existing session is done here, so the same
	 * userId and messageType can appear more than once. The entity's region goes into the city
	 * column, which neither session query reads back. currentUserId tags the row with its owning
	 * account, and failures are swallowed.
	 */
	public void addRecentSession(RecentChatEntity recentChatEntity,String currentUserId){//插入RecentChat信息

		
		try {
			//、插入表信息
			db.execSQL("insert into "+recentChat+" (userId,name, faceImg,sex,age,city,school,introduction,time,message,state,friendRequestId,number,currentUserId,messageType) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[]{recentChatEntity.getId(),recentChatEntity.getName(),recentChatEntity.getFaceImg(),recentChatEntity.getSex(),recentChatEntity.getAge(),recentChatEntity.getRegion(),recentChatEntity.getSchool(),recentChatEntity.getIntroduction(),recentChatEntity.getTime(),recentChatEntity.getMessage(),recentChatEntity.getState(),recentChatEntity.getFriendRequestId(),recentChatEntity.getNumber(),currentUserId,recentChatEntity.getMessageType()});
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * currentUserId names the per-user message table; the recentChat delete is not limited by
	 * it.
	 */
	public void deleteRecentChat(String currentUserId,String userId){//删除消息会话
		// The recentChat delete runs first. If the account's message table is missing, the second
		// statement throws and the catch returns with the session row already removed.
		try {
			db.execSQL("delete from "+recentChat+" where userId=?", new Object[] { userId });
			db.execSQL("delete from _" + currentUserId
					+ " where userId=?", new Object[] { userId });
		} catch (Exception e) {
		}
		
	}
	
	public List<RecentChatEntity> querySessionRecently(String currentUserId,String type){//查询最近会话列表
		
		Cursor c = null;
		//用来存储查询出来的多条信息的list
		List<RecentChatEntity> mRecentList = new ArrayList<RecentChatEntity>();
		try {
			// The ORDER BY clause is appended to the selection string, so SQLiteDatabase.query
			// places it right after the WHERE condition. time is TEXT, so rows are ordered by
			// string comparison, newest first only when the stored time strings sort that way.
			c = db.query(recentChat, null, "currentUserId=? and messageType=?" +" "+"ORDER BY time DESC", new String[] { currentUserId, type }, null, null, null);
			
			while (c.moveToNext()){//把数据		存入list集合中		
				String userId = c.getString(c.getColumnIndex("userId"));
				String name = c.getString(c.getColumnIndex("name"));
				String faceImg = c.getString(c.getColumnIndex("faceImg"));
				String sex = c.getString(c.getColumnIndex("sex"));
				String age = c.getString(c.getColumnIndex("age"));
				String school = c.getString(c.getColumnIndex("school"));
				String introduction = c.getString(c.getColumnIndex("introduction"));
				String time = c.getString(c.getColumnIndex("time"));
				String message = c.getString(c.getColumnIndex("message"));
				String state = c.getString(c.getColumnIndex("state"));
				String friendRequestId = c.getString(c.getColumnIndex("friendRequestId"));
				// number holds the session's unread count, which messageTotalNumber and
				// messageNumber add up.
				int number = c.getInt(c.getColumnIndex("number"));
				String messageType = c.getString(c.getColumnIndex("messageType"));
				RecentChatEntity recentChat = new RecentChatEntity(userId, faceImg, name,time, message,sex,age,school,introduction,state,friendRequestId,number,messageType);

				mRecentList.add(recentChat);
			}
			
			return mRecentList;//返回list类型的值
			
		} catch (Exception e) {
			return mRecentList;//返回list类型的值
		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}
	}
	
	/**
	 * Sets state on the rows matching account, userId and messageType. It returns true even if no
	 * row matched, and false only on an SQL error.
	 */
	public boolean modifyTheFriendRequest(String state,String currentUserId,String userId,String messagetype) {//修改好友申请的状态
		boolean bState = true;
		int i=0;
		Cursor c = null;
		try {

			db.execSQL("update "+recentChat+" set state=? where currentUserId=? and userId=? and messageType=?",
					new Object[] { state, currentUserId, userId, messagetype });
			
			return bState;
		} catch (Exception e) {
			bState = false;
			return bState;
		}finally{
			if (i!=0)	c.close(); //7、关闭游标
		}
	}
	/**
	 * 移除某个好友申请
	 * 
	 * @param currentUserId
	 * @param userId
	 * @param type
	 * @return
	 */
	public boolean removeBuddyRequest(String currentUserId, String userId,String type) {
		// Deletes every matching row, so duplicate sessions for the same user and type are removed
		// together; the result is false only when the statement throws.
		boolean bState = true;
		try {
			db.execSQL("delete from " + recentChat+ " where currentUserId=? and userId=? and messageType=?",
					new Object[] { currentUserId, userId, type });
		} catch (Exception e) {
			bState = false;
		}
		return bState;
	}
	
	/**
	 * Clears all rows of one messageType for the account; emptyMessage runs the same delete but
	 * reports no result.
	 */
	public boolean deleteAllFriendRequest(String currentUserId,String type) {
		boolean bState = true;
		try {
			db.execSQL("delete from " + recentChat+ " where currentUserId=? and messageType=?",
					new Object[] { currentUserId, type });
		} catch (Exception e) {
			bState = false;
		}
		return bState;
	}
	
	/**
	 * Looks up the messageType '0' session for userId across all accounts, because currentUserId
	 * is not part of the condition. With several matching rows, the last one the cursor returns
	 * wins; with none, or on error, the result is null.
	 */
	public RecentChatEntity queryASingleSessionRecently(String userId){
		Cursor c = null;
		RecentChatEntity recentChatEntity=null;
		try {
			c = db.query(recentChat, null, "userId=? and messageType='"+"0"+"'", new String[] { userId }, null, null, null);
			
			while (c.moveToNext()){
				String id = c.getString(c.getColumnIndex("userId"));
				String name = c.getString(c.getColumnIndex("name"));
				String faceImg = c.getString(c.getColumnIndex("faceImg"));
				String sex = c.getString(c.getColumnIndex("sex"));
				String age = c.getString(c.getColumnIndex("age"));
				String school = c.getString(c.getColumnIndex("school"));
				String introduction = c.getString(c.getColumnIndex("introduction"));
				String time = c.getString(c.getColumnIndex("time"));
				String message = c.getString(c.getColumnIndex("message"));
				String state = c.getString(c.getColumnIndex("state"));
				String friendRequestId = c.getString(c.getColumnIndex("friendRequestId"));
				int number = c.getInt(c.getColumnIndex("number"));
				String messageType = c.getString(c.getColumnIndex("messageType"));
				recentChatEntity= new RecentChatEntity(id, faceImg, name,time, message,sex,age,school,introduction,state,friendRequestId,number,messageType);
			}
			
			return recentChatEntity;
			
		} catch (Exception e) {
			return recentChatEntity;
		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}
	}
	/**
	 * 获取消息未读总数
	 * @return
	 */
	public int messageTotalNumber(String currentUserId) {
		// Adds up the number column across every session of the account, of every messageType:
		// rows holding 3 and 2 give 5. Errors return whatever was summed before them.
		int sum=0;
		Cursor c = null;
		try {
			c = db.query(recentChat, null, "currentUserId=?", new String[] { currentUserId }, null, null, null);
			while (c.moveToNext()) {
				// 未读消息数量
				int count = c.getInt(c.getColumnIndex("number"));
				// 统计未读消息总数
				sum+=count;
			}
		} catch (Exception e) {
			
		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}

		return sum;
	}
	
	/**
	 * 获取某类消息的未读总数
	 * 
	 * @return
	 */
	public int messageNumber(String currentUserId,String type) {
		// Same sum restricted to one messageType, so messageTotalNumber equals this value summed
		// over every type in use.
		int sum=0;
		Cursor c = null;
		try {
			c = db.query(recentChat, null, "currentUserId=? and messageType=?", new String[] { currentUserId, type }, null, null, null);
			while (c.moveToNext()) {
				// 未读消息数量
				int count = c.getInt(c.getColumnIndex("number"));
				// 统计未读消息总数
				sum+=count;
			}
		} catch (Exception e) {

		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}

		return sum;
	}
	/**
	 * 消息表更新最近会话表数据
	 * @param recentChatEntity
	 * @param currentUserId
	 * @return
	 */
	public boolean changesInRecentSessionsTable(RecentChatEntity recentChatEntity,String currentUserId){//更改信息
		// true means the statement ran, not that a row changed; when no row matches userId and
		// messageType, nothing is inserted.
		boolean bState =true;
		try {
			// Matches on userId and messageType (a chat never rewrites a friend request of the same
			// user) and also rewrites currentUserId, so the row is updated whichever account owns it.
			db.execSQL("update "+recentChat+" set message=?, time=?, number=?, state=?, currentUserId=? "+" where userId=? and messageType=?",
					new Object[]{recentChatEntity.getMessage(), recentChatEntity.getTime(), recentChatEntity.getNumber(), recentChatEntity.getState(), currentUserId, recentChatEntity.getId(), recentChatEntity.getMessageType()});
		} catch (Exception e) {
			bState=false;
		}
		return bState;
	}
	
	/**
	 * 修改最新会话表的状态，以及聊天表中消息的messageId和发送状态
	 * @param recentState
	 * @param chatState
	 * @param currentUserId
	 * @param userId
	 * @param messageId
	 * @param timeStamp
	 * @return
	 */
	public boolean modifyTheDeliveryStatus(String recentState,String chatState,String currentUserId, String userId,int messageId,String timeStamp) {
		// The recentChat update ignores messageType, so every session row of that user under the
		// account gets recentState. The two statements are not in a transaction: if the second
		// fails, the first stays applied and false is returned. messageId is written as its
		// decimal string, so 42 becomes "42".
		boolean bState = true;
		try {

			db.execSQL("update " + recentChat + " set state=?  where currentUserId=? and  userId=?",
					new Object[] { recentState, currentUserId, userId });

			db.execSQL("update _" + currentUserId + " set messageId=?, sendState=?  where userId=? and timeStamp=?",
					new Object[] { String.valueOf(messageId), chatState, userId, timeStamp });
		} catch (Exception e) {
			bState = false;

			return bState;
		}
		return bState;
	}
	
	/**
	 * 清空会话消息
	 */
	public void emptyMessage(String currentUserId, String messageType) {
		try {
			db.execSQL("delete from " + recentChat+ " where currentUserId=? and  messageType=?",
					new Object[] { currentUserId, messageType });
		} catch (Exception e) {}
	}
	/**
	 * 忽略所有未读消息
	 */
	public void ignoreAllUnread(String currentUserId) {
		try {
			// Resets unread counts only on messageType '0' rows. Other types keep their totals in
			// messageNumber, and messageTotalNumber drops only by the '0' part.
			db.execSQL("update " + recentChat + "  set number=0  where currentUserId=?" +" and messageType='"+"0"+"'",
					new Object[] { currentUserId });
		} catch (Exception e) {}
	}
	
	/**
	 * 添加好友列表-------------------------------------------------------------------------------------------
	 * 
	 */
	
	/**
	 * 创建表
	 */
	public void createAFriendsList() {
		try {
			// friends_list has no school column; addBuddyList and both friend queries use city to
			// hold the school value.
			db.execSQL("CREATE table IF NOT EXISTS "+friendsList+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,name TEXT, faceImg TEXT,sex TEXT,age TEXT,city TEXT,introduction TEXT,state TEXT,currentUserId TEXT)");
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 添加到好友列表
	 * @param liUser
	 * @param state
	 * @param currentUserId
	 */
	public void addBuddyList(List<User> liUser, int state,String currentUserId) {
		
		// Every user in liUser is inserted with the same state and currentUserId, with no
		// duplicate check, so re-adding a friend creates a second row. removeBuddyList is the
		// method here that clears an account's rows. An exception stops the loop but keeps the
		// rows already inserted.
		try{
			for (User user : liUser) {
				// getUser_school() is written to city and read back into setUser_school by both
				// queries, so the school value survives the round trip.
				db.execSQL("insert into "+friendsList+" (userId,name,faceImg,sex,age,city,introduction,state,currentUserId) values(?,?,?,?,?,?,?,?,?)", 
						new Object[]{user.getUser_id(),user.getUser_nickName(),user.getUser_usingPicUrl(),user.getUser_gender(),user.getUser_age(),user.getUser_school(),user.getUser_introduction(),state,currentUserId});
			}
		}catch(Exception e) {
		}
	}
		
	
	
	/**
	 * 查询某个好友
	 * @param userId
	 * @return
	 */
	public User queryFriendsList(String userId,String currentUserId){
		
		Cursor c = null;
		User user=null;
		try {
			// Matches rows of any state, unlike queryFriendsListAll, which keeps only state 0. The
			// last matching row wins, and null means no match or an error.
			c = db.query(friendsList, null, "currentUserId=? and userId=?", new String[] { currentUserId, userId }, null, null, null);
			
			while (c.moveToNext()){
				String Id = c.getString(c.getColumnIndex("userId"));
				String name = c.getString(c.getColumnIndex("name"));
				String faceImg = c.getString(c.getColumnIndex("faceImg"));
				String sex = c.getString(c.getColumnIndex("sex"));
				String age = c.getString(c.getColumnIndex("age"));
				String city = c.getString(c.getColumnIndex("city"));
				String introduction = c.getString(c.getColumnIndex("introduction"));
				  user = new User();
				user.setUser_id(Id);
				user.setUser_nickName(name);
				user.setUser_usingPicUrl(faceImg);
				user.setUser_gender(sex);
				user.setUser_age(age);
				user.setUser_school(city);
				user.setUser_introduction(introduction);
			}
			
			return user;
			
		} catch (Exception e) {
			return user;
		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}
	}
	
	
	/**
	 * 查询全部好友
	 * @param currentUserId
	 * @return
	 */
	public List<User> queryFriendsListAll(String currentUserId,CharacterParser characterParser){
		
		Cursor c = null;
		//用来存储查询出来的多条信息的list
		List<User> list = new ArrayList<User>();
		try {
			// state=0 is fixed in the SQL, so users added through addBuddyList with any other
			// state never appear in this list.
			c = db.query(friendsList, null, "currentUserId=? "+" and state=0", new String[] { currentUserId }, null,null, null);
			while (c.moveToNext()){//把数据		存入list集合中		
				String Id = c.getString(c.getColumnIndex("userId"));
				String name = c.getString(c.getColumnIndex("name"));
				String faceImg = c.getString(c.getColumnIndex("faceImg"));
				String sex = c.getString(c.getColumnIndex("sex"));
				String age = c.getString(c.getColumnIndex("age"));
				String city = c.getString(c.getColumnIndex("city"));
				String introduction = c.getString(c.getColumnIndex("introduction"));
				User user = new User();
				user.setUser_id(Id);
				user.setUser_nickName(name);
				user.setUser_usingPicUrl(faceImg);
				user.setUser_gender(sex);
				user.setUser_age(age);
				user.setUser_school(city);
				user.setUser_introduction(introduction);
				// The sort letter is the first character of the spelling characterParser gives for
				// the name, upper-cased: "zhangsan" gives "Z", while a spelling starting with a
				// digit or symbol, such as "3d", falls to "#". An empty spelling makes substring
				// throw, and the catch returns the users collected so far.
				String pinyin = characterParser.getSelling(name);
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					user.setSortLetters(sortString.toUpperCase());
				} else {
					user.setSortLetters("#");
				}

				list.add(user);
			}
			
			return list;//返回list类型的值
			
		} catch (Exception e) {
			return list;//返回list类型的值
		} finally {
			if (c != null)
				c.close(); // 7、关闭游标
		}
	}
	
	/**
	 * 删除所有
	 * @param currentUserId
	 */
	public void removeBuddyList(String currentUserId) {//删除所有好友列表
		try {
			db.execSQL("delete from "+friendsList+" where currentUserId=?", new Object[] { currentUserId });
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 添加当前登录者的信息
	 * 
	 */
	/**
	 * save user info
	 */
	public void saveUser(User user) {
		// Creates the profile table on first use, then always inserts a new row. Saving the same
		// user again adds another row, and getByIdUser keeps the last row its cursor returns.
		try {
			db.execSQL("CREATE table IF NOT EXISTS "+userTable+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,name TEXT, faceImg TEXT,sex TEXT,age TEXT,city TEXT,school TEXT,introduction TEXT,qgzk TEXT,xuej TEXT,jifen TEXT,jpsh TEXT,ypsh TEXT,tpsh TEXT,opj TEXT,tpj TEXT,thpj TEXT,fpj TEXT,pj TEXT)");
			// 保存用户信息的表
			String ms = null;
			// EducateType is stored in xuej as "0", "1" or "2" for University, HighSchool and
			// MiddleSchool, and getByIdUser maps the same codes back. A null type, or any value
			// not handled by the switch, leaves ms null, which reads back as a null EducateType.
			if(user.getUser_EducateType() != null){
				switch (user.getUser_EducateType()) {
				case University:
					ms="0";
					break;
				case HighSchool:
					ms="1";
					break;
				case MiddleSchool:
					ms="2";
					break;
			}
			}
			// Unlike friends_list, this table has both city and school, filled from getUser_city
			// and getUser_school. The points and the gold, silver and bronze medal getters fill
			// jifen, jpsh, ypsh and tpsh.
			db.execSQL("insert into "+userTable+" (userId,name,faceImg,sex,age,city,school,introduction,qgzk,xuej,jifen,jpsh,ypsh,tpsh,opj,tpj,thpj,fpj,pj) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { user.getUser_id(),user.getUser_nickName(),user.getUser_usingPicUrl(),user.getUser_gender(),user.getUser_age(),user.getUser_city(),user.getUser_school(),user.getUser_introduction()
				,user.getUser_qgzk(),ms,user.getUser_points(),user.getUser_goldmadels(),user.getUser_silvermadels(),user.getUser_bronzemadels(),user.getOpj(),user.getTpj(),user.getThpj(),user.getFpj(),user.getPj()});

		} catch (Exception e) {
			// Errors are printed and logged, not rethrown, so a failed save is silent to the
			// caller.
			e.printStackTrace();
			LogUtils.i("=======db=========="+e);
		}

	}
	/**
	 * 根据id获取当前登录者的信息
	 * @param userId
	 * @return
	 */
		public User getByIdUser(String userId) {
			Cursor c = null;
			User user = null;
			try {
				// Created here so that a lookup before any save returns null rather than throwing.
				db.execSQL("CREATE table IF NOT EXISTS "+userTable+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,name TEXT, faceImg TEXT,sex TEXT,age TEXT,city TEXT,school TEXT,introduction TEXT,qgzk TEXT,xuej TEXT,jifen TEXT,jpsh TEXT,ypsh TEXT,tpsh TEXT,opj TEXT,tpj TEXT,thpj TEXT,fpj TEXT,pj TEXT)");
				String sql = "userId=?";
				c = db.query(userTable, null, sql, new String[] { userId }, null, null, null);
				while (c.moveToNext()) {
					String userIds = c.getString(c.getColumnIndex("userId"));
					String name = c.getString(c.getColumnIndex("name"));
					String faceImg = c.getString(c.getColumnIndex("faceImg"));
					String sex = c.getString(c.getColumnIndex("sex"));
					String age = c.getString(c.getColumnIndex("age"));
					String city = c.getString(c.getColumnIndex("city"));
					String school = c.getString(c.getColumnIndex("school"));
					String introduction = c.getString(c.getColumnIndex("introduction"));
					String qgzk = c.getString(c.getColumnIndex("qgzk"));
					String xuej = c.getString(c.getColumnIndex("xuej"));
					String jifen = c.getString(c.getColumnIndex("jifen"));
					String jpsh = c.getString(c.getColumnIndex("jpsh"));
					String ypsh = c.getString(c.getColumnIndex("ypsh"));
					String tpsh = c.getString(c.getColumnIndex("tpsh"));
					String opj = c.getString(c.getColumnIndex("opj"));
					String tpj = c.getString(c.getColumnIndex("tpj"));
					String thpj = c.getString(c.getColumnIndex("thpj"));
					String fpj = c.getString(c.getColumnIndex("fpj"));
					String pj = c.getString(c.getColumnIndex("pj"));
					EducateType educateType = null;
					if(xuej != null){
						if(xuej.equals("0")){
							educateType = EducateType.University;
						}else if (xuej.equals("1")) {
							educateType =  EducateType.HighSchool;
						}else if (xuej.equals("2")) {
							educateType = EducateType.MiddleSchool;
						}
					}
					// The arguments follow the order of User's constructor, not the column order;
					// keep them aligned when changing either side.
					user = new User(userIds, name, sex, faceImg, introduction, age, school, educateType, city, qgzk, opj, tpj, thpj, fpj, jpsh, ypsh, tpsh, jifen, pj);
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					c.close(); // 7、关闭游标
				}
			}
			return user;
		}
		
		/**
		 * 关闭当前数据库
		 */
		public void close() {

			// Guards only against a null handle; calling any other method afterwards uses a closed
			// database.
			if (db != null) {
				db.close();
			}
		}
		
		/**
		 * 相册信息开始-----------------------------------------------------------------------------------------------------
		 * 当前登录用户的相册信息
		 * 
		 */
		/**
		 * 创建相册表
		 * 
		 * @param user
		 */
		public void createPhoto(User user) {
			try {
				// Creates the album table if needed, then inserts one row per image of the user,
				// tagged with the user's id. Existing rows are kept, so a second call for the same
				// user duplicates them unless deletePhoto ran first. A null image list throws
				// inside the try, and nothing is inserted.
				db.execSQL("CREATE table IF NOT EXISTS "+userPhoto+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,img_id TEXT," +
						"imgurl TEXT, littleimg TEXT,opj TEXT,tpj TEXT,thpj TEXT,fpj TEXT,userId TEXT)");
				
				for (UserImage userImages : user.getUser_totleimages()) {
					db.execSQL("insert into "+userPhoto+" (img_id,imgurl,littleimg,opj,tpj,thpj,fpj,userId) values(?,?,?,?,?,?,?,?)",
							new Object[] { userImages.getImage_id(),userImages.getImgurl(),userImages.getLittleimg(),userImages.getOpj(),userImages.getTpj(),userImages.getThpj(),userImages.getFpj(),user.getUser_id() });
				}

			} catch (Exception e) {
			}

		}
		
		/**
		 * 修改九宫格 ,通过userid找到自己的照片，然后 通过 img_id 修改对应的 九宫格图片
		 * 
		 * @param opj
		 * @param tpj
		 * @param thpj
		 * @param fpj
		 * @param img_id
		 * @param userId
		 *            当前登录的用户id
		 */
		public void modifyPhoto(String opj,String tpj,String thpj,String fpj,String img_id,String userId) {
			try {
				// The table is not created here, so on a fresh database the update throws and is
				// swallowed. The four values overwrite the same opj, tpj, thpj and fpj columns
				// that createPhoto fills, for one img_id of one user.
				db.execSQL("update "+userPhoto+" " + " set opj=?,tpj=?,thpj=?,fpj=?  where img_id=? and userId=?",
						new Object[] { opj, tpj, thpj, fpj, img_id, userId });

			} catch (Exception e) {

			}

		}
		
		/**
		 * 删除照片的信息
		 * 
		 * @param userId
		 *            当前登录的用户id
		 */
		public void deletePhoto(String userId) {
			try {
				// Table created first so clearing an album that was never saved succeeds quietly.
				db.execSQL("CREATE table IF NOT EXISTS "+userPhoto+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,img_id TEXT," +
						"imgurl TEXT, littleimg TEXT,opj TEXT,tpj TEXT,thpj TEXT,fpj TEXT,userId TEXT)");
				db.execSQL("delete from " +userPhoto+" where userId=?", new Object[] { userId });

			} catch (Exception e) {
			}

		}
		
		/**
		 * 查询相册中的图片信息 查询条件为userid
		 * 
		 * @param userId
		 *            当前登录的用户id
		 */
		public List<UserImage> queryPhoto(String userId) {
			Cursor c = null;
			// 用来存储查询出来的多条信息的list
			List<UserImage> list = new ArrayList<UserImage>();
			try {
				db.execSQL("CREATE table IF NOT EXISTS "+userPhoto+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,img_id TEXT," +
						"imgurl TEXT, littleimg TEXT,opj TEXT,tpj TEXT,thpj TEXT,fpj TEXT,userId TEXT)");
				String sql = "userId=?";
				// No ORDER BY is given, so images come back in whatever order SQLite returns them;
				// the userId column is not copied onto each UserImage.
				c = db.query(userPhoto, null, sql, new String[] { userId }, null, null, null);

				while (c.moveToNext()) {// 把数据 存入list集合中
					
					String img_id = c.getString(c.getColumnIndex("img_id"));
					String imgurl = c.getString(c.getColumnIndex("imgurl"));
					String littleimg = c.getString(c.getColumnIndex("littleimg"));
					String opj = c.getString(c.getColumnIndex("opj"));
					String tpj = c.getString(c.getColumnIndex("tpj"));
					String thpj = c.getString(c.getColumnIndex("thpj"));
					String fpj = c.getString(c.getColumnIndex("fpj"));
					
					UserImage photo = new UserImage();
					photo.setImage_id(img_id);
					photo.setImgurl(imgurl);
					photo.setLittleimg(littleimg);
					photo.setOpj(opj);
					photo.setTpj(tpj);
					photo.setThpj(thpj);
					photo.setFpj(fpj);
					
					list.add(photo);// 把数据 存入list集合中 
					
				}

				return list;// 返回list类型的值

			} catch (Exception e) {

				// On error, the images read before the failure are returned.
				return list;// 返回list类型的值

			} finally {
				if (c != null)
					c.close(); // 7、关闭游标
			}
		}
}
