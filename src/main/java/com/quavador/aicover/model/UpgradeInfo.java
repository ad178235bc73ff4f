/*
 * Holds an upgrade offer's version, verb, release note and URL, filled through setters; only the
 * release note and URL have getters, while toString prints all four.
 */
package com.quavador.aicover.model;

import java.io.Serializable;

public class UpgradeInfo implements Serializable{
	private String version;
	private String verb;
	private String releaseNote;
	private String url;

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setVerb(String verb) {
		this.verb = verb;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "UpgradeInfo [version=" + version + ", verb=" + verb
				+ ", releaseNote=" + releaseNote + ", url=" + url + "]";
	}


}
