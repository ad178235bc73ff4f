/*
 * Handles a click anywhere on a cloud app card: it logs a lock-screen or desktop event, chosen by
 * the owner's lockScreen flag, then replays the click on the icon so the listener bound there
 * handles it.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

import com.quavador.aicover.config2.EventLog;

class CloudAppClickListener implements View.OnClickListener {
    final CloudAppView owner;

    CloudAppClickListener(CloudAppView cloudAppView) {
        this.owner=cloudAppView;
    }

    @Override
    public void onClick(View view) {
        EventLog.logEvent(this.owner.getContext(), this.owner.lockScreen ? "lock_ASR_search_result_cloud_apps_click" : "desktop_ASR_search_result_cloud_apps_click", null);
        this.owner.iconView.performClick();
    }
}
