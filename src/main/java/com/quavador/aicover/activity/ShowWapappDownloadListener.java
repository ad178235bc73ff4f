/*
 * Forwards every download the web page starts to DownloadUtil using the application context. Only
 * the URL is used, and the user agent, content disposition, MIME type and length are ignored.
 */
package com.quavador.aicover.activity;

import android.webkit.DownloadListener;

import com.quavador.util.DownloadUtil;
import com.quavador.util.Logger;

class ShowWapappDownloadListener implements DownloadListener {

    final ShowWapappActivity activity;

    ShowWapappDownloadListener(ShowWapappActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // Logs the URL before handing it off, so it appears in the log even if the download fails.
        Logger.debug(ShowWapappActivity.wapappLogTag, "onDownloadStarturl:" + url);
        DownloadUtil.download(activity.getApplicationContext(), url);
    }
}
