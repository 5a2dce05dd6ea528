/*
 * 替身服务器的聊天 socket（stand-in for the backend's chat socket on port 9999, which can't be had）,
 * written from the contract (shared/server-api-1.md §5) and the app's cilent/ClientInputThread.
 * A connection sends its user id (raw bytes, "<uid>||android" or just the id, optionally with
 * writeUTF's length prefix); the server answers once with the frame "<uid>||android" and from then on
 * pushes chat / friend-request / gift frames, each in DataOutputStream.writeUTF framing. The urgent
 * heartbeat byte (0xFF) is ignored.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChatSocket extends Thread {
	private final ServerSocket server;
	private final Api api;
	/** 用户id → 最新绑定的连接 */
	private final Map<Integer, Conn> bound = new HashMap<Integer, Conn>();

	ChatSocket(String host, int port, Api api) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		this.api = api;
		setDaemon(true);
		setName("chat-socket-" + port);
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				new Conn(server.accept()).start();
			} catch (IOException e) {
				// 关闭时结束
			}
		}
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
		synchronized (bound) {
			for (Conn c : bound.values())
				c.close();
			bound.clear();
		}
	}

	boolean isOnline(int uid) {
		synchronized (bound) {
			return bound.containsKey(uid);
		}
	}

	/** 推送一帧；用户不在线或写失败返回 false */
	boolean push(int uid, String frame) {
		Conn c;
		synchronized (bound) {
			c = bound.get(uid);
		}
		return c != null && c.send(frame);
	}

	/** 退出登录：断开该用户的连接 */
	void unbind(int uid) {
		Conn c;
		synchronized (bound) {
			c = bound.remove(uid);
		}
		if (c != null)
			c.close();
	}

	private static final Pattern DIGITS = Pattern.compile("\\d+");

	/** 从客户端发来的字节中取出用户id，取不到返回 -1 */
	private int parseBind(byte[] b) {
		int off = 0;
		if (b.length >= 2 && (((b[0] & 0xFF) << 8) | (b[1] & 0xFF)) == b.length - 2)
			off = 2;
		StringBuilder sb = new StringBuilder();
		for (char c : new String(b, off, b.length - off, StandardCharsets.UTF_8).toCharArray())
			if (c >= 0x20 && c != 0xFFFD && c != 0xFF)
				sb.append(c);
		String text = sb.toString();
		String first = text.split(Pattern.quote("||"))[0].trim();
		if (first.matches("\\d+") && api.userExists(Integer.parseInt(first)))
			return Integer.parseInt(first);
		Matcher m = DIGITS.matcher(text);
		if (m.find() && m.group().length() < 10 && api.userExists(Integer.parseInt(m.group())))
			return Integer.parseInt(m.group());
		return -1;
	}

	private final class Conn extends Thread {
		private final Socket socket;
		private DataOutputStream out;
		private int uid = -1;
		private boolean ready;

		Conn(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				out = new DataOutputStream(socket.getOutputStream());
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream acc = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					acc.write(buf, 0, n);
					if (in.available() > 0)
						continue;
					int id = parseBind(acc.toByteArray());
					acc.reset();
					if (id < 0)
						continue;
					bind(id);
				}
			} catch (IOException e) {
				// 连接断开
			} finally {
				close();
			}
		}

		private void bind(int id) throws IOException {
			if (!ready) {
				// 客户端在 start() 返回后才设置监听器，稍等再回绑定帧
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				synchronized (this) {
					out.writeUTF(id + "||android");
					out.flush();
					ready = true;
				}
			}
			synchronized (bound) {
				if (uid >= 0 && uid != id)
					bound.remove(uid, this);
				uid = id;
				bound.put(id, this);
			}
			api.online(id);
		}

		synchronized boolean send(String frame) {
			if (!ready)
				return false;
			try {
				out.writeUTF(frame);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close() {
			synchronized (bound) {
				if (uid >= 0)
					bound.remove(uid, this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
