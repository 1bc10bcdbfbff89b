/*
 * Downloads a file over HttpURLConnection into a given directory on the calling thread. It keeps
 * the announced length and the bytes read so far in volatile fields, which another thread can poll
 * for progress.
 */
package com.obdaria.pushingx2.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtil {
	/** * UpdateApkThread 的下载出错消息 */
	private static final int DOWNLOAD_ERROR = 3;
	private volatile int realSize;
	private volatile int totalSize;

	/** * 下载文件到 saveDir/fileName，返回读到的字节数；出错时向 handler 发送下载出错消息 */
	public int downloadUpdateFile(String downloadUrl, File saveDir, String fileName, Handler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// A non-200 status goes through the same catch as network errors, so the handler
				// gets DOWNLOAD_ERROR and no file is opened.
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length, so realSize can be
			// negative.
			realSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(saveDir, fileName));
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					// Progress grows by at most 4096 bytes per read, so a poller sees it in steps
					// of that size.
					totalSize += len;
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DOWNLOAD_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return totalSize;
	}

	/** * 服务器给出的文件长度 */
	public int getRealSize() {
		return realSize;
	}

	/** * 已读到的字节数 */
	public int getTotalSize() {
		return totalSize;
	}
}
