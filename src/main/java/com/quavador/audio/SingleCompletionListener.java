/*
 * When a single file ends, cancels progress polling and sends a final tick at full duration before
 * onCompletion, because ProgressTask skips the tick where position equals duration.
 */
package com.quavador.audio;

import android.media.MediaPlayer;

final class SingleCompletionListener implements MediaPlayer.OnCompletionListener {
    private AudioPlayer owner;

    SingleCompletionListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        // 单个文件结束播放
        owner.cancelProgressTask();
        if (owner.listener != null) {
            int lengthSec = owner.player.getDuration() / 1000;
            owner.listener.onProgress(lengthSec, lengthSec, true);
            owner.listener.onCompletion();
        }
    }
}
