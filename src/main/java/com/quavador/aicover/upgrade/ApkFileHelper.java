/*
 * Builds the download directory and the target APK file under the device storage path and creates
 * both if missing. It keeps them in static fields that the download task later reads, so
 * prepareFiles must run before a download starts.
 */
package com.quavador.aicover.upgrade;

import android.content.Context;

import com.quavador.util.DeviceUtil;

import java.io.File;
import java.io.IOException;

/**
 * 用来判断是否已存在下载目录，如果没有就创建目录，并且创建一个空的文件来存储apk文件
 */
public class ApkFileHelper {
	public static File downloadDir = null;
	public static File apkFile = null;

	public static void prepareFiles(Context context, String filename) {
		downloadDir = new File(DeviceUtil.getStoragePath(context) + "download");
		apkFile = new File(downloadDir.getAbsolutePath() + "/" + filename
				+ ".apk");
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		// An existing file is kept as it is; the downloader reopens it without append, so its old
		// contents are replaced.
		if (!apkFile.exists()) {
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
