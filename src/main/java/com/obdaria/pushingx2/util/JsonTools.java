/*
 * Builds the JSON strings for news list, news detail and update-check requests. All three have the
 * shape {"request":{"head":...,"body":...}}. The head is shared and carries the command and device
 * details. The body depends on the request type.
 */
package com.obdaria.pushingx2.util;

import android.app.Activity;
import android.content.Context;

import com.obdaria.pushingx2.bean.RequestBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {

	public static String generateNewsRequest(RequestBean req) {

		JSONObject requestObject = new JSONObject();

		try {
			JSONObject content = new JSONObject();
			JSONObject head = generateHead(req.cmd, req.context);
			content.put("head", head);

			// The cast holds because generateBody always returns a JSONObject.
			JSONObject body = (JSONObject) generateBody(req);
			content.put("body", body);

			requestObject.put("request", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject.toString();
	}

	public static String generateDetailRequest(RequestBean req) {

		JSONObject requestObject = new JSONObject();

		try {
			JSONObject content = new JSONObject();
			JSONObject head = generateHead(req.cmd, req.context);
			content.put("head", head);

			JSONObject body = (JSONObject) generateDetailBody(req);
			content.put("body", body);

			requestObject.put("request", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject.toString();
	}
	
	public static String generateUpdateRequest(RequestBean req) {

		JSONObject requestObject = new JSONObject();

		try {
			JSONObject content = new JSONObject();
			JSONObject head = generateHead(req.cmd, req.context);
			content.put("head", head);

			JSONObject body = (JSONObject) generateUpdateBody(req);
			content.put("body", body);

			requestObject.put("request", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject.toString();
	}

	/**
	 * context must be an Activity because the screen size is read from its window.
	 */
	public static JSONObject generateHead(String cmd, Context context) {
		JSONObject headObject = new JSONObject();
		try {
			headObject.put("platform", "android");
			headObject.put("cmd", cmd);
			headObject.put("imei", DeviceUtil.getDeviceId(context));
			headObject.put("phoneModel", DeviceUtil.getAndroidModel());
			headObject.put("screenSize",
					DeviceUtil.getScreenSize((Activity) context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return headObject;
	}

	public static Object generateBody(RequestBean req) {
		JSONObject bodyObject = new JSONObject();
		try {
			// List requests are paged, so category, page and count together select one slice of a
			// category's items.
			bodyObject.put("category", req.category);
			bodyObject.put("page", req.page);
			bodyObject.put("count", req.count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bodyObject;
	}

	public static Object generateDetailBody(RequestBean req) {
		JSONObject bodyObject = new JSONObject();
		try {
			bodyObject.put("newsId", req.newsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bodyObject;
	}

	public static Object generateUpdateBody(RequestBean req) {
		JSONObject bodyObject = new JSONObject();
		// Update checks send an empty body, so only the head, through its cmd, identifies the
		// request.
		return bodyObject;
	}

}
