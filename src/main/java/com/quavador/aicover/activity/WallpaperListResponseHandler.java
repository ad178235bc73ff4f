/*
 * Handles the wallpaper list response for the lock screen wallpaper screen. Only a
 * WallpaperListResponse with status 2000 updates the activity's items. On failure, a toast appears
 * only when the network is unavailable; other failures are silent.
 */
package com.quavador.aicover.activity;

import android.widget.Toast;

import java.util.List;

import org.apache.http.Header;

import com.quavador.aicover.R;
import com.quavador.aicover.api.WallpaperListResponse;
import com.quavador.aicover.api.WallpaperListResponseParser;
import com.quavador.util.NetworkUtil;

class WallpaperListResponseHandler extends WallpaperListResponseParser {

    final LockScreenWallpaperActivity activity;

    WallpaperListResponseHandler(LockScreenWallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response) {
        if (response != null && response instanceof WallpaperListResponse) {
            WallpaperListResponse wallpaperListResponse = (WallpaperListResponse) response;
            // Any other status leaves the current items as they are.
            if (wallpaperListResponse.getStatus() == 2000) {
                List items = wallpaperListResponse.getWallpapers();
                activity.updateItems(items);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // A failure while the network is up shows nothing.
        if (!NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplicationContext(), R.string.network_can_not_use, Toast.LENGTH_SHORT).show();
        }
    }
}
