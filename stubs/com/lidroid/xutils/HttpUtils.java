// Stand-in for xUtils 2.x HttpUtils, written from the app's callers: POSTs a form or downloads a file over
// HttpURLConnection on a small thread pool, calling back on the main thread.
package com.lidroid.xutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-stub");
			t.setDaemon(true);
			return t;
		}
	});

	private static final int TIMEOUT = 15000;

	/** 回到主线程执行 */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		start(callBack, new Task<T>() {
			@Override
			public T run(HttpURLConnection conn) throws IOException {
				String charset = "UTF-8";
				String type = conn.getContentType();
				if (type != null && type.contains("charset=")) {
					charset = type.substring(type.indexOf("charset=") + 8).split(";")[0].trim();
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line).append('\n');
				}
				@SuppressWarnings("unchecked")
				T result = (T) sb.toString().trim();
				return result;
			}
		}, url, method.name(), params == null ? "" : params.getBody());
	}

	/**
	 * autoResume and autoRename are ignored: the file is always written from the start at target
	 * and deleted on a read error. xUtils can instead resume a partial file and take the name from
	 * the response.
	 */
	public void download(String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		start(callBack, new Task<File>() {
			@Override
			public File run(HttpURLConnection conn) throws IOException {
				final long total = conn.getContentLength();
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long current = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						if (total > 0) {
							final long done = current;
							post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, done, false);
								}
							});
						}
					}
				} catch (IOException e) {
					out.close();
					file.delete();
					throw e;
				} finally {
					out.close();
					in.close();
				}
				return file;
			}
		}, url, "GET", null);
	}

	private interface Task<T> {
		T run(HttpURLConnection conn) throws IOException;
	}

	/** onStart，然后后台请求，最后 onSuccess 或 onFailure 之一 */
	private static <T> void start(final RequestCallBack<T> callBack, final Task<T> task, final String url,
			final String method, final String body) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpException error;
				String msg;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int status = conn.getResponseCode();
					if (status < 300) {
						final T result = task.run(conn);
						post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<T>(result));
							}
						});
						return;
					}
					msg = conn.getResponseMessage();
					error = new HttpException(status, msg);
					conn.disconnect();
				} catch (Exception e) {
					msg = e.getMessage();
					error = new HttpException(e);
				}
				final HttpException fError = error;
				final String fMsg = msg;
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(fError, fMsg);
					}
				});
			}
		});
	}
}
