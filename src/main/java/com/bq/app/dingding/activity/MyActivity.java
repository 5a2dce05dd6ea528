package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.MessageContentType;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.MyDate;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.view.dialog.ReconnectionDialog;
import com.igexin.slavesdk.MessageManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for screens that receive chat broadcasts. Subclasses get each TestMessage through
 * getMessage, but only while the screen is started.
 */
abstract public class MyActivity extends Activity {
	private MessageDB messageDB;
	private MyApplication myApplication;
	private SharePreferenceUtil util = null;
	private String currentId;
	public TextView emptyView;

	/**
	 * A Constants.ACTION intent without a MSGKEY extra, such as the one close() sends, yields null
	 * and is only logged. Any exception thrown by getMessage is swallowed here.
	 */
	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				LogUtils.i("readUTF");
				TestMessage tm = (TestMessage) intent
						.getSerializableExtra(Constants.MSGKEY);
				if (tm != null) {
					getMessage(tm);
				} else {
					LogUtils.i("========close");
				}
			} catch (Exception e) {

			}

		}

	};

	/**
	 * The broadcast carries no MSGKEY extra, so every other started MyActivity sees a null message
	 * rather than content.
	 */
	public void close() {
		Intent i = new Intent();
		i.setAction(Constants.ACTION);
		MyActivity.this.sendBroadcast(i);
		this.finish();
	}

	abstract public void getMessage(TestMessage tm);

	/**
	 * Screen off sets isStart to true and screen on sets it to false. Pair this with
	 * unregisterReceiver(), because Android throws if a receiver is unregistered twice or was
	 * never registered.
	 */
	public void registerReceiver() {
		IntentFilter screenOffFilter = new IntentFilter();
		screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(standbyReceiver, screenOffFilter);

		IntentFilter screenOnFilter = new IntentFilter();
		screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(bootReceiver, screenOnFilter);
	}

	public void unregisterReceiver() {
		unregisterReceiver(standbyReceiver);
		unregisterReceiver(bootReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageDB = new MessageDB(this);
		// This cast only works if the manifest declares MyApplication as the application class.
		myApplication = (MyApplication) getApplicationContext();
		util = new SharePreferenceUtil(this, Constants.SAVE_USER);
		LogUtils.i("myActivity创建");
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTION);
		// Registered here and removed in onStop, so messages arriving while the screen is stopped
		// are not delivered to it.
		registerReceiver(MsgReceiver, intentFilter);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Absorbs the exception unregisterReceiver throws if onStart did not register the
		// receiver.
		try {
			if (MsgReceiver != null) {
				unregisterReceiver(MsgReceiver);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, getMessageDB() hands out a closed database.
		if (messageDB != null) {
			messageDB.close();
			LogUtils.i("myActivity销毁");
		}
	}


	public MessageDB getMessageDB() {
		return messageDB;
	}


	public MyApplication getMyApplication() {
		return myApplication;
	}

	public SharePreferenceUtil getUtil() {
		return util;
	}

	private BroadcastReceiver standbyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			util.setIsStart(true);
			LogUtils.i("======待机状态1" + util.getIsStart());
		}
	};
	private BroadcastReceiver bootReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			util.setIsStart(false);
			LogUtils.i("======待机状态2" + util.getIsStart());
		}
	};

	// 消息数量
	int numberOfMessages = 0;

	/**
	 * 对聊天消息的处理
	 * 
	 * @param testMessage
	 *            聊天内容
	 * @param currentUserId
	 *            当前聊天对象的ID
	 * @param state
	 *            是否震动和响铃提示
	 */
	public void processTheMessage(final TestMessage testMessage,
			final String currentUserId, final boolean state) {
		// A message whose content is exactly "10000" is ignored: nothing is saved and no alert is
		// given. The content must be non-null.
		if (!testMessage.getContent().equals("10000")) {
			LogUtils.i("===============用户Id" + util.getId());
			final ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			final RecentChatEntity recentChatEntity = new RecentChatEntity();
			// The recent-chat preview defaults to the raw content. Voice and image messages
			// replace it with a label.
			recentChatEntity.setMessage(testMessage.getContent());
			// Text, voice, image and gif messages continue to the sender lookup below.
			// userRequest, giftRequest and unreadSys each return early.
			if (MessageContentType.text.equals(testMessage
					.getMessageContentType())) {
				chatMsgEntity.setType("text");
			} else if (MessageContentType.radio.equals(testMessage
					.getMessageContentType())) {
				chatMsgEntity.setType("radio");
				chatMsgEntity.setRadiotime(testMessage.getRadiotime());
				recentChatEntity.setMessage("[语音]");
			} else if (MessageContentType.gif.equals(testMessage
					.getMessageContentType())) {
				// gif 消息不单独处理，按普通消息保存
			} else if (MessageContentType.image.equals(testMessage
					.getMessageContentType())) {
				chatMsgEntity.setType("image");
				recentChatEntity.setMessage("[图片]");
				chatMsgEntity.setSourceImg(testMessage.getSourceImg());
			} else if (MessageContentType.userRequest.equals(testMessage
					.getMessageContentType())) {
				LogUtils.i("userRequest" + testMessage.getContent());
				ParsingJson parsingJson = new ParsingJson();
				User user = parsingJson.setFriendRequestJson(testMessage
						.getContent());
				// A status of "0" adds a request entry carrying the per-sender count. Any other
				// status removes the stored request first.
				if (user.getRequestStatus().equals("0")) {
					numberOfMessages = addMessageNumber(user.getUser_id(), true);
					RecentChatEntity myRequest = new RecentChatEntity(
							user.getUser_id(),
							user.getUser_usingPicUrl(), user.getUser_nickName(),
							user.getExpireTime(), null, user.getUser_gender(),
							user.getUser_age(), user.getUser_school(),
							user.getUser_introduction(), "1",
							user.getFriendRequestId(), numberOfMessages, "2");
					messageDB.addRecentSession(myRequest, getUtil().getId());
				} else {
					boolean state2 = messageDB.removeBuddyRequest(util.getId(),
							user.getUser_id(), "1");
					// The friendship session is written only if a stored request was actually
					// removed.
					if (state2) {
						RecentChatEntity recentChatEntityBoth = new RecentChatEntity();
						recentChatEntityBoth.setId(user.getUser_id());
						recentChatEntityBoth.setName(user.getUser_nickName());
						recentChatEntityBoth.setMessage("恭喜你们成为好友了,常联系呦");
						recentChatEntityBoth.setFaceImg(user
								.getUser_usingPicUrl());
						recentChatEntityBoth.setNumber(0);
						recentChatEntityBoth.setMessageType("0");
						recentChatEntityBoth.setState(null);
						recentChatEntityBoth.setTime(testMessage.getSendtime());
						// Upsert: add the session if none exists for this id, otherwise update it
						// in place.
						RecentChatEntity recentChatEntity2 = messageDB
								.queryASingleSessionRecently(user.getUser_id());
						if (recentChatEntity2 == null) {
							messageDB.addRecentSession(recentChatEntityBoth,
									util.getId());
						} else {
							messageDB.changesInRecentSessionsTable(
									recentChatEntityBoth, util.getId());
						}
						if (myApplication.getRecentChatAdapter() != null) {
							List<RecentChatEntity> list = messageDB
									.querySessionRecently(util.getId(), "0");
							myApplication.getRecentChatAdapter().setData(list);
						}
					}
				}

				LogUtils.i("userRequest" + user.getUser_nickName());
				// Friend requests always alert, whatever the state argument is.
				vibrationAndSound();
				return;
			} else if (MessageContentType.giftRequest.equals(testMessage
					.getMessageContentType())) {
				chatMsgEntity.setType("text");
				recentChatEntity.setMessage(testMessage.getContent());
				// Uses the user carried in the message instead of the friends list. setMessage
				// dereferences it, so it must not be null.
				setMessage(recentChatEntity, chatMsgEntity, testMessage,
						testMessage.getSenderId(), currentUserId,
						testMessage.getUser(), state);
				return;
			} else if (MessageContentType.unreadSys.equals(testMessage
					.getMessageContentType())) {
				// System notices skip setMessage. They are saved with messageId 0, an unread count
				// fixed at 1, no time-interval state and no alert.
				chatMsgEntity.setId(testMessage.getSenderId());
				chatMsgEntity.setMessageId(0);
				chatMsgEntity.setPic("应用头像");
				chatMsgEntity.setContent(testMessage.getContent());
				chatMsgEntity.setType("text");
				chatMsgEntity.setDate(testMessage.getSendtime());
				chatMsgEntity.setComMeg(true);
				messageDB.saveMsg(util.getId(), chatMsgEntity);

				recentChatEntity.setId(testMessage.getSenderId());
				recentChatEntity.setName("系统消息");
				recentChatEntity.setFaceImg("应用头像");
				recentChatEntity.setNumber(1);
				recentChatEntity.setMessageType("0");
				recentChatEntity.setMessage(testMessage.getContent());
				recentChatEntity.setState(null);
				recentChatEntity.setTime(testMessage.getSendtime());
				RecentChatEntity recentChatEntity2 = messageDB
						.queryASingleSessionRecently(testMessage.getSenderId());
				if (recentChatEntity2 == null) {
					messageDB.addRecentSession(recentChatEntity, util.getId());
				} else {
					messageDB.changesInRecentSessionsTable(recentChatEntity,
							util.getId());
				}
				return;
			}

			final User user = getMessageDB().queryFriendsList(
					testMessage.getSenderId(), getUtil().getId());

			final String sendId = testMessage.getSenderId();
			LogUtils.i("=====" + recentChatEntity + "==" + chatMsgEntity
					+ "==" + testMessage + "==" + sendId + "==" + currentUserId
					+ "==" + user + "==" + state);
			// 好友列表中没有发送者时先从服务器获取其资料
			if (user == null) {
				if (recentChatEntity != null && chatMsgEntity != null) {
					GetUser(recentChatEntity, chatMsgEntity, testMessage,
							sendId, currentUserId, user, state);
				} else {
					Toast.makeText(this, "GetUser", 1000).show();
				}
			} else {
				if (recentChatEntity != null && chatMsgEntity != null) {
					setMessage(recentChatEntity, chatMsgEntity, testMessage,
							sendId, currentUserId, user, state);
				} else {
					Toast.makeText(this, "setMessage", 1000).show();
				}
			}

		}
	}

	/**
	 * user must be non-null. Saves the message, updates the open chat or the unread counter,
	 * upserts the recent session, and alerts only when state is true.
	 */
	public void setMessage(RecentChatEntity recentChatEntity,
			ChatMsgEntity chatMsgEntity, TestMessage testMessage,
			String sendId, String currentUserId, User user, boolean state) {
		// This call updates the stored reference time, so call it exactly once per message.
		String timeIntervalStates = timeIntervalBetween();

		chatMsgEntity.setId(sendId);
		chatMsgEntity.setMessageId(testMessage.getMessageId());
		chatMsgEntity.setPic(user.getUser_usingPicUrl());
		chatMsgEntity.setContent(testMessage.getContent());
		chatMsgEntity.setDate(testMessage.getSendtime());
		chatMsgEntity.setComMeg(true);
		chatMsgEntity.setTimeIntervalState(timeIntervalStates);
		messageDB.saveMsg(getUtil().getId(), chatMsgEntity);

		// When the sender is the open conversation, the message is appended in memory and the list
		// scrolls to its last row. The unread count stays 0.
		if (sendId.equals(currentUserId)) {
			if (myApplication.getmDataArrays() != null) {
				myApplication.getmDataArrays().add(chatMsgEntity);
			}
			if (myApplication.getChatMsgViewAdapter() != null) {
				myApplication.getChatMsgViewAdapter().setData(
						myApplication.getmDataArrays());
			}
			if (myApplication.getChatListView() != null) {
				myApplication.getChatListView().setSelection(
						myApplication.getChatListView().getCount() - 1);
			}
			numberOfMessages = 0;
		} else {
			numberOfMessages = addMessageNumber(sendId, false);
		}

		recentChatEntity.setId(sendId);
		recentChatEntity.setName(user.getUser_nickName());
		recentChatEntity.setFaceImg(user.getUser_usingPicUrl());
		recentChatEntity.setNumber(numberOfMessages);
		recentChatEntity.setMessageType("0");
		recentChatEntity.setState(null);
		recentChatEntity.setTime(testMessage.getSendtime());
		RecentChatEntity recentChatEntity2 = messageDB
				.queryASingleSessionRecently(sendId);
		if (recentChatEntity2 == null) {
			messageDB.addRecentSession(recentChatEntity, util.getId());
		} else {
			messageDB.changesInRecentSessionsTable(recentChatEntity,
					util.getId());
		}
		LogUtils.i("===============用户Idqqq" + util.getId());
		if (myApplication.getRecentChatAdapter() != null) {

			List<RecentChatEntity> list = messageDB.querySessionRecently(
					util.getId(), "0");
			myApplication.getRecentChatAdapter().setData(list);
		}
		if (state) {
			vibrationAndSound();
		}

	}

	/**
	 * Counts unread items per sender under the logged-in id. Example: the first message from A
	 * returns 1 and the second returns 2. The counts live only in memory. getTv_messageNumber()
	 * must already be set.
	 */
	public int addMessageNumber(String sendId, boolean requestOrMessage) {
		if (myApplication.getBeanMap().get(util.getId()) == null) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			myApplication.getBeanMap().put(util.getId(), map);
		}
		if (myApplication.getBeanMap().get(util.getId()).get(sendId) != null) {
			myApplication.getBeanMap()
					.get(util.getId())
					.put(sendId,
							myApplication.getBeanMap().get(util.getId())
									.get(sendId) + 1);
		} else {
			myApplication.getBeanMap().get(util.getId()).put(sendId, 1);
		}
		numberOfMessages = myApplication.getBeanMap().get(util.getId())
				.get(sendId);
		myApplication.getTv_messageNumber().setVisibility(View.VISIBLE);
		// true shows the friend-request marker and false shows the new-message marker.
		if (requestOrMessage) {
			if (myApplication.getTv_friend_request_prompt() != null) {
				myApplication.getTv_friend_request_prompt().setVisibility(
						View.VISIBLE);
			}
		} else {
			if (myApplication.getTv_my_news_prompt() != null) {
				myApplication.getTv_my_news_prompt()
						.setVisibility(View.VISIBLE);
			}
		}
		return numberOfMessages;
	}

	/**
	 * The player releases itself when playback completes. When the sound is off, a player is still
	 * created and released immediately.
	 */
	public void vibrationAndSound() {
		if (util.isVoiceReminder()) {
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
		if (util.isVibrator()) {
			Vibrator mVibrator;
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Wait 100 ms, vibrate 400, pause 100, vibrate 400. A repeat index of -1 plays the
			// pattern once.
			long[] pattern = { 100, 400, 100, 400 };
			mVibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * 跟上一条消息发送的时间间隔 用于作出设置时间状态
	 * 
	 * @return
	 */
	public String timeIntervalBetween() {

		String timeIntervalStates = "";

		String date = MyDate.getTime();
		// On a new day the reference is reset and the message always counts as AFTER.
		if (!MyDate.getDMy().equals(util.getDmy())) {
			getUtil().setTimeBetween(date);
			timeIntervalStates = Constants.AFTER_5_MINUTES;
			util.setDmy(MyDate.getDMy());
		} else {
			// Both values must parse as integers. Example: reference 1230 and now 1234 give 4,
			// which is within. Now 1235 gives 5, which is after, and the reference becomes 1235.
			int startDate = Integer.valueOf(date);
			int endDate = Integer.valueOf(getUtil().getTimeBetween());
			int countDate = startDate - endDate;
			if (countDate < 5 && countDate > -5) {
				timeIntervalStates = Constants.WITHIN_FIVE_MINUTES;
			} else {
				util.setTimeBetween(date);
				timeIntervalStates = Constants.AFTER_5_MINUTES;
			}
		}
		return timeIntervalStates;
	}

	/**
	 * 获取用户信息，并且添加到朋友列表，在保存消息的信息到数据库
	 * 
	 * @param recentChatEntity
	 * @param chatMsgEntity
	 * @param testMessage
	 * @param sendId
	 * @param currentUserId
	 * @param user
	 * @param state
	 */
	private void GetUser(final RecentChatEntity recentChatEntity,
			final ChatMsgEntity chatMsgEntity, final TestMessage testMessage,
			final String sendId, final String currentUserId, final User user,
			final boolean state) {
		// POSTs uid=sendId. If the parsed user is null, the message is dropped without being
		// saved.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", sendId);
		String url = Constants.GETUSER;

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("获取用户资料失败： " + arg0);
						// 取不到资料也保存并显示消息
						setMessage(recentChatEntity, chatMsgEntity, testMessage,
								sendId, currentUserId, new User(), state);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("获取用户资料返回的是： " + responseInfo.result);
						ParsingJson json = new ParsingJson();
						User user = json.setUserJson(responseInfo.result);
						List<User> list = new ArrayList<User>();
						if (user != null) {
							list.add(user);
							LogUtils.i("添加好友" + user.getUser_nickName());
							// The sender is stored in the friends list, so later messages take the
							// local path.
							getMessageDB().addBuddyList(list, 1,
									getUtil().getId());
							LogUtils.i("=====qq" + recentChatEntity + "=="
									+ chatMsgEntity + "==" + testMessage + "=="
									+ sendId + "==" + currentUserId + "=="
									+ user + "==" + state);

							setMessage(recentChatEntity, chatMsgEntity,
									testMessage, sendId, currentUserId, user,
									state);
						}
					}
				});

	}

	/**
	 * 重连的提示对话框
	 * 
	 * @param context
	 * @param string
	 */
	public void reconnectionDialog(final Context context, String string) {
		// Confirming clears the stored profile with empty strings, stops the push and message
		// services, and opens login.
		ReconnectionDialog.Builder builder = new ReconnectionDialog.Builder(context);
		builder.setMessage(string);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				getUtil().setId("");
				getUtil().setName("");
				getUtil().setFaceImg("");
				getUtil().setPasswd("");
				getUtil().setSchool("");
				getUtil().setcity("");
				getUtil().setInterests("");
				getUtil().setStars("");
				getUtil().setMovies("");
				getUtil().setMusic("");
				getUtil().setChumodi("");
				getUtil().setBooks("");
				dialog.dismiss();
				MessageManager.getInstance().stopService(MyActivity.this);
				Intent intent2 = new Intent(MyActivity.this,
						GetMsgService.class);
				stopService(intent2);
				Intent mIntent = new Intent(MyActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
				// Ends the process with System.exit(0), so this must stay the last step.
				MyApplication.getInstance().exit();
			}
		});
		builder.create().show();

	}

	/**
	 *  退出
	 * 
	 * @param exit
	 */
	public void exit(String exit) {
		LogUtils.i("====exit===" + getUtil().getId());
		getUtil().setReconnection(false);
		String urlString = Constants.CLOSE_URL;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("cmd", exit);
		params.addBodyParameter("userId", getUtil().getId());
		http.send(HttpRequest.HttpMethod.POST, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {// 取得链接
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("====exit===" + arg0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i("====exit===" + arg0.result);

					}
				});
	}
}
