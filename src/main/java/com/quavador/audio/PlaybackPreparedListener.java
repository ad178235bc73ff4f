/*
 * Forwards MediaPlayer's prepared event to the owner's PlaybackListener, which is read at call
 * time, so the current listener gets it.
 */
package com.quavador.audio;

import android.media.MediaPlayer;

final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    private AudioPlayer owner;

    PlaybackPreparedListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        if (owner.listener != null) {
            owner.listener.onPrepared();
        }
    }
}
