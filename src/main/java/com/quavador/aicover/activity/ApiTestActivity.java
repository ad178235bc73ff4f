package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quavador.aicover.R;
import com.quavador.aicover.api.LoginRequest;

/**
 * Debug screen whose button sends the login (device registration) request.
 */
public class ApiTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_api_test);
		findViewById(R.id.api_test_register_button).setOnClickListener(new ApiTestClickListener(this));
	}

	void requestDevRegistration() {
		new LoginRequest().send(this, new ApiTestResponseHandler(this));
	}
}
