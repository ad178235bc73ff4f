/*
 * Slide callbacks for the search screen. shouldSlide rejects every position, and a completed slide
 * would close the activity.
 */
package com.quavador.aicover.activity;

import android.view.View;

import com.quavador.aicover.ui.OnSlideListener;

class SearchGestureListener implements OnSlideListener {

    final SearchActivity activity;

    SearchGestureListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideComplete(View v) {
        activity.finish();
    }

    @Override
    public boolean shouldSlide(float x, float y) {
        return false;
    }
}
