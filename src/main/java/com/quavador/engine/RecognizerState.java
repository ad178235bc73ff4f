/*
 * Lifecycle states a recognizer can be in, from idle to stopped or error.
 */
package com.quavador.engine;

public enum RecognizerState {
	STATE_IDLE,
	STATE_NEWED,
	STATE_RUNNING,
	STATE_STOPPED,
	STATE_ERROR
}
