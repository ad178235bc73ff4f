/*
 * A chainable description of a download: each setter returns the request. The title may stay null,
 * and notifications are on unless switched off.
 */
package com.quavador.aicover.download.service;

/**
 * What to download: the URL, and the title shown for it (the manager reads it as the name).
 */
public class DownloadRequest {

	private String url;
	private String title;
	/**
	 * Defaults to true, so a request made with only a URL shows a notification.
	 */
	private boolean showNotification = true;
	private boolean autoOpen = true;

	public DownloadRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return title;
	}

	public DownloadRequest setTitle(String title) {
		this.title = title;
		return this;
	}

	public boolean isShowNotification() {
		return showNotification;
	}

	public DownloadRequest setShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
		return this;
	}

	public DownloadRequest setAutoOpen(boolean autoOpen) {
		this.autoOpen = autoOpen;
		return this;
	}
}
