package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.bq.app.dingding.adapter.ChatMsgViewAdapter;
import com.bq.app.dingding.adapter.RecentChatAdapter;
import com.bq.app.dingding.cilent.Client;
import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.view.ChatListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Process-wide state: the client, screen views and adapters that screens register (null until they
 * do), and unread counts.
 */
public class MyApplication extends Application {
	
	private RecentChatAdapter recentChatAdapter;
	private static MyApplication instance;
	public Client client; // 客户对象

	private boolean isClientStart;

	private TextView tv_messageNumber;// 新消息提示
	private TextView tv_my_news_prompt;
	private TextView tv_friend_request_prompt;
	private ChatListView chatListView = null;
	private ChatMsgViewAdapter chatMsgViewAdapter = null;
	private List<ChatMsgEntity> mDataArrays = null;
	
	/**
	 * Logged-in user id, then sender id, then unread count. The counts live only in memory and are
	 * lost when the process ends.
	 */
	private Map<String, Map<String, Integer>> beanMap = new HashMap<String, Map<String, Integer>>();// 显示用户发过来的消息数量
	private Map<String, Map<String, Integer>> subMap = new HashMap<String, Map<String, Integer>>();// 显示用户发给另一个用户的消息数量数量
	// 只弱引用：已销毁的Activity可被回收，不再留在容器中
	private Set<Activity> activityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here so getInstance() returns the framework-created object from this point on.
		instance = this;
		client = new Client(Constants.SERVER_IP, Constants.SERVER_PORT);
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// System.gc() is only a request to the VM.
		System.gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated processes, so this path does not run on
		// devices.
		exit();
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public boolean isClientStart() {
		return isClientStart;
	}

	public void setClientStart(boolean isClientStart) {
		this.isClientStart = isClientStart;
	}

	public TextView getTv_messageNumber() {
		return tv_messageNumber;
	}

	public void setTv_messageNumber(TextView tv_messageNumber) {
		this.tv_messageNumber = tv_messageNumber;
	}

	public Map<String, Map<String, Integer>> getBeanMap() {
		return beanMap;
	}

	public Map<String, Map<String, Integer>> getSubMap() {
		return subMap;
	}

	public RecentChatAdapter getRecentChatAdapter() {
		return recentChatAdapter;
	}

	public void setRecentChatAdapter(final RecentChatAdapter recentChatAdapter) {
		this.recentChatAdapter = recentChatAdapter;
	}

	public TextView getTv_my_news_prompt() {
		return tv_my_news_prompt;
	}

	public void setTv_my_news_prompt(TextView tv_my_news_prompt) {
		this.tv_my_news_prompt = tv_my_news_prompt;
	}

	public TextView getTv_friend_request_prompt() {
		return tv_friend_request_prompt;
	}

	public void setTv_friend_request_prompt(TextView tv_friend_request_prompt) {
		this.tv_friend_request_prompt = tv_friend_request_prompt;
	}

	public ChatListView getChatListView() {
		return chatListView;
	}

	public void setChatListView(ChatListView chatListView) {
		this.chatListView = chatListView;
	}

	public ChatMsgViewAdapter getChatMsgViewAdapter() {
		return chatMsgViewAdapter;
	}

	public void setChatMsgViewAdapter(
			final ChatMsgViewAdapter chatMsgViewAdapter) {
		this.chatMsgViewAdapter = chatMsgViewAdapter;
	}

	public List<ChatMsgEntity> getmDataArrays() {
		return mDataArrays;
	}

	public void setmDataArrays(List<ChatMsgEntity> mDataArrays) {
		this.mDataArrays = mDataArrays;
	}


	
	/**
	 * 单例模式中获取唯一的MyApplication实例
	 * @return
	 */
	public static MyApplication getInstance(){
		// Called before onCreate, this builds a separate instance that has no Context attached and
		// shares no state with the real one.
		if(instance == null){
			instance = new MyApplication();
		}
		return instance;
	}
	
	/**
	 * 添加Activity到容器中
	 * @param activity
	 */
	public void addActivity(Activity activity){
		activityList.add(activity);
	}
	
	/**
	 * 遍历所有Activity并finish
	 */
	public void exit(){
		// Only activities passed to addActivity and still referenced get finished. System.exit(0)
		// then ends the process.
		for(Activity activity : activityList){
			activity.finish();
			LogUtils.i("===========Activity" + activity);
		}
		System.exit(0);
	}

}
