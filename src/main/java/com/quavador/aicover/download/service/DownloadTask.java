/*
 * Runs one HTTP download on an AsyncTask. doInBackground streams the body into the part file and
 * publishes each new whole percent. onProgressUpdate stores the percent and tells the listener,
 * and onPostExecute reports finished or failed from the returned Throwable. A cancelled task stops
 * writing and leaves the part file in place for resuming.
 */
package com.quavador.aicover.download.service;

import android.content.Context;
import android.os.AsyncTask;

import com.quavador.aicover.download.util.DownloadStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one URL into DownloadStorage's file for it. The bytes go to a ".part" file beside it,
 * which a later task for the same URL continues with a Range request, and which becomes the file
 * only once it is complete. The result is null on success, else the error.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Throwable> {

	private Context context;
	private URL url;
	private String urlString;
	private TaskListener listener;
	/**
	 * Volatile because the worker thread compares against it while the main thread sets it.
	 */
	private volatile int progress;

	public DownloadTask(Context context, String url, TaskListener listener) throws MalformedURLException {
		this.context = context;
		this.url = new URL(url);
		this.urlString = url;
		this.listener = listener;
	}

	public String getUrl() {
		return urlString;
	}

	/** Progress in percent. */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	protected Throwable doInBackground(Void... params) {
		File file = DownloadStorage.getFile(context, urlString);
		File part = new File(file.getPath() + ".part");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// The part file's length is where the server is asked to continue. No part file means
			// a full request.
			long done = part.exists() ? part.length() : 0;
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for " + urlString);
			}
			// A server that ignores the range sends the whole file again.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				// After a 200, the count restarts and the part file is opened without append. The
				// old bytes are overwritten, not duplicated.
				done = 0;
			}
			long total = connection.getContentLength();
			if (total > 0) {
				// The content length is only what remains, so the bytes already held are added.
				// For example, 1000 held plus 4000 sent gives 5000; after 500 more bytes, done is
				// 1500, which is 30%. An unknown length (-1) publishes no progress.
				total += done;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(part, append);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				if (isCancelled()) {
					// Returning on cancel leaves the part file in place. AsyncTask then calls
					// onCancelled instead of onPostExecute.
					return null;
				}
				out.write(buffer, 0, count);
				done += count;
				// Only a change of whole percent is published, which keeps main-thread callbacks
				// to about one hundred.
				if (total > 0 && (int) (done * 100 / total) != progress) {
					publishProgress((int) (done * 100 / total));
				}
			}
			out.close();
			out = null;
			// renameTo may fail when the target exists, so an old copy is removed first.
			if (file.exists()) {
				file.delete();
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot move " + part + " to " + file);
			}
			progress = 100;
			return null;
		} catch (Throwable e) {
			return e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// A progress posted before a pause arrives after it; the paused state stands.
		if (isCancelled()) {
			return;
		}
		progress = values[0];
		listener.onTaskProgress(this);
	}

	@Override
	protected void onPostExecute(Throwable error) {
		if (error == null) {
			listener.onTaskFinished(this);
		} else {
			listener.onTaskFailed(this, error);
		}
	}

	/**
	 * Public so the manager can stop a running task: it cancels the work, which stops at the next
	 * block, and reports the cancel. The framework calls it again once the work has stopped.
	 */
	@Override
	public void onCancelled() {
		cancel(true);
		listener.onTaskCancelled(this);
	}
}
