/*
 * Animation listener that ignores start and repeat and, at the end, runs the given OnDoneCallback.
 * When the callback is null, the end of the animation does nothing.
 */
package com.quavador.aicover.ui;

import android.view.animation.Animation;

class OverflowItemAnimEndListener implements Animation.AnimationListener {
    final OnDoneCallback callback;
    final OverflowActionItemView itemView;

    OverflowItemAnimEndListener(OverflowActionItemView itemView, OnDoneCallback callback) {
        this.itemView = itemView;
        this.callback = callback;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (this.callback != null) {
            this.callback.onDone();
        }
    }
}
