/*
 * Keeps the app's message socket running in the background and turns each incoming TestMessage
 * into stored chat history, recent-session rows and alerts. Starting the service opens the socket
 * through the shared Client, puts a listener on its input thread and launches a heartbeat thread
 * that probes every three seconds and reopens the socket on failure when reconnection is enabled.
 * The listener either posts the message to the main-thread handler or rebroadcasts it with
 * Constants.ACTION, depending on a preference flag that the screen receiver sets to true when the
 * screen turns off. The handler routes friend requests and gift notices separately. For chat
 * messages it looks up the sender locally, fetching the profile over HTTP first when absent,
 * before setMessage saves the message and refreshes the adapters held by MyApplication.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.cilent.Client;
import com.bq.app.dingding.cilent.ClientInputThread;
import com.bq.app.dingding.cilent.ClientOutputThread;
import com.bq.app.dingding.cilent.MessageListener;
import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.MessageContentType;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.MyDate;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取消息服务
 */
@SuppressLint("NewApi")
public class GetMsgService extends Service {
	private Context mContext = this;
	private MyApplication myApplication;
	private MessageDB messageDB;
	private SharePreferenceUtil util;
	private Client client;
	private boolean isStart = false;
	/**
	 * Unread count last computed for a sender; addMessageNumber and setMessage both overwrite it
	 * on each message, so it holds one value for whichever sender came last, not a count per
	 * sender.
	 */
	private int numberOfMessages = 0;
	/**
	 * What code for a received message; both the socket listener and onStart post messages with
	 * it.
	 */
	private static final int MSG = 1;
	private Handler handler = new Handler() {
		// 这里是主线程，可以刷新UI
		public void handleMessage(android.os.Message msg) {
			// Only MSG is handled; a Message with any other what value is ignored.
			switch (msg.what) {
			case MSG:
				// 接收消息
				TestMessage testMessage = (TestMessage) msg
						.getData().getSerializable("msg");
				 if (testMessage==null) {
					 Toast.makeText(getApplicationContext(), "TestMessage==null", 1000).show();
				 }

				// recentChatEntity starts with the raw content as its preview text; the radio and
				// image branches below replace it with a placeholder label.
				ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
				RecentChatEntity recentChatEntity = new RecentChatEntity();
				recentChatEntity.setMessage(testMessage.getContent());
				// The content type decides the chat row type; text, radio and image fall through
				// to the shared sender lookup below, while userRequest and giftRequest return
				// early after their own handling.
				if (MessageContentType.text.equals(testMessage
						.getMessageContentType())) {

					chatMsgEntity.setType("text");
				} else if (MessageContentType.radio.equals(testMessage
						.getMessageContentType())) {
					chatMsgEntity.setType("radio");
					chatMsgEntity.setRadiotime(testMessage.getRadiotime());
					// 显示为[语音]
					recentChatEntity.setMessage("[语音]");
				} else if (MessageContentType.gif.equals(testMessage
						.getMessageContentType())) {

				} else if (MessageContentType.image.equals(testMessage
						.getMessageContentType())) {
					// 图片消息
					chatMsgEntity.setType("image");
					// 显示为[图片]
					recentChatEntity.setMessage("[图片]");
					chatMsgEntity.setSourceImg(testMessage.getSourceImg());

				} else if (MessageContentType.userRequest
						.equals(testMessage.getMessageContentType())) {
					LogUtils.i("userRequest" + testMessage.getContent());
					// 好友请求
					ParsingJson parsingJson = new ParsingJson();
					// The request content is JSON parsed into a User whose requestStatus tells a
					// new request apart from an answer to one.
					User user = parsingJson.setFriendRequestJson(testMessage
							.getContent());

					/**
					 * "0"为新朋友请求
					 */
					if (user.getRequestStatus().equals("0")) {

						// 添加消息数目
						numberOfMessages = addMessageNumber(user.getUser_id(),
								true);
						// 好友请求
						RecentChatEntity recentChat = new RecentChatEntity(
								user.getUser_id(), user.getUser_usingPicUrl(),
								user.getUser_nickName(),
								user.getExpireTime(), null,
								user.getUser_gender(), user.getUser_age(),
								user.getUser_school(),
								user.getUser_introduction(), "1",
								user.getFriendRequestId(), numberOfMessages, "2");
						// 存入数据库
						messageDB.addRecentSession(recentChat,
								util.getId());
					} else {
						// Any other status is treated as an answer: the pending request row for
						// this sender is removed, and only if a row was removed is a friend
						// session written with a greeting text and zero unread.
						boolean state = messageDB.removeBuddyRequest(
								util.getId(),
								user.getUser_id(), "1");
						if (state) {
							RecentChatEntity recentChatEntity2 = new RecentChatEntity();

							recentChatEntity2.setId(user.getUser_id());
							recentChatEntity2.setName(user.getUser_nickName());
							recentChatEntity2.setMessage("恭喜你们成为好友了,常联系哦");

							recentChatEntity2.setFaceImg(user
									.getUser_usingPicUrl());
							recentChatEntity2.setNumber(0);
							// 0为普通消息
							recentChatEntity2.setMessageType("0");
							// 对方是否接收 null为接收
							recentChatEntity2.setState(null);
							recentChatEntity2.setTime(testMessage.getSendtime());
							// If no recent session exists for this user it is added, otherwise the
							// existing one is changed, so the user keeps a single recent row.
							RecentChatEntity recentChat = messageDB
									.queryASingleSessionRecently(
											user.getUser_id());
							if (recentChat == null) {
								messageDB.addRecentSession(recentChatEntity2,
										util.getId());
							} else {
								messageDB.changesInRecentSessionsTable(
										recentChatEntity2,
										util.getId());
							}

							// The recent-chat adapter is only present while that screen exists;
							// when it is, it is reloaded from the database with type "0".
							if (myApplication.getRecentChatAdapter() != null) {
								List<RecentChatEntity> list = messageDB
										.querySessionRecently(
												util.getId(), "0");
								myApplication.getRecentChatAdapter().setData(
										list);
							}
						}
					}
					LogUtils.i("userRequest" + user.getUser_nickName());

					// 震动和声音提醒
					vibrationAndSound();
					// Returning here skips the friends-list lookup and setMessage, so friend
					// requests are never saved as chat messages.
					return;
				} else if (MessageContentType.giftRequest
						.equals(testMessage.getMessageContentType())) {
					// 礼物购买成功
					chatMsgEntity.setType("text");
					recentChatEntity.setMessage(testMessage.getContent());
					// Gift notices are saved as a text chat from the sender, using the User
					// carried inside the message instead of a friends-list lookup.
					setMessage(recentChatEntity, chatMsgEntity, testMessage,
							testMessage.getSenderId(), util.getCurrentId(),
							testMessage.getUser(), true);
					return;
				}
				// 从数据库获取对方资料
				User user = messageDB.queryFriendsList(
						testMessage.getSenderId(),
						util.getId());
				String sendId = testMessage.getSenderId();

				LogUtils.i("=====" + recentChatEntity + "==" + chatMsgEntity
						+ "==" + testMessage + "==" + sendId + "=="
						+ util.getCurrentId() + "==" + user + "==" + true);
				// 本地不存在对方信息时，先从服务器获取
				if (user == null) {
					// With no local record, GetUser fetches the profile asynchronously and calls
					// setMessage from its callback, so saving happens later than in the branch
					// below.
					if (recentChatEntity != null && chatMsgEntity != null) {
						GetUser(recentChatEntity, chatMsgEntity, testMessage,
								sendId, util.getCurrentId(),
								user, true);
					}

				} else {
					if (recentChatEntity != null && chatMsgEntity != null) {
						setMessage(recentChatEntity, chatMsgEntity,
								testMessage, sendId, util.getCurrentId(),
								user, true);
					}

				}
				break;

			}
		}
	};

	// 心跳包线程状态
	private boolean receiveServerConnection = true;

	// 锁屏时界面都已停止、收不到广播，消息改由本服务保存并提醒
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// SCREEN_OFF stores true and SCREEN_ON stores false; the message listener reads this
			// flag to decide whether the service handles messages itself or broadcasts them.
			util.setIsStart(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()));
		}
	};

	@Override
	public IBinder onBind(Intent arg) {
		// Binding is not offered, so other components reach this service only through start
		// intents and broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Thread violations such as disk or network work on this thread are only logged, but the
		// VM policy's penaltyDeath ends the process when a SQLite object or closable is leaked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());

		myApplication = (MyApplication) getApplicationContext();
		// The database, preferences and client are set up here, before any onStart call, because
		// the handler and the listener depend on them.
		messageDB = new MessageDB(getApplicationContext());
		util = new SharePreferenceUtil(getApplicationContext(), Constants.SAVE_USER);
		client = myApplication.getClient();
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Screen on and off broadcasts reach only receivers registered in code, hence the
		// registration here; onDestroy unregisters it.
		registerReceiver(screenReceiver, screenFilter);
	}

	/** 开启Socket **/
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 主界面转来的消息在这里处理，不再开启socket
		if (intent != null && intent.hasExtra(Constants.MSGKEY)) {
			// The serialized message is copied into a handler Message so it takes the same MSG
			// path as socket traffic, on the main thread.
			android.os.Message message = handler.obtainMessage(MSG);
			message.getData().putSerializable("msg",
					intent.getSerializableExtra(Constants.MSGKEY));
			handler.sendMessage(message);
			return;
		}
		// Each start without the message extra opens the socket and launches another heartbeat
		// thread.
		startSocket();
		client.getClient();
		// 保持socket长连接
		HeartBeatSender heartBeatSender = new HeartBeatSender();

		heartBeatSender.start();
	}

	/** 启动socket **/
	public void startSocket() {
		// client.start() reports whether the connection opened; the result is broadcast under
		// "com.way.login", stored in MyApplication, and decides whether the listener below is set.
		isStart = client.start();
		LogUtils.i("=====启动socket");
		// 发广播通知服务开启状态
		Intent broadCast = new Intent();
		broadCast.setAction("com.way.login");
		broadCast.putExtra("isStart", isStart);
		this.getApplicationContext().sendBroadcast(broadCast);
		// 将状态保存到myApplication
		myApplication.setClientStart(isStart);

		/** 启动接收消息成功后，设置消息获取监听器 **/
		if (isStart) {
			ClientInputThread in = myApplication.getClient()
					.getClientInputThread();

			in.setMessageListener(new MessageListener() {
				@Override
				public void Message(TestMessage testMessage) {
					LogUtils.i("util.getIsStart()" + util.getIsStart());
					// When the stored flag is true, as the screen receiver sets on screen off, the
					// message is handled here; otherwise it is broadcast under Constants.MSGKEY
					// for a foreground screen to handle.
					if (util.getIsStart()) {
						/** 在这里处理消息，包括好友申请 **/
						android.os.Message message = handler.obtainMessage();
						message.what = MSG;
						message.getData().putSerializable("msg", testMessage);
						handler.sendMessage(message);
					} else {
						// 发广播
						Intent broadCast = new Intent();
						broadCast.setAction(Constants.ACTION);
						// 把msg对象传递过去
						broadCast.putExtra(Constants.MSGKEY, testMessage);
						sendBroadcast(broadCast);
					}
				}
			});

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver and database are released; the socket part runs only if it was opened,
		// stopping the output loop before the socket closes and the input loop after.
		unregisterReceiver(screenReceiver);
		if (messageDB != null) {
			messageDB.close();// 关闭数据库连接
		}
		if (isStart) {
			ClientOutputThread out = client.getClientOutputThread();
			// 停止循环
			out.setStart(false);
			try {
				client.getClient().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 停止循环
			client.getClientInputThread().setStart(false);
		}
		// 停止重新连接
		receiveServerConnection = false;
		// Clearing both flags ends the heartbeat loop after its current sleep and keeps its catch
		// block from reopening the socket in the meantime.
		util.setReconnection(false);
	}

	/**
	 * 判断心跳包是否返回
	 * 
	 */
	public class HeartBeatSender extends Thread {
		@Override
		public void run() {
			// Runs until onDestroy clears receiveServerConnection; each pass sleeps three seconds
			// and then sends one byte of TCP urgent data as a liveness probe.
			while (receiveServerConnection) {

				try {
					// 3秒发送一次心跳包
					Thread.sleep(3 * 1000);
					// sendUrgentData throws an IOException when the socket is closed or broken,
					// which lands in the catch below.
					client.getClient().sendUrgentData(0xFF);
					LogUtils.i("=====socket=====正常");

				} catch (Exception e) {
					// A reconnect happens only when the preference allows it; startSocket puts a
					// fresh listener on the new input thread, and the loop keeps probing either
					// way.
					if (util.isReconnection()) {
						startSocket();
					}
					LogUtils.i("=====socket=====异常" + e);
				}

			}

		}
	}

	// 服务通信渠道
	public class LocalBinder extends Binder {
		// 获取服务实例
		public GetMsgService getService() {
			// Returns the enclosing service instance.
			return GetMsgService.this;
		}
	}

	/** 震动和声音提醒 **/
	public void vibrationAndSound() {

		// 提示声音
		if (util.isVoiceReminder()) {
			// With sound enabled, each alert creates its own player, which releases itself in its
			// completion callback, so overlapping alerts each play to the end.
			MediaPlayer player = MediaPlayer.create(this, R.raw.msg);
			// 播完即释放
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} else {
			MediaPlayer.create(this, R.raw.msg).release();
		}
		// 提示震动
		if (util.isVibrator()) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
			// A repeat index of -1 plays the pattern once: wait 100 ms, vibrate 400 ms, wait 100
			// ms, vibrate 400 ms.
			vibrator.vibrate(pattern, -1);

		}
	}

	/** 消息存入数据库 **/
	public void setMessage(final RecentChatEntity recentChatEntity,
			ChatMsgEntity chatMsgEntity, TestMessage testMessage,
			String sendId, String currentUserId, User user, boolean isState) {
		// 设置时间间隔状态和存入数据库消息
		String state = timeIntervalBetween();
		// The entity is filled as an incoming message (comMeg true) with the sender id and
		// time-interval state, then saved under the logged-in user's id.
		chatMsgEntity.setId(sendId);
		chatMsgEntity.setMessageId(testMessage.getMessageId());
		chatMsgEntity.setPic(user.getUser_usingPicUrl());
		chatMsgEntity.setContent(testMessage.getContent());
		chatMsgEntity.setDate(testMessage.getSendtime());
		chatMsgEntity.setComMeg(true);
		chatMsgEntity.setTimeIntervalState(state);

		messageDB.saveMsg(util.getId(),
				chatMsgEntity);

		LogUtils.i("发送者id是否相等" + sendId + "==" + currentUserId);
		// 判断是否是当前聊天人的信息
		if (sendId.equals(currentUserId)) {

			// The sender is the person open in the chat screen, so the message is appended to the
			// in-memory list, the adapter is refreshed and the list scrolls to the last row. Each
			// UI piece is null-checked because that screen may not exist.
			if (myApplication.getmDataArrays() != null) {
				myApplication.getmDataArrays().add(chatMsgEntity);
			}
			if (myApplication.getChatMsgViewAdapter() != null) {
				myApplication.getChatMsgViewAdapter().setData(
						myApplication.getmDataArrays());
			}
			if (myApplication.getChatListView() != null) {
				// 调至下方
				myApplication.getChatListView().setSelection(
						myApplication.getChatListView().getCount() - 1);
			}

			// An open conversation counts as read, so its recent session gets 0 unread.
			numberOfMessages = 0;

		} else {

			// 添加消息数目
			numberOfMessages = addMessageNumber(sendId, false);

		}

		// 设置最近聊天列表信息
		recentChatEntity.setId(sendId);
		// Name and picture come from the User passed in; after a failed profile fetch that is an
		// empty User.
		recentChatEntity.setName(user.getUser_nickName());
		recentChatEntity.setFaceImg(user.getUser_usingPicUrl());
		recentChatEntity.setNumber(numberOfMessages);
		// 0为普通消息
		recentChatEntity.setMessageType("0");
		// 对方是否接收 null为接收
		recentChatEntity.setState(null);
		recentChatEntity.setTime(testMessage.getSendtime());
		// If no recent session exists for this sender it is added, otherwise it is changed,
		// keeping one row per sender.
		RecentChatEntity recentChat = messageDB
				.queryASingleSessionRecently(sendId);
		if (recentChat == null) {
			messageDB.addRecentSession(recentChatEntity,
					util.getId());
		} else {
			messageDB.changesInRecentSessionsTable(recentChatEntity,
					util.getId());
		}

		if (myApplication.getRecentChatAdapter() != null) {
			List<RecentChatEntity> list = messageDB.querySessionRecently(
					util.getId(), "0");
			myApplication.getRecentChatAdapter().setData(list);
		}
		// isState decides whether the alert plays; every caller in this class passes true.
		if (isState) {
			// 震动和声音提醒
			vibrationAndSound();
		}

	}

	/**
	 * 当本地没有对方用户资料的时候，先远程从服务器取出，然后存到本地，并set相关的recentChatEntity,和chatMsgEntity
	 * 
	 */
	private void GetUser(final RecentChatEntity recentChatEntity,
			final ChatMsgEntity chatMsgEntity, final TestMessage testMessage,
			final String sendId, final String currentUserId, final User users,
			final boolean isState) {
		// Posts the sender id as uid to Constants.GETUSER; the callbacks run later, so the handler
		// has already returned before the message is saved.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sendId);
		http.send(HttpRequest.HttpMethod.POST,
				Constants.GETUSER, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						LogUtils.i("获取用户资料失败： " + exception);
						// 取不到资料也保存并显示消息
						setMessage(recentChatEntity, chatMsgEntity, testMessage,
								sendId, currentUserId, new User(), isState);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("获取用户资料返回的是： " + responseInfo.result);
						ParsingJson json = new ParsingJson();

						// If parsing yields null, nothing is saved or shown for this message.
						User user = json.setUserJson(responseInfo.result);

						if (user != null) {
							List<User> list = new ArrayList<User>();
							list.add(user);
							LogUtils.i("添加好友" + user.getUser_nickName());
							// The fetched profile is stored as a one-element list with flag 1, so
							// later messages from this sender find it locally and skip this
							// request.
							messageDB.addBuddyList(
									list, 1, util.getId());
							// 重新传回去
							LogUtils.i("=====qq" + recentChatEntity + "=="
									+ chatMsgEntity + "==" + testMessage + "=="
									+ sendId + "==" + currentUserId + "=="
									+ user + "==" + isState);
							setMessage(recentChatEntity, chatMsgEntity,
									testMessage, sendId, currentUserId, user,
									isState);
						}

					}
				});

	}

	/* 添加消息数目 */
	public int addMessageNumber(String sendId, boolean state) {

		// Counts live in MyApplication.getBeanMap(), keyed first by the logged-in user id and then
		// by sender id; the inner map is created on first use.
		if (myApplication.getBeanMap().get(util.getId()) == null) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			myApplication.getBeanMap().put(util.getId(), map);
		}
		// Example: with no entry for sender A, 1 is stored; the next message from A reads 1 and
		// stores 2, which is returned and also kept in numberOfMessages.
		if (myApplication.getBeanMap().get(util.getId()).get(sendId) != null) {

			myApplication
					.getBeanMap()
					.get(util.getId())
					.put(sendId,
							myApplication.getBeanMap().get(util.getId())
									.get(sendId) + 1);
		} else {
			myApplication.getBeanMap().get(util.getId()).put(sendId, 1);
		}
		numberOfMessages = myApplication.getBeanMap().get(util.getId())
				.get(sendId);

		// The general badge is always made visible; state true also shows the friend-request
		// prompt and false the news prompt, each only if that view exists.
		myApplication.getTv_messageNumber().setVisibility(View.VISIBLE);
		if (state) {
			if (myApplication.getTv_friend_request_prompt() != null) {
				myApplication.getTv_friend_request_prompt().setVisibility(
						View.VISIBLE);
			}
		} else {
			if (myApplication.getTv_my_news_prompt() != null) {
				myApplication.getTv_my_news_prompt().setVisibility(View.VISIBLE);
			}
		}
		return numberOfMessages;
	}

	/**
	 * 时间间隔超过五分钟，记录当前时间
	 */
	public String timeIntervalBetween() {
		String state;
		String nowDate = MyDate.getTime();
		// A change of day resets the reference time, so the first message of a day always reports
		// AFTER_5_MINUTES.
		if (!MyDate.getDMy().equals(util.getDmy())) {
			util.setTimeBetween(nowDate);
			state = Constants.AFTER_5_MINUTES;
			util.setDmy(MyDate.getDMy());
		} else {
			// Both times are parsed as integers, so a non-numeric string throws
			// NumberFormatException, and the reference moves only when a new block starts.
			// Example: reference 1200 and now 1203 give 3, inside -5 to 5 exclusive, so
			// WITHIN_FIVE_MINUTES and the reference stays; now 1205 gives 5, so AFTER_5_MINUTES
			// and the reference becomes 1205.
			int startDate = Integer.valueOf(nowDate);
			int endDate = Integer.valueOf(util.getTimeBetween());
			int countDate = startDate - endDate;
			if (countDate < 5 && countDate > -5) {
				state = Constants.WITHIN_FIVE_MINUTES;

			} else {
				util.setTimeBetween(nowDate);
				state = Constants.AFTER_5_MINUTES;
			}
		}
		return state;
	}
}
