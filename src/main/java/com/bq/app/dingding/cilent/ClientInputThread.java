package com.bq.app.dingding.cilent;

import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.util.ParsingJson;
import com.lidroid.xutils.util.LogUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

/**
 * Reads length-prefixed UTF strings from the socket: first login-id messages until one contains
 * "||android", then JSON messages, each passed to the listener.
 */
public class ClientInputThread extends Thread {
	private boolean isStart = true;
	private Socket socket;
	private DataInputStream dis;
	private boolean bStart = true;
	public ClientInputThread(Socket socket) {
		this.socket = socket;
		try {
			dis = new DataInputStream(socket.getInputStream());
		} catch (IOException e) {
		}
	}

	private MessageListener messageListener;

	public void setMessageListener(
			MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	@Override
	public void run() {
		try {
			while (isStart) {
				// Each binding line, including the one ending the phase, is delivered as a login
				// id; the listener must be set before start().
				while (bStart) {
					String msg="";
					try {
						msg = dis.readUTF();
						LogUtils.i("======接收绑定信息"+msg);
						if(msg.contains("||android")){
							
							bStart = false;
							}
						TestMessage testMessage = new TestMessage();
						testMessage.setLoginId(msg);
						messageListener.Message(testMessage);
						
					} catch (UnsupportedEncodingException e) {

					}
					
				}
				// Any exception here, including the peer closing the stream, ends both loops and
				// closes the input stream, and with it the socket.
				String content = dis.readUTF();
				LogUtils.i("====content====="+content);
				
				TestMessage testMessage=read(content);
				messageListener.Message(testMessage);
				
			}
			dis.close();
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			// Closing the socket's input stream closes the socket, so the service's heartbeat
			// sees the failure and reconnects.
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e1) {
				}
			}
			this.isStart = false;
			this.bStart = false;
		}
	}

	private TestMessage read(String command) {
		ParsingJson json = new ParsingJson();
		return json.getMessage(command);
	}

	/* 将inputstream转化为byte数组
	 * Polls available() up to 50 times; returns null if the limit is reached.
	 */
	public static byte[] inputStreamToByte(InputStream in) throws Exception {
		byte[] datas = null;
		int available = 0;
		int i = 0;
		do {
			available = in.available();
			// The counter is checked before available(), so at most 49 polls run and a stream that
			// stays empty yields null.
			if (++i >= 50) {
				break;
			}
			if (available != 0) {
				datas = new byte[available];
				// A single read may fill fewer bytes than available() reported; the rest of the
				// array stays zero.
				in.read(datas);
				break;
			}
		} while (true);
		return datas;
	}
}
