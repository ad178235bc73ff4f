/*
 * Life-cycle states the engine handler moves through, starting at IDLE.
 */
package com.quavador.engine;

public enum EngineState {
	STATE_IDLE, STATE_NEWED, STATE_RUNNING, STATE_STOPPED, STATE_ERROR
}
