/*
 * Shows the splash layout and finishes itself after Util.NEXTTIME milliseconds. The Handler is
 * created on the main thread, so finish runs there.
 */
package com.obdaria.pushingx2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.obdaria.pushingx2.util.Util;

/** * 欢迎页：显示 Util.NEXTTIME 毫秒后关闭，回到首页 */
public class SplashAty extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, Util.NEXTTIME);
	}
}
