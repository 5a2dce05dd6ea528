/*
 * Connects the chat socket with a 5000 ms timeout and, on success, builds input and output threads
 * over it. The bind bytes are handed to the output thread before either thread starts, and only
 * when a user id is stored. A false return means this attempt started no threads.
 */
package com.bq.app.dingding.cilent;

import com.bq.app.dingding.activity.MyApplication;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 聊天长连接：每次 start() 新建一个 socket，并启动收、发线程。
 * 连上后先发送绑定信息"用户id||android"（原始 UTF-8 字节），服务器回送同样一行结束绑定阶段。
 */
public class Client {

	private String ip;
	private int port;
	private Socket client;
	private ClientInputThread clientInputThread;
	private ClientOutputThread clientOutputThread;

	public Client(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	/** 连接服务器，返回是否连上 **/
	public boolean start() {
		// A new Socket is made on each call; after a failed connect, the thread fields still hold
		// those of the previous start.
		client = new Socket();
		try {
			client.connect(new InetSocketAddress(ip, port), 5000);
		} catch (IOException e) {
			LogUtils.i("=====socket连接失败" + e);
			return false;
		}
		clientInputThread = new ClientInputThread(client);
		clientOutputThread = new ClientOutputThread(client);
		// 绑定登录用户，放在线程启动之前，保证第一次循环就发出
		String userId = new SharePreferenceUtil(MyApplication.getInstance(), Constants.SAVE_USER).getId();
		// With no stored id, no bind bytes are queued.
		if (userId != null) {
			try {
				clientOutputThread.setByte((userId + "||android").getBytes("UTF-8"));
			} catch (IOException e) {
			}
		}
		clientInputThread.start();
		clientOutputThread.start();
		return true;
	}

	public Socket getClient() {
		return client;
	}

	public ClientInputThread getClientInputThread() {
		return clientInputThread;
	}

	public ClientOutputThread getClientOutputThread() {
		return clientOutputThread;
	}
}
