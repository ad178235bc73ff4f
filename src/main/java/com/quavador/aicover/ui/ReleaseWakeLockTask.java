/*
 * Timer body for the screen wake lock. When both the speech-recognition and SMS engines are idle,
 * the lock is released; otherwise keepScreenAwake holds it again and posts this task for another
 * screen-off delay.
 */
package com.quavador.aicover.ui;

import com.quavador.aicover.grammar.EngineManager;
import com.quavador.util.Logger;

class ReleaseWakeLockTask implements Runnable {
    final HomeContainerView owner;

    ReleaseWakeLockTask(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug("WakeLock", "mReleaseWakeLockRunnable run :");
        EngineManager engineManager = EngineManager.getInstance(owner.getContext());
        if (engineManager.isAsrIdle() && engineManager.isSmsIdle()) {
            Logger.debug("WakeLock", "releaseWakeLock asr stopped:");
            owner.releaseWakeLock();
        } else {
            owner.keepScreenAwake();
        }
    }
}
