// Stand-in for xUtils 2.x HttpRequest, written from the app's callers: only the HttpMethod the app sends with.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST here; xUtils also defines GET, PUT, DELETE and others.
		 */
		POST
	}
}
