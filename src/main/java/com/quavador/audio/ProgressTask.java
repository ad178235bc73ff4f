/*
 * Timer task that reports the owner's position and duration in whole seconds. It stays silent once
 * cancelled and skips the tick where position equals duration, for example 5 of 5.
 */
package com.quavador.audio;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
    boolean cancelled = false;
    private AudioPlayer owner;

    ProgressTask(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // 定时任务回调
        if (owner.listener != null && !cancelled) {
            int lengthSec = owner.player.getDuration() / 1000;
            int pastSec = owner.player.getCurrentPosition() / 1000;
            if (pastSec != lengthSec) {
                owner.listener.onProgress(pastSec, lengthSec, true);
            }
        }
    }
}
