/*
 * Feeds download-state broadcasts for the owner's app into setStatusBtn, matching by download URL
 * so each card reacts only to its own download.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavador.aicover.download.service.DownloadNotifier;

class DownloadStateReceiver extends BroadcastReceiver {
    final CloudAppView owner;

    DownloadStateReceiver(CloudAppView cloudAppView) {
        this.owner=cloudAppView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions reaching this receiver, such as the package actions in its filter, are
        // ignored here, as are all broadcasts once the app is cleared.
        if (this.owner.appInfo != null && intent != null && intent.getAction().equals(DownloadNotifier.ACTION_DOWNLOAD_STATE_CHANGED)) {
            // A missing status extra reads as -1, which setStatusBtn maps to Init.
            int status = intent.getIntExtra("download_status", -1);
            String downloadUrl = intent.getStringExtra("download_url");
            if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.equals(this.owner.appInfo.getDownloadUrl())) {
                this.owner.setStatusBtn(status);
            }
        }
    }
}
