/*
 * Streams an HTTP resource into a file in 1024-byte chunks, replacing any existing content, and
 * posts progress messages to the given handler with what 999 and an Integer percent; it returns
 * the total byte count.
 */
package com.quavador.aicover.upgrade;

import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	public static long download(String urlString, String filename,
			Handler handler) throws Exception {
		URL url = new URL(urlString);
		HttpURLConnection con = null;
		long totalBytesRead = 0;
		con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		// The content length from the response headers is the base for the percentage.
		int totalBytes = con.getContentLength();
		int responseCode = con.getResponseCode();
		// Only 404 is rejected here; other error codes surface when getInputStream throws.
		if (responseCode == 404) {
			throw new Exception("download fail with 404");
		}
		InputStream inputStream = con.getInputStream();
		OutputStream outStream = new FileOutputStream(filename, false);
		byte[] buff = new byte[1024];
		int bytesRead;
		int reportedPercent = 0;
		while (-1 != (bytesRead = inputStream.read(buff))) {
			outStream.write(buff, 0, bytesRead);
			totalBytesRead += bytesRead;
			// The first chunk always reports 1; after that the count rises by one per chunk only
			// while the real percent minus one is at least it, so it can trail. Example: 10000
			// bytes total and 3072 read gives 3072*100/10000 = 30, and 30-1 = 29 >= 1, so 2 is
			// sent.
			if (reportedPercent == 0
					|| (totalBytesRead * 100 / totalBytes) - 1 >= reportedPercent) {
				reportedPercent++;
				Message m = Message.obtain();
				m.what = 999;
				m.obj = reportedPercent;
				handler.sendMessage(m);
			}
		}
		if (con != null) {
			con.disconnect();
		}
		inputStream.close();
		outStream.close();
		return totalBytesRead;
	}
}
