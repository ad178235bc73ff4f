/*
 * Implementers get three callbacks that return nothing, and only onVolumeChanged carries data.
 */
package com.quavador.vad;

/**
 * Receives the volume and speech start/end events that VadResultParser reads from engine JSON.
 */
public interface VadEventListener {

    void onVolumeChanged(float volume);

    /** vad_status 1 after an idle status: speech started. */
    void onSpeechStart();

    /** vad_status 2: speech ended. */
    void onVadEnd();
}
