/*
 * Holds one activity's name, URL and start and end times in milliseconds, read from JSON or set
 * directly, and tells whether it has started or expired against the current clock.
 */
package com.quavador.aicover.model;

import org.json.JSONObject;

public class ActivityInfo {
	private long startTime;
	private String name;
	private long endTime;
	private String url;

	public ActivityInfo() {
	}

	/**
	 * Missing keys do not throw, and missing times read as 0, so an activity with no startTime
	 * counts as started and one with no endTime as expired.
	 */
	public ActivityInfo(JSONObject activity) {
		setStartTime(activity.optLong("startTime"));
		setName(activity.optString("name"));
		setEndTime(activity.optLong("endTime"));
		setUrl(activity.optString("url"));
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * At exactly endTime it is not yet expired, while isStarted already counts the exact
	 * startTime.
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() > getEndTime();
	}
	
	public boolean isStarted() {
		return System.currentTimeMillis() >= getStartTime();
	}

	/**
	 * Equal when all four fields match; a null name or URL makes it unequal to every other
	 * instance, even one with the same nulls.
	 */
	public boolean equals(Object o) {
		if (this != o) {
			if (o != null && o instanceof ActivityInfo) {
				ActivityInfo other = (ActivityInfo) o;
				if (getStartTime() == other.getStartTime()
						&& getName() != null
						&& getName().equals(other.getName())
						&& getEndTime() == other.getEndTime()
						&& getUrl() != null && getUrl().equals(other.getUrl())) {
					return true;
				}
				return false;
			}
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hashcode = 0;
		if (getName() != null && getName().length() > 0) {
			hashcode += getName().hashCode();
		}
		if (getUrl() != null && getUrl().length() > 0) {
			hashcode += getUrl().hashCode();
		}
		// The long times are added and then narrowed to int by the compound assignment, so only
		// their low 32 bits count.
		hashcode += getStartTime();
		hashcode += getEndTime();
		return hashcode;
	}

	@Override
	public String toString() {
		return "ActivityInfo [mName=" + name + ", mStartTime=" + startTime
				+ ", mEndTime=" + endTime + ", mURLStr=" + url + "]"
				+ super.toString();
	}

}
