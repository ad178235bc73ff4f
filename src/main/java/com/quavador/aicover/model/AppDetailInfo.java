/*
 * Holds one app's store listing parsed from JSON, with the title stored as the BaseInfo name.
 */
package com.quavador.aicover.model;

import org.json.JSONObject;

public class AppDetailInfo extends BaseInfo {
	
	private String icon;
	
	private String updateTime;
	
	private String downloadUrl;
	
	private int rating;
	
	private String packageName;
	
	private long downloadNum;
	
	private long pkgSize;
	
	private String snippet;
	
	private String url;
	private String version;
	public AppDetailInfo() {
		super();
		
	}
	
	public AppDetailInfo(JSONObject appDetailInfo) {
		super();
		this.icon = appDetailInfo.optString("icon");
		// The title goes through setName, so it is normalized and gets a processed form like other
		// searchable names.
		setName(appDetailInfo.optString("title"));
		this.updateTime = appDetailInfo.optString("update_time");
		this.downloadUrl = appDetailInfo.optString("download_url");
		this.rating = appDetailInfo.optInt("rating");
		this.packageName = appDetailInfo.optString("package_name");
		this.downloadNum = appDetailInfo.optLong("download_num");
		this.pkgSize = appDetailInfo.optLong("pkg_size");
		this.snippet = appDetailInfo.optString("snippet");
		this.url = appDetailInfo.optString("url");
		this.version = appDetailInfo.optString("version");
	}


	public String getIcon() {
		return icon;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getRating() {
		return rating;
	}

	public String getPackageName() {
		return packageName;
	}
	
	
	/**
	 * Shows bytes as mebibytes to one decimal: a pkgSize of 1572864 gives 1.5M. String.format uses
	 * the default locale, so the decimal mark may be a comma.
	 */
	public String getFormattedSize() {
		return String.format("%.1fM", pkgSize / (1024.0 * 1024));
	}
	
	public String getSnippet() {
		return snippet;
	}

	public String getUrl() {
		return url;
	}	
	
	
	
}
