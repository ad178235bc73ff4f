/*
 * Sends CoverService an explicit intent with ACTION_UPDATE. startService starts the service first
 * if it is not running.
 */
package com.quavador.aicover.config2;

import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.service.CoverService;

public class UpdateServiceLauncher {

	/**
	 * Tells CoverService that the lists the cover shows (apps, web apps, the promo activity) have
	 * changed.
	 */
	public static void startUpdate(Context context) {
		// The intent names the service class directly, so any Context of the app can send it.
		Intent intent = new Intent(context, CoverService.class);
		intent.setAction(CoverService.ACTION_UPDATE);
		context.startService(intent);
	}
}
