/*
 * Forwards engine events to a ScoreListener that LocalScoreEngine.init assigns after construction;
 * every event arriving while the listener is still null is dropped. Raw audio buffers are not
 * forwarded.
 */
package com.quavador.local;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.engine.EngineListener;
import com.quavador.local.listener.ScoreListener;

/**
 * @hide
 */
final class ScoreCallbackAdapter implements EngineListener {

	/**
	 * Package-private and mutable so LocalScoreEngine can attach or replace the listener after
	 * creating the adapter.
	 */
	ScoreListener listener = null;

	public ScoreCallbackAdapter() {
	}

	@Override
	public final void onReadyForSpeech() {
		if (null != listener) {
			listener.onReadyForSpeech();
		}
	}

	@Override
	public final void onRmsChanged(float rmsdB) {
		if (null != listener) {
			listener.onRmsChanged(rmsdB);
		}
	}

	@Override
	public final void onInit(int status) {
		if (null != listener) {
			listener.onInit(status);
		}
	}

	@Override
	public final void onError(AIError error) {

		if (null != listener) {
			listener.onError(error);
		}
	}

	@Override
	public final void onResults(AIResult results) {
		if (null != listener) {
			listener.onResults(results);
		}
	}

	@Override
	public final void onBufferReceived(byte[] buffer) {
	}

	@Override
	public final void onBeginningOfSpeech() {
		if (null != listener) {
			listener.onBeginningOfSpeech();
		}
	}

	@Override
	public final void onEndOfSpeech() {
		if (null != listener) {
			listener.onEndOfSpeech();
		}
	}

	@Override
	public final void onRecordReleased() {
		if (listener != null) {
			listener.onRecordReleased();
		}
	}
}
