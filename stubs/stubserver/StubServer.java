/*
 * 替身服务器（stand-in for the app's backend, which can't be had）: the wmxh_mgr HTTP API on
 * http://host:httpPort/ and the chat socket on socketPort, in memory, written from the contract in
 * shared/server-api-1.md and server-api-2.md and the app's callers. This file is the HTTP core: a
 * small HTTP/1.1 server on a ServerSocket (the Douban search sends raw spaces and UTF-8 in its query,
 * which com.sun.net.httpserver refuses), urlencoded and multipart bodies, routing, and the uploaded
 * files served back. The endpoints are in Api, the socket in ChatSocket.
 * Alone: java -cp target/classes -Ddingding.http.port=8080 stubserver.StubServer
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	private static final Map<String, StubServer> RUNNING = new HashMap<String, StubServer>();
	private static final String CTRL = "/wmxh_mgr/phoneController/";

	private final String key;
	private final ServerSocket http;
	private final ChatSocket chat;
	private final Api api;
	/** 已接受、还开着的连接，stop() 时一并关闭 */
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());

	private StubServer(String host, int httpPort, int socketPort) throws IOException {
		key = host + ":" + httpPort + ":" + socketPort;
		api = new Api("http://" + host + ":" + httpPort + "/wmxh_mgr/upload/");
		http = new ServerSocket(httpPort, 50, InetAddress.getByName(host));
		try {
			chat = new ChatSocket(host, socketPort, api);
		} catch (IOException e) {
			http.close();
			throw e;
		}
		api.chat = chat;
		chat.start();
		Thread t = new Thread(() -> {
			while (!http.isClosed()) {
				try {
					Socket s = http.accept();
					open.add(s);
					// stop() 关 open 时还没加进来的连接由这里关，免得旧实例接着回请求
					if (http.isClosed()) {
						s.close();
						continue;
					}
					Thread c = new Thread(() -> serve(s));
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					// 关闭时结束
				}
			}
		}, "stub-http-" + httpPort);
		t.setDaemon(true);
		t.start();
	}

	/** 启动（同一组端口已在运行则返回它） */
	public static synchronized StubServer start(String host, int httpPort, int socketPort) {
		StubServer s = RUNNING.get(host + ":" + httpPort + ":" + socketPort);
		if (s != null)
			return s;
		try {
			s = new StubServer(host, httpPort, socketPort);
		} catch (IOException e) {
			throw new IllegalStateException("stub server can't start on " + host + ":" + httpPort
					+ "/" + socketPort + ": " + e, e);
		}
		RUNNING.put(s.key, s);
		return s;
	}

	public void stop() {
		synchronized (StubServer.class) {
			RUNNING.remove(key);
		}
		try {
			http.close();
		} catch (IOException e) {
		}
		synchronized (open) {
			for (Socket s : open)
				try {
					s.close();
				} catch (IOException e) {
				}
		}
		chat.close();
	}

	public static void main(String[] args) throws InterruptedException {
		String host = System.getProperty("dingding.server", "127.0.0.1");
		int hp = Integer.getInteger("dingding.http.port", 8080);
		int sp = Integer.getInteger("dingding.socket.port", 9999);
		start(host, hp, sp);
		System.out.println("stub server: http://" + host + ":" + hp + "/  chat socket " + host + ":" + sp);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(Socket sock) {
		try {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = new BufferedOutputStream(sock.getOutputStream());
			while (true) {
				String line = readLine(in);
				if (line == null)
					return;
				if (line.isEmpty())
					continue;
				int firstSpace = line.indexOf(' '), lastSpace = line.lastIndexOf(' ');
				// a request line is "METHOD target VERSION": a raw space in the target is malformed
				if (firstSpace < 0 || line.indexOf(' ', firstSpace + 1) != lastSpace)
					return;
				String method = line.substring(0, firstSpace);
				String target = lastSpace > firstSpace ? line.substring(firstSpace + 1, lastSpace) : line.substring(firstSpace + 1);
				Map<String, String> headers = new HashMap<String, String>();
				String headerLine;
				while ((headerLine = readLine(in)) != null && !headerLine.isEmpty()) {
					int colon = headerLine.indexOf(':');
					if (colon > 0)
						headers.put(headerLine.substring(0, colon).trim().toLowerCase(Locale.ROOT), headerLine.substring(colon + 1).trim());
				}
				if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				byte[] body = readBody(in, headers);
				Object[] response = handle(target, headers.get("content-type"), body);
				byte[] data = (byte[]) response[2];
				// Every HTTP/1.0 request closes the connection after its reply, even when the
				// client sent "Connection: keep-alive", because only the version suffix and a
				// "close" header are checked.
				boolean close = "close".equalsIgnoreCase(headers.get("connection")) || line.endsWith("/1.0");
				out.write(("HTTP/1.1 " + response[0] + "\r\nContent-Type: " + response[1] + "\r\nContent-Length: "
						+ data.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
				if (!"HEAD".equals(method))
					out.write(data);
				out.flush();
				if (close)
					return;
			}
		} catch (IOException e) {
			// 连接断开
		} finally {
			open.remove(sock);
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		// Any trailer fields after the last chunk are read and dropped, so they never reach the
		// header map.
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			while (true) {
				String size = readLine(in);
				int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0)
					break;
				b.write(readN(in, n));
				readLine(in);
			}
			String t;
			while ((t = readLine(in)) != null && !t.isEmpty()) {
			}
			return b.toByteArray();
		}
		String len = headers.get("content-length");
		// A request with neither chunked encoding nor Content-Length is taken to have an empty
		// body, so any bytes sent after its headers are read as the next request line.
		return len == null ? new byte[0] : readN(in, Integer.parseInt(len.trim()));
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0)
				throw new IOException("short body");
			off += r;
		}
		return b;
	}

	private static final Pattern DOUBAN = Pattern.compile("/v2/(book|music|movie)/search");

	/** → {状态行, Content-Type, 内容} */
	private Object[] handle(String target, String ctype, byte[] body) {
		String path = target, query = "";
		int q = target.indexOf('?');
		if (q >= 0) {
			path = target.substring(0, q);
			query = target.substring(q + 1);
		}
		path = path.replaceAll("/+", "/");
		Map<String, String> p = new HashMap<String, String>();
		Map<String, Api.Upload> files = new HashMap<String, Api.Upload>();
		form(query, p);
		if (ctype != null && ctype.toLowerCase(Locale.ROOT).startsWith("multipart/"))
			multipart(body, ctype, p, files);
		else
			form(new String(body, StandardCharsets.UTF_8), p);
		String res = null;
		if (path.startsWith("/wmxh_mgr/upload/")) {
			byte[] f = api.file(path.substring("/wmxh_mgr/upload/".length()));
			if (f != null)
				return new Object[] { "200 OK", "application/octet-stream", f };
		} else if (DOUBAN.matcher(path).matches()) {
			res = api.douban(path.split("/")[2], p.containsKey("q") ? p.get("q").trim() : "");
		} else if (path.startsWith(CTRL) && path.endsWith(".do")) {
			String[] seg = path.substring(CTRL.length(), path.length() - 3).split("/");
			if (seg.length == 3 && seg[0].equals("chatRequest")) { // getUnreadMsg/{userId}.do
				p.put("userId", seg[2]);
				res = api.call(seg[0] + "/" + seg[1], p, files);
			} else if (seg.length == 2)
				res = api.call(seg[0] + "/" + seg[1] + ".do", p, files);
		}
		if (res == null)
			return new Object[] { "404 Not Found", "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8) };
		String type = res.startsWith("{") || res.startsWith("[") ? "application/json" : "text/plain";
		return new Object[] { "200 OK", type + "; charset=UTF-8", res.getBytes(StandardCharsets.UTF_8) };
	}

	/** a=1&b&c=%E4%B8%AD → 参数；无 "=" 的值为 "" */
	private static void form(String s, Map<String, String> p) {
		if (s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int e = kv.indexOf('=');
			p.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
		}
	}

	private static String decode(String s) {
		byte[] raw = s.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < raw.length; i++) {
			if (raw[i] == '+')
				b.write(' ');
			else if (raw[i] == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
				b.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
				i += 2;
			} else
				b.write(raw[i]);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	private static void multipart(byte[] body, String ctype, Map<String, String> p, Map<String, Api.Upload> files) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
		if (!m.find())
			return;
		byte[] delim = ("--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = { '\r', '\n', '\r', '\n' };
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, crlf2, start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataStart = headEnd + 4, dataEnd = next;
				if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n')
					dataEnd -= 2;
				byte[] data = new byte[dataEnd - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				String name = attr(head, "name"), filename = attr(head, "filename");
				if (name != null) {
					if (filename != null)
						files.put(name, new Api.Upload(filename, data));
					else
						p.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
