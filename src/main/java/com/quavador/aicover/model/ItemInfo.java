/*
 * Base list item that is stored as JSON. parseItem reads the type number and hands the object to
 * the factory of the matching subclass, while a plain ItemInfo reports and writes itself as
 * AddIcon.
 */
package com.quavador.aicover.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfo {

	protected String imgUrl;
	protected String thumbnail;
	protected boolean selected;
	protected int type;

	public static ItemInfo parseItem(JSONObject item) {
		ItemInfo info = null;

		if (item != null) {
			int type = item.optInt("type");
			// The type number is an ItemType ordinal, the value each toJson writes. A missing type
			// reads as 0, a number outside the constants' range throws
			// ArrayIndexOutOfBoundsException, and a null item gives null.
			switch (ItemType.values()[type]) {
			case AddIcon:
				info = new ItemInfo();
				info.setImgUrl(item.optString("imgUrl"));
				info.setType(item.optInt("type"));
				break;

			case AddedItem:
				info = WallpaperInfo.fromJson(item);
				break;
			case Desktop:
				info = DesktopWallpaperInfo.fromJson(item);
				break;
			case Default:
				info = DefaultWallpaperInfo.fromJson(item);
				break;
			case DownloadItem:
				info = DownloadWallpaperInfo.fromJson(item);
				break;
			default:
				break;
			}
		}

		return info;
	}

	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("type", ItemType.AddIcon.ordinal());
			object.put("imgUrl", imgUrl);
			object.put("thumbnail", thumbnail);
		} catch (JSONException e) {
		}
		return object;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ItemType getType() {
		return ItemType.AddIcon;
	}

	

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public boolean isSelected() {
		return selected;
	}
}
