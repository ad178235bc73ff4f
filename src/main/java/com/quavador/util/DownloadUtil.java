/*
 * Queues one download with the system DownloadManager and returns without the request id or any
 * report of the outcome.
 */
package com.quavador.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

public class DownloadUtil {

	/**
	 * Hands the file to the system's download manager, which shows its progress and keeps it in
	 * the app's download folder.
	 */
	public static void download(Context context, String url) {
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
					URLUtil.guessFileName(url, null, null));
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			dm.enqueue(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
