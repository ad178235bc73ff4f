/*
 * When its timer fires, posts MSG_CLOUD_FAILED carrying true to the engine's message handler, so
 * the still-running cloud engine gets cancelled, then logs a warning.
 */
package com.quavador.engine;

import android.os.Message;

import com.quavador.common.FileLogger;

import java.util.TimerTask;

final class CloudTimeoutTask extends TimerTask {

	private EngineController engine;

	CloudTimeoutTask(EngineController engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		Message.obtain(engine.msgHandler,
				EngineMessage.MSG_CLOUD_FAILED.getCode(), true).sendToTarget();
		FileLogger.warn(EngineController.TAG, "wait cloud result timeout!");
	}
}
