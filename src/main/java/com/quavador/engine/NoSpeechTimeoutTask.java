/*
 * When its timer fires, posts MSG_ERROR with an AIError of code 70904 to the engine's message
 * handler, which aborts a running session and reports it.
 */
package com.quavador.engine;

import android.os.Message;

import com.quavador.AIError;
import com.quavador.common.FileLogger;

import java.util.TimerTask;

final class NoSpeechTimeoutTask extends TimerTask {
	private EngineController engine;

	NoSpeechTimeoutTask(EngineController engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		Message.obtain(engine.msgHandler, EngineMessage.MSG_ERROR.getCode(),
				new AIError(70904, "没有检测到语音")).sendToTarget();
		FileLogger.warn(EngineController.TAG, "no speech timeout!");
	}
}
