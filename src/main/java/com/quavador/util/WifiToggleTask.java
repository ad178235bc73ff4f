/*
 * A Runnable that switches Wi-Fi on or off through the system WifiManager;
 * DeviceUtils.setWifiEnabled runs it on a fresh thread.
 */
package com.quavador.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Desc: Wifi开关逻辑放子线程
 */

final class WifiToggleTask implements Runnable {

    final Context context;
    final boolean enabled;

    WifiToggleTask(Context context, boolean enabled){
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(enabled);
    }
}
