/*
 * Posted by ScreenMonitor with a 500 ms delay after the screen turns on. When it runs, it checks
 * again that the cover flag is on, no call is active and the monitor has a context. It then opens
 * an event session and logs a cover start.
 */
package com.quavador.aicover.g;

import com.quavador.aicover.config.FeatureFlags;
import com.quavador.aicover.config2.EventLog;

class CoverStartTask implements Runnable {
    final ScreenMonitor monitor;

    CoverStartTask(ScreenMonitor screenMonitor) {
        super();
        this.monitor = screenMonitor;
    }

    @Override
    public void run() {
        if (FeatureFlags.aicoverEnabled && this.monitor.isCallIdle() && this.monitor.context != null) {
            EventLog.startSession();
            EventLog.logEvent(this.monitor.context, "start_cover", "none");
        }
    }

}
