package com.quavador.aicover.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {
    final ScreenMonitor monitor;

    ScreenOffReceiver(ScreenMonitor screenMonitor) {
        super();
        this.monitor = screenMonitor;
    }

    /**
     * Cancels recognition and returns the cover to its home page, ready for the next screen-on.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.monitor.onScreenOff(0);
    }

}
