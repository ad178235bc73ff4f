/*
 * On tap, plays the home view's drop animation on its camera button.
 */
package com.quavador.aicover.ui;

import android.view.View;

class HomeViewTapListener implements View.OnClickListener {
    final HomeView view;

    HomeViewTapListener(HomeView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.playDropAnimation(view.cameraButton);
    }
}
