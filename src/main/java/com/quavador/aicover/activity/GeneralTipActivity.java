package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quavador.aicover.R;

/**
 * A tip on turning off the system screen lock, closed by its button.
 */
public class GeneralTipActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_tip);
		findViewById(R.id.tip_ok_button).setOnClickListener(new GeneralTipCloseListener(this));
	}
}
