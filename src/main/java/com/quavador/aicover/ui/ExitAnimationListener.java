/*
 * Links an exit animation's start and end to the panel's exit callbacks, so the panel is not idle
 * while it plays. Repeats are ignored.
 */
package com.quavador.aicover.ui;

import android.view.animation.Animation;

class ExitAnimationListener implements Animation.AnimationListener {
    private final AnimatedPanelView panel;

    ExitAnimationListener(AnimatedPanelView panel){
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.onExitEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.onExitStart();
    }
}
