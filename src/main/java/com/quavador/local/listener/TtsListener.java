/*
 * Declares the callbacks a listener implements to follow local speech synthesis: init status,
 * start of playback, per-second progress, completion and errors. Comparing current with total in
 * onProgress shows how far synthesis runs ahead of playback.
 */
package com.quavador.local.listener;

import com.quavador.AIError;

/**
 * Callbacks of {@link com.quavador.local.LocalTtsEngine}.
 */
public interface TtsListener {

    /**
     * @param status 0 when the engine was created, -1 otherwise
     */
    void onInit(int status);

    /** Synthesized audio is ready and playback starts. */
    void onReady();

    /**
     * Playback progress, reported once a second.
     *
     * @param current            seconds played
     * @param total              seconds synthesized so far
     * @param isRefTextTTSFinish whether the whole text has been synthesized
     */
    void onProgress(int current, int total, boolean isRefTextTTSFinish);

    void onCompletion();

    void onError(AIError error);
}
