/*
 * Timer task for the speech engine's no-speech timeout: when the timer fires it raises MSG_ERROR
 * with error 70904 through the engine, then logs a warning under the engine's tag.
 */
package com.quavador.engine;

import android.os.Message;

import com.quavador.AIError;
import com.quavador.common.FileLogger;

import java.util.TimerTask;

final class SpeechEngineNoSpeechTimeoutTask extends TimerTask {
	private SpeechEngine engine;

	SpeechEngineNoSpeechTimeoutTask(SpeechEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		// Runs on the Timer thread, so error 70904 is posted to engineHandler rather than handled
		// here.
		Message.obtain(this.engine.engineHandler, SpeechEngineMessage.MSG_ERROR.getCode(), new AIError(70904,"没有检测到语音")).sendToTarget();
		FileLogger.warn(SpeechEngine.TAG, "no speech timeout!");
	}
}
