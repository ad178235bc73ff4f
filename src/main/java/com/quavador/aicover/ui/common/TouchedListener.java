/*
 * Callback that CircleBackgroudTextView calls with itself when a press that is still showing is
 * lifted.
 */
package com.quavador.aicover.ui.common;

import android.view.View;

public interface TouchedListener {
	public void onTouched(View view);
}
