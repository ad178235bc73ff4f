package com.quavador.aicover.grammar;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * Recognition and speech events that EngineManager hands to the one listener set on it.
 */
public interface EngineListener {

	void onInit(int status);

	void onStart();

	void onVadStart();

	void onVolumeChanged(float volume);

	void onSpeechEnd();

	void onResult(AIResult result);

	void onError(AIError error);

	void onCancel();

	void onTtsCompleted();
}
