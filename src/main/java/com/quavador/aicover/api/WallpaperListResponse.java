package com.quavador.aicover.api;

import com.quavador.aicover.model.DownloadWallpaperInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wallpaper list reply: "data" is an array of {imgUrl, text, thumbnail, type}, read as
 * DownloadWallpaperInfo items; entries without imgUrl are dropped.
 */
public class WallpaperListResponse extends BaseResponse {

	private List wallpapers = new ArrayList();

	@Override
	public boolean parseJson(JSONObject jobj) {
		if (!super.parseJson(jobj)) {
			return false;
		}
		JSONArray data = jobj.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			DownloadWallpaperInfo info = DownloadWallpaperInfo.fromJson(data.optJSONObject(i));
			if (info != null) {
				wallpapers.add(info);
			}
		}
		return true;
	}

	public List getWallpapers() {
		return wallpapers;
	}
}
