/*
 * An ItemInfo of type AddedItem that goes to and from JSON with its image and thumbnail URLs.
 */
package com.quavador.aicover.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperInfo extends ItemInfo {

	@Override
	public ItemType getType() {
		return ItemType.AddedItem;
	}

	public static WallpaperInfo fromJson(JSONObject wallpaperInfo) {
		WallpaperInfo info = null;

		if (wallpaperInfo != null) {
			String imgUrl = wallpaperInfo.optString("imgUrl");
			// Without an image URL no item is built and null is returned, so parseItem also yields
			// null for such entries.
			if (!TextUtils.isEmpty(imgUrl)) { 
				info = new WallpaperInfo();
				info.setType(wallpaperInfo.optInt("type"));
				info.setImgUrl(imgUrl);
				String thumbnail = wallpaperInfo.optString("thumbnail");
				info.setThumbnail(thumbnail);
			} 
		}

		return info;
	}

	@Override
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			// Writes the AddedItem ordinal, which parseItem maps back to fromJson here.
			object.put("type", ItemType.AddedItem.ordinal());
			object.put("imgUrl", imgUrl);
			object.put("thumbnail", thumbnail);
		} catch (JSONException e) {
		}
		return object;
	}

	@Override
	public String toString() {
		return "WallpaperInfo [mImgURLStr=" + imgUrl + ", mThumbnailURLStr="
				+ thumbnail + ", mIsSelected=" + selected + "], "
				+ super.toString();
	}
}
