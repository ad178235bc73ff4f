/*
 * Receives the progress and the outcome of a DownloadTask. Each callback gets the task, whose URL
 * and progress identify it.
 */
package com.quavador.aicover.download.service;

/**
 * Callbacks of a DownloadTask, all on the main thread.
 */
public interface TaskListener {

	void onTaskProgress(DownloadTask task);

	void onTaskFinished(DownloadTask task);

	void onTaskCancelled(DownloadTask task);

	void onTaskFailed(DownloadTask task, Throwable e);
}
