/*
 * Slide callbacks for the keyguard screen. shouldSlide accepts every position, so any slide may
 * proceed, and a completed slide closes the activity.
 */
package com.quavador.aicover.activity;

import android.view.View;

import com.quavador.aicover.ui.OnSlideListener;

class KeyguardGestureListener implements OnSlideListener {

    final KeyguardActivity activity;

    KeyguardGestureListener(KeyguardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideComplete(View v) {
        activity.finish();
    }

    @Override
    public boolean shouldSlide(float x, float y) {
        return true;
    }
}
