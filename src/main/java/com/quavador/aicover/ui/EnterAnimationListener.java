/*
 * Links an enter animation's start and end to the panel's enter callbacks, so the panel is not
 * idle while the animation runs. Repeats are ignored.
 */
package com.quavador.aicover.ui;

import android.view.animation.Animation;

class EnterAnimationListener implements Animation.AnimationListener {
    private final AnimatedPanelView panel;

    EnterAnimationListener(AnimatedPanelView panel){
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.onEnterEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.onEnterStart();
    }

}
