/*
 * Maps a URL to the same file every time, so a task and later status checks find one file for one
 * URL.
 */
package com.quavador.aicover.download.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.quavador.common.HashUtils;
import com.quavador.util.DeviceUtil;

import java.io.File;

/**
 * Where downloads are kept: one file per URL in the app's external "download" folder, named by
 * the URL's MD5 and keeping the URL's file extension (an installer needs ".apk").
 */
public class DownloadStorage {

	public static boolean isSdcardAvailable() {
		// True only when the storage is mounted for reading and writing; read-only media count as
		// unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getFile(Context context, String url) {
		File dir = new File(DeviceUtil.getStoragePath(context), "download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String ext = "";
		String segment = Uri.parse(url).getLastPathSegment();
		// The extension is taken only from a dot after the first character. "app.apk" gives
		// ".apk", while ".hidden" and "file" give none. The query is not part of the path segment.
		if (segment != null && segment.lastIndexOf('.') > 0) {
			ext = segment.substring(segment.lastIndexOf('.'));
		}
		return new File(dir, HashUtils.hexDigest(url, "MD5") + ext);
	}
}
