/*
 * Static helpers that read device state through a Context. The screen-off timeout and the Android
 * ID come from the settings provider, the IMEI from the telephony service, and the audio mode
 * decides whether speech recognition must stop. The version name is taken from DeviceUtil.
 */
package com.quavador.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AppUtil {

	/**
	 * The system's screen-off timeout in ms; one minute when it is not set.
	 */
	public static long getScreenOffDelay(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Null when the phone has none or the app may not read it.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service also gives null, and the SecurityException thrown
			// without the phone-state permission is caught below.
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True while a call or another voice session holds the audio, so recognition must stop.
	 */
	public static boolean shouldCancelAsr(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Any mode other than MODE_NORMAL counts as busy, for example ringing or in-call. A
		// missing audio service counts as idle.
		return am != null && am.getMode() != AudioManager.MODE_NORMAL;
	}

	public static String getVersionName(Context context) {
		return DeviceUtil.getVersionName(context);
	}
}
