package com.obdaria.pushingx2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs stubs/server.py on a free loopback port and points the app at it through zhengxie.url. */
public class StubServer {
	private static Process process;
	public static String address;

	public static void start() throws Exception {
		start(new File("stubs"));
	}

	/** Runs the server.py found in dir, which serves the news.json beside it. */
	public static void start(File dir) throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		process = new ProcessBuilder("python3", new File(dir, "server.py").getPath(), String.valueOf(port)).redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		address = "http://127.0.0.1:" + port;
		System.setProperty("zhengxie.url", address + "/XYTemplate/zxapi/zhengxie.shtml");
	}

	/** An address on this machine where nothing listens. */
	public static String unreachable() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/XYTemplate/zxapi/zhengxie.shtml";
		}
	}

	/** The retry dialogs of failed requests that are showing now. */
	public static List<AlertDialog> retryDialogs() {
		List<AlertDialog> retries = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && "网络请求失败，是否重试？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				retries.add((AlertDialog) d);
			}
		}
		return retries;
	}

	public static void stop() {
		process.destroy();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
