/*
 * On screen-on, shows the cover if the feature flag is on and it isn't already showing;
 * ScreenMonitor also requires an idle call. It then schedules the delayed start log and lets the
 * window stop recognition.
 */
package com.quavador.aicover.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.config.FeatureFlags;

class ScreenOnReceiver extends BroadcastReceiver {
    final ScreenMonitor monitor;

    ScreenOnReceiver(ScreenMonitor screenMonitor) {
        super();
        this.monitor = screenMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FeatureFlags.aicoverEnabled && !this.monitor.isCoverShowing()) {
            this.monitor.showCoverIfAllowed();
        }
        this.monitor.scheduleCoverStart();
        this.monitor.onScreenOn();
    }

}
