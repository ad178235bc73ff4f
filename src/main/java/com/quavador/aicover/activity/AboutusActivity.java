package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quavador.aicover.R;

/**
 * The about page: app name and what it does.
 */
public class AboutusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
	}
}
