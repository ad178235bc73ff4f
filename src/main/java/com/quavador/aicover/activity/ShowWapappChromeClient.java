/*
 * Tracks page load progress for the web app screen. Below 100 the progress bar is shown and
 * updated. At 100 the bar is hidden, the history is cleared once if dirtyFlag is set, and the
 * navigation buttons are refreshed.
 */
package com.quavador.aicover.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ShowWapappChromeClient extends WebChromeClient {

    final ShowWapappActivity activity;

    ShowWapappChromeClient(ShowWapappActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (100 == newProgress) {
            activity.progressBar.setVisibility(View.GONE);
            // The history is cleared only after the load finishes, and the flag is reset so later
            // loads keep their history.
            if (activity.dirtyFlag) {
                activity.webView.clearHistory();
                activity.dirtyFlag = false;
            }
            activity.updateNavButtons();
        } else {
            if (activity.progressBar.getVisibility() == View.GONE) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
