/*
 * Runs on AudioPlayer's mainHandler and reports the final progress, with the position as both
 * current and duration, then completion; PlaybackHandler posts it only when a callback is set.
 */
package com.quavador.d;

/**
 * @hide
 * notify player completion in main thread;
 */

final class PlayCompleteTask implements Runnable {
    private PlaybackHandler handler;
    private int position;

    PlayCompleteTask(PlaybackHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void run() {
        handler.player.callback.onProgress(position, position,
                handler.player.ttsPlayer.isFinished());
        handler.player.callback.onCompletion();
    }
}
