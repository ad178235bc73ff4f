/*
 * Starts CoverService and finishes at once, with no UI of its own, so launching it only triggers
 * the service.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavador.aicover.service.CoverService;

public class StartCoverServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, CoverService.class));
		finish();
	}
}
