package com.quavador.aicover.grammar;

/**
 * Told when a recognition, command or dictation, starts and when it ends.
 */
public interface StateListener {

	void onRecognitionStart();

	void onRecognitionEnd();
}
