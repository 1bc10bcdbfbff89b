/*
 * Picks the download directory: <package>/download on mounted external storage, otherwise download
 * under the app's files directory. The directory is created if needed before its path is returned.
 */
package com.obdaria.pushingx2.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/** * 升级包的保存目录：有存储卡时放在卡上，否则放在应用的文件目录 */
	public static String getFileDir(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/download");
		} else {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		return dir.getPath();
	}
}
