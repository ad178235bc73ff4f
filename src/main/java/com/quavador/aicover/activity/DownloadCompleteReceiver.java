/*
 * Listens for download state broadcasts on behalf of the wallpaper screen. When a download
 * succeeds, it checks that the downloaded file for the reported URL exists through the activity's
 * download manager. Only then does it notify the activity with that URL.
 */
package com.quavador.aicover.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

class DownloadCompleteReceiver extends BroadcastReceiver {

    final LockScreenWallpaperActivity activity;

    DownloadCompleteReceiver(LockScreenWallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("downloadmanager.action.ACTION_DOWNLOAD_STATE_CHANGED")) {
            // A missing status extra reads as 0.
            int status = intent.getIntExtra("download_status", 0);
            // Only a finished download with a non-empty URL is handled. Any other broadcast is
            // ignored.
            if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                String url = intent.getStringExtra("download_url");
                if (!TextUtils.isEmpty(url)) {
                    // The file is looked up and checked for existence, so the activity is only
                    // told about downloads that are actually on disk.
                    File file = activity.downloadManager.getDownloadedFile(url);
                    if (file != null && file.exists())
                        activity.onItemDownloaded(url);
                }
            }
        }
    }
}
