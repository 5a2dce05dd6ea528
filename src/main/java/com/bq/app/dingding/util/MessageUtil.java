/*
 * Sends a POST through a new xUtils HttpUtils, which reports the asynchronous result through the
 * given callback.
 */
package com.bq.app.dingding.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MessageUtil {
    public static void sendMessage(String url, RequestParams params, final RequestCallBack requestCallBack) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }
}
