/*
 * Hosts five tabs in a TabHost, each running the activity at the same index in TABS, and keeps the
 * selected state of the tab buttons matched to the current tab. For a stored user id it starts
 * GetMsgService, initialises the push manager and fetches offline messages, then confirms them to
 * the server. Broadcast and offline messages alike are forwarded to GetMsgService through
 * processTheMessage. It also passes activity results to the current tab and turns Back into an
 * exit prompt.
 */
package com.bq.app.dingding.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.MessageContentType;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.listletter.OnTabActivityResultListener;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.view.dialog.CustomDialog;
import com.igexin.slavesdk.MessageManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 主界面：0 广场、1 消息、2 比赛（默认）、3 榜单、4 我
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Order must match tabButtons; the index is also the tab's tag, e.g. "2" for GameActivity.
	 */
	private static final Class<?>[] TABS = { SquareActivity.class,
			MessageActivity.class, GameActivity.class, ListActivity.class,
			MeActivity.class };

	// 新消息提示
	@ViewInject(R.id.tv_messageNumber)
	private TextView tv_messageNumber;

	private View[] tabButtons;
	private TabHost tabHost;
	private MyApplication myApplication;
	private MessageDB messageDB;
	private SharePreferenceUtil util;

	// GetMsgService 发来的消息（标签页的 Activity 不继承 MyActivity）
	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Registered only from onStart to onStop, so broadcasts sent while stopped are
				// missed here; any exception is logged and dropped.
				TestMessage tm = (TestMessage) intent
						.getSerializableExtra(Constants.MSGKEY);
				if (tm != null) {
					processTheMessage(tm);
				}
			} catch (Exception e) {
				LogUtils.e("处理消息失败: " + e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		myApplication = MyApplication.getInstance();
		messageDB = new MessageDB(this);
		util = new SharePreferenceUtil(this, Constants.SAVE_USER);
		// The badge view is shared through MyApplication; it starts visible only if
		// messageTotalNumber for the stored id is above 0.
		myApplication.setTv_messageNumber(tv_messageNumber);
		tv_messageNumber.setVisibility(messageDB.messageTotalNumber(util.getId()) > 0 ? View.VISIBLE : View.GONE);

		tabButtons = new View[] { findViewById(R.id.main_layout_piazza),
				findViewById(R.id.main_layout_message),
				findViewById(R.id.main_layout_game),
				findViewById(R.id.main_layout_list),
				findViewById(R.id.main_layout_me) };
		tabHost = getTabHost();
		for (int i = 0; i < TABS.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i))
					.setIndicator(String.valueOf(i))
					.setContent(new Intent(this, TABS[i])));
			tabButtons[i].setOnClickListener(this);
		}
		// Without a tabPage extra, index 2 is shown.
		setTab(getIntent().getIntExtra("tabPage", 2));

		// Runs only for a non-empty stored id, so without a login there is no service, push setup
		// or offline fetch.
		if (util.getId() != null && !"".equals(util.getId())) {
			startService(new Intent(this, GetMsgService.class));
			MessageManager.getInstance().initialize(getApplicationContext());
			GetUnreadMsg();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Without tabPage, a relaunch keeps the current tab, unlike the fallback to 2 in onCreate.
		setTab(intent.getIntExtra("tabPage", tabHost.getCurrentTab()));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabButtons.length; i++) {
			// Matched by identity, so only the five registered buttons switch tabs.
			if (tabButtons[i] == v) {
				setTab(i);
			}
		}
	}

	private void setTab(int index) {
		tabHost.setCurrentTab(index);
		for (int i = 0; i < tabButtons.length; i++) {
			// Selection is read back from the TabHost, so the buttons follow the tab it actually
			// shows.
			tabButtons[i].setSelected(i == tabHost.getCurrentTab());
		}
	}

	/**
	 * 标签页用 getParent().startActivityForResult，结果交回当前标签页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A current tab that does not implement OnTabActivityResultListener gets no result.
		Activity current = getCurrentActivity();
		if (current instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) current).onTabActivityResult(
					requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(MsgReceiver, new IntentFilter(Constants.ACTION));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Balances the registration in onStart.
		unregisterReceiver(MsgReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageDB.close();
	}

	// 返回键先交给这里，不让标签页把主界面关掉
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both down and up of Back are consumed so no tab sees it; the prompt opens once, on the
		// up event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.main_exit_message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.getInstance().exit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 离线消息：取回、保存、确认
	 */
	private void GetUnreadMsg() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.getUnreadMsg(util.getId()),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("获取未读消息失败: " + error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<ChatMsgEntity> list = new ParsingJson().getUnreadMsg(
								responseInfo.result, messageDB, util);
						for (ChatMsgEntity entity : list) {
							// valueOf throws for any type string not declared in
							// MessageContentType.
							MessageContentType type = MessageContentType.valueOf(entity.getType());
							// 图片是 "小图||原图"
							String[] content = MessageContentType.image.equals(type)
									? entity.getContent().split("\\|\\|")
									: new String[] { entity.getContent() };
							// An image body "a||b" splits into content[0] "a" and content[1] "b";
							// other types keep the whole body as content[0], with null as the
							// second part.
							processTheMessage(new TestMessage(entity.getId(),
									entity.getMessageId(), content[0],
									entity.getRadiotime(),
									content.length > 1 ? content[1] : null,
									entity.getRatio(), entity.getDate(), type));
						}
						// Only shows the badge; it is not hidden here when the count is 0.
						if (messageDB.messageTotalNumber(util.getId()) > 0) {
							tv_messageNumber.setVisibility(View.VISIBLE);
						}
						// Sent only after a successful fetch and after the loop forwards every
						// message; its result is only logged.
						new HttpUtils().send(HttpRequest.HttpMethod.POST,
								Constants.confirmUnreadMsg(util.getId()),
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error, String msg) {
										LogUtils.i("确认未读消息失败: " + error);
									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										LogUtils.i("确认未读消息: " + responseInfo.result);
									}
								});
					}
				});
	}

	/**
	 * 交给 GetMsgService 处理（保存、计数、提醒），同它在锁屏时的处理
	 */
	private void processTheMessage(TestMessage testMessage) {
		// The message rides in the start intent under MSGKEY; startService also delivers it to an
		// already running service.
		startService(new Intent(this, GetMsgService.class).putExtra(
				Constants.MSGKEY, testMessage));
	}
}
