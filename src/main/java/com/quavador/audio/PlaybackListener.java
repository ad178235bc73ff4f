package com.quavador.audio;

public abstract interface PlaybackListener {
    abstract void onPrepared();

    /**
     * Both values are whole seconds, truncated from MediaPlayer milliseconds.
     */
    abstract void onProgress(int positionSec, int durationSec,
                             boolean playing);

    abstract void onCompletion();
}
