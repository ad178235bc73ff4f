/*
 * Callback for an intent; the home handler starts or queues it.
 */
package com.quavador.aicover.ui;

import android.content.Intent;

public interface OnIntentListener
{

	void onIntent(Intent intent);

}
