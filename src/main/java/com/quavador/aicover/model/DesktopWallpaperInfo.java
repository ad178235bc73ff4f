/*
 * Describes a desktop wallpaper read from and written to JSON under the keys type, imgUrl, text
 * and thumbnail, using the URL, thumbnail and selection fields inherited from ItemInfo.
 */
package com.quavador.aicover.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DesktopWallpaperInfo extends ItemInfo {
    private String description;

    /**
     * Returns null for a null object or a missing or empty imgUrl, because optString gives an
     * empty string for absent keys. An absent text or thumbnail becomes an empty string, and an
     * absent type becomes 0.
     */
    public static DesktopWallpaperInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            String imgUrl = jsonObject.optString("imgUrl");
            if (!TextUtils.isEmpty(imgUrl)) {
                DesktopWallpaperInfo info = new DesktopWallpaperInfo();
                info.setType(jsonObject.optInt("type"));
                info.setImgUrl(imgUrl);
                info.setDescription(jsonObject.optString("text"));
                info.setThumbnail(jsonObject.optString("thumbnail"));
                return info;
            }
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", ItemType.Desktop.ordinal());
            jsonObject.put("imgUrl", imgUrl);
            jsonObject.put("text", description);
            jsonObject.put("thumbnail", thumbnail);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    public ItemType getType() {
        return ItemType.Desktop;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "WallpaperInfo [mImgURLStr=" + imgUrl + ", mDescription=" + description + ", mThumbnailURLStr="
                + thumbnail + ", mIsSelected=" + selected + "], "
                + super.toString();
    }
}
