/*
 * Dismisses the tools cling on any touch and returns false, so the touch is not consumed.
 */
package com.quavador.aicover.ui;

import android.view.MotionEvent;
import android.view.View;

class HomeViewTouchListener implements View.OnTouchListener {
    final HomeView view;

    HomeViewTouchListener(HomeView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.dismissToolsCling(true);
        return false;
    }
}
