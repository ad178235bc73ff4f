/*
 * Reads and sets whether mobile data is on, through TelephonyManager. A failed read gives off, and
 * a failed set sends the user to a settings screen.
 */
package com.quavador.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class MobileDataUtil {

	public static boolean getMobileDataStatus(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the needed permission the SecurityException is caught, and the status reads
			// as off.
			return tm != null && tm.isDataEnabled();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Switching mobile data needs a system privilege; without it the mobile network settings open
	 * so that the user can switch it.
	 */
	public static void setMobileDataStatus(Context context, boolean enabled) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.setDataEnabled(enabled);
		} catch (Exception e) {
			// The fallback opens the data roaming settings screen, started as a new task so that
			// any Context can start it.
			Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
}
