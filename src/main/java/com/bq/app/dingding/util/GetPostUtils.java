/*
 * Form POST over HttpURLConnection: the parameters are URL-encoded into one body, sent with a
 * fixed length, and the response stream is returned unread. readStream then drains such a stream
 * into a byte array and closes it.
 */
package com.bq.app.dingding.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpURLConnection 表单 POST
 */
public class GetPostUtils {

	public static InputStream getInputStreamByPost(String url, Map<String, String> params, String encoding) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Separators go only between pairs, e.g. {a=1, b=x y} with UTF-8 gives "a=1&b=x+y";
			// the order follows the map's iteration.
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as an empty value; a null key throws.
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
					.append(URLEncoder.encode(value, encoding));
		}
		byte[] data = body.toString().getBytes(encoding);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		// The declared length must equal the number of bytes written, which is why the body is
		// encoded to bytes first.
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		// For an error status this call throws IOException instead of returning the error body;
		// the caller closes the stream or passes it to readStream.
		return conn.getInputStream();
	}

	/** 读完整个流 **/
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads in 1 KB chunks until read returns -1, so the whole body is held in memory.
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toByteArray();
	}
}
