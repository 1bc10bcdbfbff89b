/*
 * Static helpers for network checks, file names taken from URLs, SMS and mail intents, and drawing
 * page-indicator dots. Shared constants such as NEXTTIME, the read-state strings and the network
 * type codes also live here. RequestDataUtils uses checkNetwork to tell a network failure from a
 * server failure.
 */
package com.obdaria.pushingx2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public class Util {
	public static final int NEXTTIME = 1500;
	public static final String URL = "http://203.0.113.10:8090/XYTemplate/zxapi/zhengxie.shtml";
	public static final String key = "zhengxie";
	public static final String READ = "true";
	public static final String UNREAD = "false";

	public static final int TYPE_NO = 0;
	public static final int TYPE_MOBILE_CMNET = 1;
	public static final int TYPE_MOBILE_CMWAP = 2;
	public static final int TYPE_WIFI = 3;
	public static final int TYPE_MOBILE_CTWAP = 4;

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager)ctx. getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			// Counts a network as available when it is connecting, not only when it is connected.
			NetworkInfo netInfo[] = cm.getAllNetworkInfo();

			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED || netInfo[i].getState() == NetworkInfo.State.CONNECTING) {
						return true;
					}
				}
			}
		}
		return false;
	}
	 
	 public static boolean checkNetwork(Context ctx){
			boolean netState = false;
			// A null context gives false without querying connectivity.
			if(ctx != null){
				ConnectivityManager connectivity = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					netState= true;
				} else {
					netState= false;
				}
			}
			return netState;
		}
	 
	 public static String getFileNameFromUrl(String url){
		 	String filename;
		 	int index = url.lastIndexOf('?');
	        if(index >1){
	            filename = url.substring(url.lastIndexOf('/') + 1, index);
	        }else{
	            filename = url.substring(url.lastIndexOf('/') + 1);
	        }
	        // A URL ending in '/' or '/?...' yields an empty name and falls back to a random UUID
	        // with ".apk".
	        if(filename == null || "".equals(filename.trim())){//如果获取不到文件名称
	            filename = UUID.randomUUID()+ ".apk";//默认取一个文件名
	        }
	        return filename;
	    }
	 
	/**
	 * ctx must be an Activity; the result returns under request code 1002.
	 */
	public static void sendSMS(Context ctx, String smsBody) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", smsBody);
		sendIntent.setType("vnd.android-dir/mms-sms");
		((Activity) ctx).startActivityForResult(sendIntent, 1002);
	}

	/**
	 * ctx must be an Activity; the chooser's result returns under request code 1001.
	 */
	public static void sendMail(Context ctx, String title, String emailBody) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		((Activity) ctx) .startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"),1001);
	}

	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	/**
	 * Draws w dots in a row, with the selected image at pos; e.g. w=4, pointSize=10 and density 2
	 * give an 80x20 bitmap with dots at x = 0, 20, 40 and 60 px.
	 */
	public static Bitmap drawPoint(int w, int pos, Context ctx,	int resIdNormal, int resIdSelect, int pointSize) {
		Bitmap normalBitmap = ((BitmapDrawable) ctx.getResources().getDrawable(resIdNormal)).getBitmap();
		Bitmap selectBitmap = ((BitmapDrawable) ctx.getResources().getDrawable(resIdSelect)).getBitmap();
		Bitmap bg = Bitmap.createBitmap((int) (w * pointSize* getDisplayMetrics(ctx).density), (int) (pointSize * getDisplayMetrics(ctx).density),	Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bg);
		int x = 0;
		for (int i = 0; i < w; i++) {
			if (i == pos) {
				canvas.drawBitmap(selectBitmap, x* getDisplayMetrics(ctx).density, 0, null);
			} else {
				canvas.drawBitmap(normalBitmap, x* getDisplayMetrics(ctx).density, 0, null);
			}
			x += pointSize;
		}
		return bg;
	}
	

	/**
	 * Unlike getFileNameFromUrl, this keeps any query part and returns null for a null or empty
	 * URL.
	 */
	public static String getNameByUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			return url.substring(url.lastIndexOf("/") + 1);
		}
		return null;

	}
	

}
