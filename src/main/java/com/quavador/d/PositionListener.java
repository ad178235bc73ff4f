/*
 * Receives the AudioTrack's periodic notifications, about once per second, and reports progress in
 * whole seconds until stopped is set.
 */
package com.quavador.d;

import android.media.AudioTrack;

/**
 * @hide
 */
final class PositionListener implements
        AudioTrack.OnPlaybackPositionUpdateListener {
    private AudioPlayer player;
    /**
     * Set by AudioPlayer's stop and release so late notifications report nothing.
     */
    boolean stopped;

    PositionListener(AudioPlayer player) {
        this.player = player;
        stopped = false;
    }

    @Override
    public final void onMarkerReached(AudioTrack track) {
    }

    @Override
    public final void onPeriodicNotification(AudioTrack track) {
        // check
        if (player.callback != null && !stopped) {
            // step in seconds;
            // duration
            int current = track.getPlaybackHeadPosition() / player.sampleRate;
            int duration = (int) (player.bytesWritten / (player.sampleRate << 1));
            // At the end of finished synthesis, this report is skipped and PlayCompleteTask sends
            // the last one.
            if (player.ttsPlayer.isFinished() && current == duration) {
                return;
            }
            player.callback.onProgress(current, duration,
                    player.ttsPlayer.isFinished());
        }
    }
}
