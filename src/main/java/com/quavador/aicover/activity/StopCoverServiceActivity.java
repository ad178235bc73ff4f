/*
 * Calls the static CoverService.stopCover and finishes at once, so opening this activity only
 * stops the cover and shows nothing.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quavador.aicover.service.CoverService;

/**
 * Activity used to stop cover service
 */
public class StopCoverServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoverService.stopCover();
		finish();
	}
}
