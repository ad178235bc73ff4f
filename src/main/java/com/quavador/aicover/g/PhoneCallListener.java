/*
 * Takes the cover down while a call rings and brings it back when the call ends. A ringing or
 * off-hook state sets pendingShow. The next idle state shows the cover in keyguard mode if the
 * feature flag is on, a lock password is set and the cover isn't showing, and then clears the
 * flag.
 */
package com.quavador.aicover.g;

import android.text.TextUtils;

import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config.FeatureFlags;
import com.quavador.aicover.monitor.CallStateListener;

class PhoneCallListener implements CallStateListener {
    private boolean pendingShow;
    final ScreenMonitor monitor;

    PhoneCallListener(ScreenMonitor screenMonitor) {
        super();
        this.monitor = screenMonitor;
        this.pendingShow = false;
    }

    @Override
    public void onCallRinging() {
        this.pendingShow = true;
        if (this.monitor.coverWindow.isCoverShowing()) {
            this.monitor.coverWindow.hideCover();
        }
    }

    @Override
    public void onCallOffhook() {
        this.pendingShow = true;
    }

    @Override
    public void onCallIdle() {
        if (this.pendingShow && FeatureFlags.aicoverEnabled && !TextUtils.isEmpty(AicoverPreferences.getInstance(this.monitor.context).getLockPassword()) && !this.monitor.isCoverShowing()) {
            this.monitor.coverWindow.showCover(true);
        }
        this.pendingShow = false;
    }

}
