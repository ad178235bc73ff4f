/*
 * Passes the connectivity check straight to DeviceInfo. DeviceUtil.isNetworkAvailable also ends up
 * here.
 */
package com.quavador.util;

import android.content.Context;

import com.quavador.common.DeviceInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return DeviceInfo.isNetworkAvailable(context);
	}
}
