/*
 * Answers status questions from three sources: the manager's active tasks, the notifier's last
 * sent status, and whether the downloaded file exists. Starting and pausing are passed on to the
 * shared DownloadManager. enqueue checks the status first, so a URL is not started twice.
 */
package com.quavador.aicover.download.service;

import android.content.Context;

import com.quavador.aicover.download.util.DownloadStorage;

import java.io.File;

/**
 * Facade of the download manager for the wallpaper screen and the cloud-app cards. Statuses are
 * android.app.DownloadManager's STATUS_* codes, or -1 when nothing is known of the URL.
 */
public class DownloadFileManager {

	private static DownloadFileManager instance;

	private Context context;
	private DownloadManager manager;

	private DownloadFileManager(Context context) {
		this.context = context;
		this.manager = DownloadManager.getInstance(context);
	}

	public static synchronized DownloadFileManager getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the singleton never keeps an Activity alive.
			instance = new DownloadFileManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Running while a task for the URL is active; else the last state reported for it (pending,
	 * paused or failed); else successful when its file exists; else -1.
	 */
	public int getDownloadStatus(String url) {
		if (manager.hasActiveTask(url)) {
			return android.app.DownloadManager.STATUS_RUNNING;
		}
		int status = manager.notifier.getStatus(url);
		// A recorded success still goes on to the file check, so a file deleted after downloading
		// reports -1. A URL with no record but an existing file reports success.
		if (status != -1 && status != android.app.DownloadManager.STATUS_SUCCESSFUL) {
			return status;
		}
		File file = getDownloadedFile(url);
		return file != null && file.exists() ? android.app.DownloadManager.STATUS_SUCCESSFUL : -1;
	}

	/** The file the URL is (or will be) downloaded to; it exists once the download is complete. */
	public File getDownloadedFile(String url) {
		return DownloadStorage.getFile(context, url);
	}

	/** Adds the request unless its URL is already downloading or waiting. */
	public void enqueue(DownloadRequest request) {
		int status = getDownloadStatus(request.getUrl());
		// Paused, failed, completed and unknown URLs are all started, so a completed one is
		// downloaded again.
		if (status != android.app.DownloadManager.STATUS_RUNNING
				&& status != android.app.DownloadManager.STATUS_PENDING) {
			manager.startTask(request);
		}
	}

	/** Resumes the paused task of the request's URL, or adds the request. */
	public void startDownload(DownloadRequest request) {
		manager.startTask(request);
	}

	/** Resumes the paused task of the URL, or downloads it anew. */
	public void startDownload(String url) {
		manager.startTask(new DownloadRequest(url));
	}

	public void pauseDownload(String url) {
		manager.pauseTaskForRequest(new DownloadRequest(url));
	}
}
