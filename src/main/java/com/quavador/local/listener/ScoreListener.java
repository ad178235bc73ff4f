/*
 * Declares the callbacks that follow a recognition session of the local engines: init status,
 * readiness, the start and end of speech, level changes, the result or an error, and the
 * recorder's release.
 */
package com.quavador.local.listener;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * Callbacks of the recognition engines ({@link com.quavador.local.LocalAsrEngine},
 * {@link com.quavador.local.LocalScoreEngine}), delivered on the callback looper.
 */
public interface ScoreListener {

    /**
     * @param status 0 when the engine was created, -1 otherwise
     */
    void onInit(int status);

    /** Recording started and the engines are listening. */
    void onReadyForSpeech();

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onRmsChanged(float rmsdB);

    void onResults(AIResult results);

    void onError(AIError error);

    /** The recorder has been released. */
    void onRecordReleased();
}
