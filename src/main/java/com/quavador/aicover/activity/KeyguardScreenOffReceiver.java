package com.quavador.aicover.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.ui.HomeContainerView;

/**
 * Returns the keyguard activity's cover to its home page on screen-off, as the overlay cover is.
 */
class KeyguardScreenOffReceiver extends BroadcastReceiver {

	final HomeContainerView coverView;

	KeyguardScreenOffReceiver(HomeContainerView coverView) {
		this.coverView = coverView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		coverView.reset(0);
	}
}
