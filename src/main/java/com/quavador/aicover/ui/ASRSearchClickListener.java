/*
 * Opens the ASR search panel from the home view on tap, but only while the panel is idle. The
 * start sound plays only when a navigation listener exists to make the switch.
 */
package com.quavador.aicover.ui;

import android.view.View;

import com.quavador.aicover.config2.SoundPlayer;

class ASRSearchClickListener implements View.OnClickListener{

    final HomeView view;

    ASRSearchClickListener(HomeView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.isIdle()) {
            view.dismissMicCling(true);
            if (view.navigationListener != null) {
                SoundPlayer.getInstance(view.getContext()).playStartSound();
                view.navigationListener.onViewSwitched(ViewType.Home, ViewType.ASRSearch);
            }
        }
    }
}
