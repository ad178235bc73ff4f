/*
 * A value with no setters, passed from the download manager to DownloadNotifier. The URL, progress
 * and name drive the broadcast and the notification.
 */
package com.quavador.aicover.download.model;

/**
 * One download state change as the manager reports it: the URL, the manager's state code, the
 * progress in percent and the display name (may be null).
 */
public class DownloadMessage {

	private String url;
	/**
	 * Appears only in toString. The status code that DownloadNotifier sends comes from which
	 * notify method is called.
	 */
	private int state;
	private int progress;
	private String name;

	public DownloadMessage(String url, int state, int progress, String name) {
		this.url = url;
		this.state = state;
		this.progress = progress;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public int getProgress() {
		return progress;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "DownloadMessage [url=" + url + ", state=" + state + ", progress=" + progress
				+ ", name=" + name + "]";
	}
}
