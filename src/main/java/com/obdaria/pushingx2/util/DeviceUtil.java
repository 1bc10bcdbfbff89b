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
		int width = ctx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		return width;
	}
	
	public static String getAndroidModel(){
		String Model = Build.MODEL; 
		return Model;
	}
	
	public static int getScreenHeight(Context ctx)
	{
		int height = ctx.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		return height;
	}
	
	public static String getDeviceId(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = TelephonyMgr.getDeviceId();
		if (TextUtils.isEmpty(imei)) {
			return "";
		}
		
		return TelephonyMgr.getDeviceId();
	}

	public static String getScreenSize(Activity aty){
		
		DisplayMetrics displaysMetrics=new DisplayMetrics();
		aty.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		
		int screenWidth=displaysMetrics.widthPixels;
		int screenHeight=displaysMetrics.heightPixels;
		
	    return new StringBuilder().append(screenHeight).append("x")  
		        .append(screenWidth).toString();
	}
	
	
}
