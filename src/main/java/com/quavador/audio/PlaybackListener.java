/*
 * Playback events from AudioPlayer: prepared, whole-second progress and completion.
 */
package com.quavador.audio;

public interface PlaybackListener {
    void onPrepared();

    void onProgress(int positionSec, int durationSec,
                             boolean playing);

    void onCompletion();
}
