/*
 * Describes a downloadable wallpaper that uses the same JSON keys as the other wallpaper types,
 * plus a download status that is kept only in memory.
 */
package com.quavador.aicover.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWallpaperInfo extends ItemInfo {
    private String description;

    /**
     * fromJson never sets this, so a parsed object stays Init until setDownloadStatus is called.
     */
    private DownloadStatus downloadStatus = DownloadStatus.Init;

    /**
     * Returns null for a null object or a missing or empty imgUrl; an absent text or thumbnail
     * becomes an empty string and an absent type becomes 0.
     */
    public static DownloadWallpaperInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            String imgUrl = jsonObject.optString("imgUrl");
            if (!TextUtils.isEmpty(imgUrl)) {
                DownloadWallpaperInfo info = new DownloadWallpaperInfo();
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
            jsonObject.put("type", ItemType.DownloadItem.ordinal());
            jsonObject.put("imgUrl", imgUrl);
            jsonObject.put("text", description);
            jsonObject.put("thumbnail", thumbnail);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * @param downloadStatus the downloadStatus to set
     */
    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }


    @Override
    public ItemType getType() {
        return ItemType.DownloadItem;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the downloadStatus
     */
    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public String toString() {
        return "WallpaperInfo [mImgURLStr=" + imgUrl + ", mDescription=" + description + ", mThumbnailURLStr="
                + thumbnail + ", mIsSelected=" + selected + ", mDownloadStatus=" + downloadStatus + "], "
                + super.toString();
    }
}
