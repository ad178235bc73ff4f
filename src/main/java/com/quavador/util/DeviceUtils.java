/*
 * Static helpers that read and change the device's Wi-Fi and ringer state through system services;
 * Wi-Fi toggling runs a WifiToggleTask on a new thread, while reads fall back to a default when
 * the service call throws.
 */
package com.quavador.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

public class DeviceUtils {

    public static int getWifiState(Context context) {

        int ws;

        try {
            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            ws = wm.getWifiState();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null service, reports the unknown state.
            ws = WifiManager.WIFI_STATE_UNKNOWN;
        }

        return ws;
    }

    public static void setRingerMode(Context context, int ringerMode) {

        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(ringerMode);

    }

    public static void setWifiEnabled(Context context, boolean enabled) {

        // Each call starts its own thread and returns before Wi-Fi actually changes.
        Thread t = new Thread(new WifiToggleTask(context, enabled));
        t.start();

    }

    public static int getRingerMode(Context context) {

        int rs;

        try {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            rs = am.getRingerMode();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read reports normal ringer mode rather than an error.
            rs = AudioManager.RINGER_MODE_NORMAL;
        }

        return rs;
    }

}
