/*
 * Animation listener that only forwards the end of an animation, calling the optional
 * OnDoneCallback if one was supplied. Start and repeat events are left empty.
 */
package com.quavador.aicover.ui;

import android.view.animation.Animation;

class OverflowItemAnimListener implements Animation.AnimationListener {
    final OnDoneCallback callback;
    final OverflowActionItemView itemView;

    OverflowItemAnimListener(OverflowActionItemView itemView, OnDoneCallback callback) {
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
