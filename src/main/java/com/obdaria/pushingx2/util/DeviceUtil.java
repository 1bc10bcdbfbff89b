/*
 * Reads display metrics, the device model and the telephony device ID; JsonTools puts the model,
 * ID and screen size into every request head.
 */
package com.obdaria.pushingx2.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class DeviceUtil {
	
	public static float getDensity(Context ctx) {
	    DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
	    return dm.density;
	}
	
	public static int getScreenWidth(Context ctx)
	{
		return ctx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	public static String getAndroidModel(){
		return Build.MODEL;
	}
	
	public static int getScreenHeight(Context ctx)
	{
		return ctx.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}
	
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = telephonyManager.getDeviceId();
		// A null or empty ID becomes an empty string, so callers never receive null.
		if (TextUtils.isEmpty(imei)) {
			return "";
		}
		
		return imei;
	}

	public static String getScreenSize(Activity aty){
		
		DisplayMetrics displaysMetrics=new DisplayMetrics();
		aty.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		
		int screenWidth=displaysMetrics.widthPixels;
		int screenHeight=displaysMetrics.heightPixels;
		
	    // Height comes first, e.g. a 1080 by 1920 portrait screen gives "1920x1080"; these metrics
	    // come from the Activity's window, not from the application resources used above.
	    return screenHeight + "x" + screenWidth;
	}
	
	
}
