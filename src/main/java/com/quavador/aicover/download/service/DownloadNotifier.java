package com.quavador.aicover.download.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quavador.aicover.download.model.DownloadMessage;
import com.quavador.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends each download state change as the local broadcast ACTION_DOWNLOAD_STATE_CHANGED, with
 * "download_url" and "download_status" in android.app.DownloadManager's STATUS_* codes (-1 once a
 * task is removed), and remembers the last status of each URL.
 */
public class DownloadNotifier {

	public static final String ACTION_DOWNLOAD_STATE_CHANGED = "downloadmanager.action.ACTION_DOWNLOAD_STATE_CHANGED";

	private Context context;
	private Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();

	public DownloadNotifier(Context context) {
		this.context = context;
	}

	public void notifyWaiting(DownloadMessage message) {
		send(message, android.app.DownloadManager.STATUS_PENDING);
	}

	public void notifyResumed(DownloadMessage message) {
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
		if (status < 0) {
			states.remove(message.getUrl());
		} else {
			states.put(message.getUrl(), status);
		}
		Intent intent = new Intent(ACTION_DOWNLOAD_STATE_CHANGED);
		intent.putExtra("download_status", status);
		intent.putExtra("download_url", message.getUrl());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
