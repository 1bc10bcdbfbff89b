/*
 * Posts requests through one shared asynchronous HTTP client. The zhengxie.url system property,
 * which the tests set, overrides the address in Util.URL.
 */
package com.obdaria.pushingx2.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obdaria.pushingx2.util.Util;

public class ResquestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	/** * 向服务器发送请求；系统属性 zhengxie.url 设置时发往该地址 */
	public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(System.getProperty("zhengxie.url", Util.URL), params, responseHandler);
	}
}
