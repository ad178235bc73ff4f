/*
 * Ties speech-recognition state to the owning HomeContainerView's screen wake lock. While
 * recognition runs, the lock is held and its release timer is cancelled. When recognition ends,
 * the release is posted again after the screen-off delay. Both callbacks do nothing when no home
 * panel exists.
 */
package com.quavador.aicover.ui;

import com.quavador.aicover.grammar.StateListener;
import com.quavador.util.AppUtil;

class AsrStateAdapter implements StateListener {
    final HomeContainerView owner;

    AsrStateAdapter(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onRecognitionStart() {
        if (owner.homeView != null) {
            owner.acquireWakeLock();
            owner.handler.removeCallbacks(owner.releaseWakeLockTask);
        }
    }

    @Override
    public void onRecognitionEnd() {
        if (owner.homeView != null) {
            long screenOffDelay = AppUtil.getScreenOffDelay(owner.getContext());
            owner.handler.postDelayed(owner.releaseWakeLockTask, screenOffDelay);
        }
    }
}
