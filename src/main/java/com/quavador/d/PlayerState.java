/*
 * States of TtsPlayer: it begins stopped, start() sets idle, and PlaybackHandler waits for idle
 * while the track is not playing.
 */
package com.quavador.d;

enum PlayerState {
    IDLE,
    PAUSE,
    STOPED
}
