/*
 * Sends every POST through one shared async client; the result arrives through the handler's
 * callbacks, not as a return value.
 */
package com.bq.app.dingding.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * loopj 异步请求（带文件时以 multipart 上传）
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
