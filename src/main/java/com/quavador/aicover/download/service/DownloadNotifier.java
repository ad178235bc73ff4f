/*
 * The download manager calls one notify method per event. Most go through send, which records the
 * status, broadcasts it in-process and refreshes the notification. notifyProgress only refreshes
 * the notification. setShowNotification must run for a URL before its events, because
 * showNotification ignores URLs that are not in notified.
 */
package com.quavador.aicover.download.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.quavador.aicover.R;
import com.quavador.aicover.download.model.DownloadMessage;
import com.quavador.util.Logger;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends each download state change as the local broadcast ACTION_DOWNLOAD_STATE_CHANGED, with
 * "download_url" and "download_status" in android.app.DownloadManager's STATUS_* codes (-1 once a
 * task is removed), and remembers the last status of each URL. A download whose request asked for
 * a notification also shows one, with its title and progress, until it ends.
 */
public class DownloadNotifier {

	public static final String ACTION_DOWNLOAD_STATE_CHANGED = "downloadmanager.action.ACTION_DOWNLOAD_STATE_CHANGED";

	private Context context;
	/**
	 * Last status per URL, read back by getStatus. Concurrent collections allow reads and writes
	 * from any thread without locking.
	 */
	private Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();
	/**
	 * URLs whose requests asked for a notification.
	 */
	private Set<String> notified = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	public DownloadNotifier(Context context) {
		this.context = context;
	}

	void setShowNotification(String url, boolean show) {
		if (show) {
			notified.add(url);
		} else {
			notified.remove(url);
		}
	}

	public void notifyProgress(DownloadMessage message) {
		// Progress is not broadcast and does not change the recorded status; it only updates the
		// notification.
		showNotification(message, android.app.DownloadManager.STATUS_RUNNING);
	}

	public void notifyWaiting(DownloadMessage message) {
		send(message, android.app.DownloadManager.STATUS_PENDING);
	}

	public void notifyResumed(DownloadMessage message) {
		// A resumed task is reported as pending, the same as a waiting one.
		send(message, android.app.DownloadManager.STATUS_PENDING);
	}

	public void notifyPaused(DownloadMessage message) {
		send(message, android.app.DownloadManager.STATUS_PAUSED);
	}

	public void notifyFinished(DownloadMessage message) {
		send(message, android.app.DownloadManager.STATUS_SUCCESSFUL);
	}

	public void notifyFailed(DownloadMessage message, Throwable e) {
		Logger.warn(DownloadManager.TAG, "failed " + message + ": " + e);
		send(message, android.app.DownloadManager.STATUS_FAILED);
	}

	public void notifyRemoved(DownloadMessage message) {
		send(message, -1);
	}

	/** The last status sent for the URL, or -1. */
	int getStatus(String url) {
		Integer status = states.get(url);
		return status == null ? -1 : status;
	}

	private void send(DownloadMessage message, int status) {
		// A negative status, sent only by notifyRemoved, forgets the URL, so getStatus returns -1
		// for it again.
		if (status < 0) {
			states.remove(message.getUrl());
		} else {
			states.put(message.getUrl(), status);
		}
		Intent intent = new Intent(ACTION_DOWNLOAD_STATE_CHANGED);
		intent.putExtra("download_status", status);
		intent.putExtra("download_url", message.getUrl());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		// A removal is followed by the paused or failed state, which updates the notification.
		if (status >= 0) {
			showNotification(message, status);
		}
	}

	/** One notification per URL: ongoing with progress while running, else the state it ended in. */
	private void showNotification(DownloadMessage message, int status) {
		if (!notified.contains(message.getUrl())) {
			return;
		}
		boolean running = status == android.app.DownloadManager.STATUS_PENDING
				|| status == android.app.DownloadManager.STATUS_RUNNING;
		// Pending and running show the downloading text. Any status other than successful or
		// paused shows the failed text.
		int text = running ? R.string.new_version_downloading
				: status == android.app.DownloadManager.STATUS_SUCCESSFUL ? R.string.download_finished
				: status == android.app.DownloadManager.STATUS_PAUSED ? R.string.download_paused
				: R.string.download_failed_ticker;
		// Ongoing while pending or running, so it cannot be swiped away. Once it has ended, it is
		// cleared on tap.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.bingo_icon)
				.setContentTitle(message.getName())
				.setContentText(context.getString(text))
				.setContentInfo(message.getProgress() + "%")
				.setOngoing(running).setAutoCancel(!running);
		// A finished download drops the progress bar and keeps only the percentage in the content
		// info.
		if (status != android.app.DownloadManager.STATUS_SUCCESSFUL) {
			builder.setProgress(100, message.getProgress(), false);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The URL's hash is the notification id, so each event for a URL replaces the one before.
		// Two URLs with equal hashes share one notification.
		manager.notify(message.getUrl().hashCode(), builder.build());
	}
}
