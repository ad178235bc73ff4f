/*
 * Drives navigation in the web app screen. Page start and finish both log the URL and refresh the
 * activity's navigation buttons. Link handling keeps navigation inside the same WebView and loads
 * only web and FTP URLs.
 */
package com.quavador.aicover.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavador.util.Logger;

class ShowWapappWebViewClient extends WebViewClient {

    final ShowWapappActivity activity;

    ShowWapappWebViewClient(ShowWapappActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug(ShowWapappActivity.wapappLogTag, "finish_url:" + url);
        activity.updateNavButtons();
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug(ShowWapappActivity.wapappLogTag, "start_url:" + url);
        activity.updateNavButtons();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(ShowWapappActivity.wapappLogTag, "override_url:" + url);
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://")
                || url.startsWith("ftps://")) {
            activity.webView.loadUrl(url);
        }
        return true;
    }
}
