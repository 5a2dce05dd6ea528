/*
 * Shows the message tab: one list view that switches between recent chat sessions, requests the
 * user sent and requests the user received, read from the local MessageDB as types "0", "1" and
 * "2" for the saved user id. onCreate runs init to inject views, open the database and set the two
 * prompt markers, then builds both adapters. onResume loads the chat sessions, and that load also
 * stores the empty view that every tab handler writes to. Popup menu items go through itemsOnClick
 * to clear, ignore or accept entries; accepting posts to the server and then rewrites the local
 * tables and the badges held by MyApplication.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.RecentChatAdapter;
import com.bq.app.dingding.adapter.UserRequestAdapter;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.EditorPopupWindow;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.MyDate;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends Activity {

	@ViewInject(R.id.btn_editor)
	private Button btn_editor;

	@ViewInject(R.id.btn_friends)
	private Button btn_friends;

	@ViewInject(R.id.lv_recentSessionList)
	private ListView lv_recentSessionList;

	@ViewInject(R.id.tv_my_news)
	private TextView tv_my_news;

	@ViewInject(R.id.fl_my_news)
	private FrameLayout fl_my_news;

	@ViewInject(R.id.tv_my_request)
	private TextView tv_my_request;

	@ViewInject(R.id.tv_friend_request)
	private TextView tv_friend_request;

	@ViewInject(R.id.fl_friend_request)
	private FrameLayout fl_friend_request;

	@ViewInject(R.id.tv_friend_request_prompt)
	private TextView tv_friend_request_prompt;

	@ViewInject(R.id.tv_my_news_prompt)
	private TextView tv_my_news_prompt;

	private EditorPopupWindow editorPopupWindow;

	private RecentChatAdapter recentChatAdapter;

	private UserRequestAdapter userRequestAdapter;

	/**
	 * Holds the rows on screen; each tab switch or menu action empties it and points it at a fresh
	 * query result.
	 */
	private List<RecentChatEntity> list = new ArrayList<RecentChatEntity>();

	private MessageDB messageDB;
	private MyApplication myApplication;
	/**
	 * Supplies the current user's id, which keys every database query here and the per-user map in
	 * MyApplication.
	 */
	private SharePreferenceUtil util = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_message);
		MyApplication.getInstance().addActivity(this);
		// init must run first, because it sets messageDB and myApplication, which both adapters
		// below receive.
		init();
		recentChatAdapter = new RecentChatAdapter(getActivity(), list,
				messageDB);
		// Registered with the application so the chat adapter can be reached from outside this
		// activity.
		myApplication.setRecentChatAdapter(recentChatAdapter);
		// Both adapters start from the same list instance; later each is handed its own query
		// result through setData.
		userRequestAdapter = new UserRequestAdapter(getActivity(), list,
				myApplication, messageDB);
	}

	public Activity getActivity() {
		return this;
	}

	public void init() {
		ViewUtils.inject(getActivity());
		util = new SharePreferenceUtil(getActivity(), Constants.SAVE_USER);
		myApplication = (MyApplication) getApplicationContext();
		messageDB = new MessageDB(getActivity());
		// The application keeps these prompt views, and the handlers below reach them again
		// through its getters to show or hide them.
		myApplication.setTv_my_news_prompt(tv_my_news_prompt);
		myApplication.setTv_friend_request_prompt(tv_friend_request_prompt);

		// A count of zero for type "0" hides the chat prompt, and any other count, e.g. 3, shows
		// it; the same rule is applied to type "2" below.
		int messageCount = messageDB.messageNumber(util.getId(), "0");
		if (messageCount == 0) {
			tv_my_news_prompt.setVisibility(View.GONE);
		} else {
			tv_my_news_prompt.setVisibility(View.VISIBLE);
		}
		int friendRequestCount = messageDB.messageNumber(util.getId(), "2");
		if (friendRequestCount == 0) {
			tv_friend_request_prompt.setVisibility(View.GONE);
		} else {
			tv_friend_request_prompt.setVisibility(View.VISIBLE);
		}

		// itemsOnClick is set by a field initializer, so it is already assigned when the popup is
		// built here.
		editorPopupWindow = new EditorPopupWindow(getActivity(), itemsOnClick);

	}

	/**
	 * Reloads the list with sessions of msgType and reattaches the chat adapter; it also looks up
	 * and stores emptyView, which the tab handlers use, and since onResume calls it the field is
	 * set before any click.
	 */
	public void initData(String msgType) {
		// Empties the old list in place before the field is pointed at the new query result.
		if (list != null) {
			list.clear();
		}
		list = messageDB.querySessionRecently(util.getId(), msgType);
		recentChatAdapter.setData(list);
		lv_recentSessionList.setAdapter(recentChatAdapter);
		emptyView = (TextView) this.findViewById(R.id.msg_emp);
		emptyView.setText("还没有人给你发消息哦");
		lv_recentSessionList.setEmptyView(emptyView);

	}

	private TextView emptyView;

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume resets the screen to the chat tab: type "0" sessions, the chat label
		// highlighted, and the other two labels white with black text.
		editorPopupWindow.myMessage();
		initData("0");
		tv_my_news.setBackgroundResource(R.color.gaem_one_color);
		tv_my_news.setTextColor(0xFFFFFFFF);
		tv_my_request.setBackgroundResource(R.color.white);
		tv_my_request.setTextColor(0xFF000000);
		tv_friend_request.setBackgroundResource(R.color.white);
		tv_friend_request.setTextColor(0xFF000000);
	}

	@OnClick(R.id.btn_friends)
	public void friends(View v) {
		Intent intent = new Intent(getActivity(), FriendsActivity.class);
		startActivity(intent);
	}

	/**
	 * Repeats the resume path for the chat tab; the empty text is blanked first and set again once
	 * the adapter is attached.
	 */
	@OnClick(R.id.btn_mynews)
	public void myNews(View v) {
		editorPopupWindow.myMessage();
		emptyView.setText("");
		tv_my_news.setBackgroundResource(R.color.gaem_one_color);
		tv_my_news.setTextColor(0xFFFFFFFF);
		tv_my_request.setBackgroundResource(R.color.white);
		tv_my_request.setTextColor(0xFF000000);
		tv_friend_request.setBackgroundResource(R.color.white);
		tv_friend_request.setTextColor(0xFF000000);
		if (list != null) {
			list.clear();
		}
		list = messageDB.querySessionRecently(util.getId(), "0");
		recentChatAdapter.setData(list);
		lv_recentSessionList.setAdapter(recentChatAdapter);
		emptyView.setText("还没有人给你发消息哦");
	}

	/**
	 * Shows type "1" rows through the request adapter, which also receives the type, and moves the
	 * label highlight to this tab.
	 */
	@OnClick(R.id.btn_mysend)
	public void myRequest(View v) {
		editorPopupWindow.myRequest();
		emptyView.setText("");
		tv_my_request.setBackgroundResource(R.color.gaem_one_color);
		tv_my_request.setTextColor(0xFFFFFFFF);
		tv_my_news.setBackgroundResource(R.color.white);
		tv_my_news.setTextColor(0xFF000000);
		tv_friend_request.setBackgroundResource(R.color.white);
		tv_friend_request.setTextColor(0xFF000000);
		if (list != null) {
			list.clear();
		}
		list = messageDB.querySessionRecently(util.getId(), "1");
		userRequestAdapter.setData(list, "1");
		lv_recentSessionList.setAdapter(userRequestAdapter);
		emptyView.setText("你还没有给其他人发送好友请求");
	}

	/**
	 * Shows received requests, type "2", through the request adapter; this handler is bound to the
	 * label itself, not to a button.
	 */
	@OnClick(R.id.tv_friend_request)
	public void friendRequest(View v) {
		editorPopupWindow.friendRequest();
		emptyView.setText("");
		tv_friend_request.setBackgroundResource(R.color.gaem_one_color);
		tv_friend_request.setTextColor(0xFFFFFFFF);
		tv_my_news.setBackgroundResource(R.color.white);
		tv_my_news.setTextColor(0xFF000000);
		tv_my_request.setBackgroundResource(R.color.white);
		tv_my_request.setTextColor(0xFF000000);
		if (list != null) {
			list.clear();
		}
		list = messageDB.querySessionRecently(util.getId(), "2");
		userRequestAdapter.setData(list, "2");
		lv_recentSessionList.setAdapter(userRequestAdapter);
		emptyView.setText("还没有人给你发送好友请求");
	}

	@OnClick(R.id.btn_editor)
	public void editor(View v) {
		editorPopupWindow.showAsDropDown(v);
	}

	/**
	 * Posts the user id with result "1"; only a reply equal to Constants.RECEIVE_THE_SUCCESS leads
	 * to local changes, all made inside the callback.
	 */
	public void surefriend() {
		String url = Constants.SUREFRIEND;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", util.getId());
		params.addBodyParameter("result", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("同意所有好友请求" + responseInfo.result);
						if (responseInfo.result.equals(Constants.RECEIVE_THE_SUCCESS)) {
							List<RecentChatEntity> list = messageDB
									.querySessionRecently(util.getId(), "2");

							// 将好友请求的所有消息 加为好友
							for (RecentChatEntity rEntity : list) {
								// For each received request, its row is removed and the sender's
								// counter in the user's map is set to 0 when that map exists.
								messageDB.removeBuddyRequest(util.getId(),
										rEntity.getId(), "2");

								if (myApplication.getBeanMap().get(
										util.getId()) != null) {
									myApplication.getBeanMap()
											.get(util.getId())
											.put(rEntity.getId(), 0);
								}
								rEntity.setId(rEntity.getId());
								rEntity.setName(rEntity.getName());
								// The entity is reused as a chat session of type "0" with zero
								// unread, the current time and an acceptance message.
								rEntity.setMessage("已经成功添加您为好友");
								rEntity.setFaceImg(rEntity.getFaceImg());
								rEntity.setNumber(0);
								rEntity.setMessageType("0");
								rEntity.setState(null);
								rEntity.setTime(MyDate.getDateEN());
								rEntity.setSchool(rEntity.getSchool());
								rEntity.setIntroduction(rEntity
										.getIntroduction());
								// Chooses between insert and update by whether a session row for
								// this sender is already stored.
								RecentChatEntity recentChat = messageDB
										.queryASingleSessionRecently(rEntity
												.getId());
								if (recentChat == null) {
									messageDB.addRecentSession(rEntity,
											util.getId()); // 添加最近会话表
								} else {
									messageDB.changesInRecentSessionsTable(
											rEntity, util.getId()); // 改变最近会话表
								}
								User user = messageDB.queryFriendsList(
										rEntity.getId(), util.getId());
								// A sender already in the friends list is not added again;
								// otherwise a User is built from the session fields and passed to
								// addBuddyList with 1.
								if (user == null) {
									User user2 = new User();
									user2.setUser_id(rEntity.getId());
									user2.setUser_nickName(rEntity.getName());
									user2.setUser_usingPicUrl(rEntity
											.getFaceImg());
									List<User> userList = new ArrayList<User>();
									userList.add(user2);
									messageDB.addBuddyList(userList, 1,
											util.getId()); // 将好友请求的来源加入到好友列表
								}
							}
							// The request prompt is hidden, and the tab badge follows the total
							// still counted in the database: 0 hides it, 2 shows it.
							myApplication.getTv_friend_request_prompt()
									.setVisibility(View.GONE);
							int count = messageDB.messageTotalNumber(util
									.getId());
							if (count == 0) {
								myApplication.getTv_messageNumber()
										.setVisibility(View.GONE);
							} else {
								myApplication.getTv_messageNumber()
										.setVisibility(View.VISIBLE);
							}

							if (list != null) {
								list.clear();
							}
							// Reloads type "2" rows after the loop removed them and hands them to
							// the request adapter.
							list = messageDB.querySessionRecently(
									util.getId(), "2");
							userRequestAdapter.setData(list, "2");
						}
					}
				});
	}

	/**
	 * Each menu item first dismisses the popup, then acts on the rows of one type for the current
	 * user.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			editorPopupWindow.dismiss();
			switch (v.getId()) {

			// Clearing chat messages also clears the in-memory counters. The chat marker is
			// hidden; the tab badge follows the total left, because requests can still be unread.
			case R.id.tv_clear_message:
				messageDB.emptyMessage(util.getId(), "0");
				if (myApplication.getBeanMap().get(util.getId()) != null) {
					myApplication.getBeanMap().get(util.getId()).clear();
				}
				myApplication.getTv_messageNumber().setVisibility(messageDB.messageTotalNumber(util.getId()) > 0 ? View.VISIBLE : View.GONE);
				myApplication.getTv_my_news_prompt().setVisibility(View.GONE);
				if (list != null) {
					list.clear();
				}
				list = messageDB.querySessionRecently(util.getId(), "0");
				recentChatAdapter.setData(list);
				break;
			case R.id.tv_ignore_all_unread:
				// Drops unread state in the database and in the in-memory counters, then hides the
				// chat prompt and recomputes the badge from the remaining total, as in the clear
				// case.
				messageDB.ignoreAllUnread(util.getId());
				if (myApplication.getBeanMap().get(util.getId()) != null) {
					myApplication.getBeanMap().get(util.getId()).clear();
				}
				myApplication.getTv_my_news_prompt().setVisibility(View.GONE);
				int count = messageDB.messageTotalNumber(util.getId());
				if (count == 0) {
					myApplication.getTv_messageNumber().setVisibility(
							View.GONE);
				} else {
					myApplication.getTv_messageNumber().setVisibility(
							View.VISIBLE);
				}
				if (list != null) {
					list.clear();
				}
				list = messageDB.querySessionRecently(util.getId(), "0");
				recentChatAdapter.setData(list);
				break;

			case R.id.tv_to_empty_my_request:
				// Clearing sent or received requests only touches the database and the shown list;
				// prompts and counters are left as they are.
				messageDB.emptyMessage(util.getId(), "1");
				if (list != null) {
					list.clear();
				}
				list = messageDB.querySessionRecently(util.getId(), "1");
				userRequestAdapter.setData(list, "1");
				break;

			case R.id.tv_empty_the_friend_request:
				messageDB.emptyMessage(util.getId(), "2");
				if (list != null) {
					list.clear();
				}
				list = messageDB.querySessionRecently(util.getId(), "2");
				userRequestAdapter.setData(list, "2");
				break;

			case R.id.tv_agree_to_the_request:
				// Accepting is asynchronous; the list refreshes only after a successful reply.
				surefriend();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.i("MessageActivity销毁");
	}
}
