/*
 * Decides whether a touch may start a slide, and hears when it completes.
 */
package com.quavador.aicover.ui;

import android.view.View;

public interface OnSlideListener
{

	boolean shouldSlide(float downX, float downY);

	void onSlideComplete(View view);

}
