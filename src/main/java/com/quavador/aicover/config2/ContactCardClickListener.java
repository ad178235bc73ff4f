package com.quavador.aicover.config2;

import android.content.Intent;
import android.view.View;

import com.quavador.aicover.ui.ASRSearchActionListener;

/**
 * A call or SMS icon on a contact card: hands its intent to the search view's listener.
 */
class ContactCardClickListener implements View.OnClickListener {
	final ASRSearchActionListener listener;
	final Intent intent;

	ContactCardClickListener(ASRSearchActionListener listener, Intent intent) {
		this.listener = listener;
		this.intent = intent;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onLaunchIntent(null, intent);
		}
	}
}
