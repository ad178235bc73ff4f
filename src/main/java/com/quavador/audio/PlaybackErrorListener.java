/*
 * Stops progress reporting when playback fails; returning false makes MediaPlayer go on to call
 * its completion listener.
 */
package com.quavador.audio;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private AudioPlayer owner;

    PlaybackErrorListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        owner.cancelProgressTask();
        return false;
    }
}
