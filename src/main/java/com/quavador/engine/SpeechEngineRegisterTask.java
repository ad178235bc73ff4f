/*
 * Registers the device as a Runnable, so it can run on its own thread: the engine, config and
 * token are captured at construction, and each run passes the engine's context, the config's app
 * and secret keys, the token and the device id to DeviceRegistrar.
 */
package com.quavador.engine;

import com.quavador.DeviceRegistrar;
import com.quavador.EngineConfig;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;

final class SpeechEngineRegisterTask implements Runnable {
	private SpeechEngine engine;
	private EngineConfig registerParams;
	private String token;

	SpeechEngineRegisterTask(SpeechEngine engine, EngineConfig registerParams, String token) {
		this.engine = engine;
		this.registerParams = registerParams;
		this.token = token;
	}

	@Override
	public final void run() {
		// The log line runs only if registerDevice returns; the device id is read on this thread
		// on each run.
		DeviceRegistrar.registerDevice(this.engine.context, this.registerParams.getAppKey(), this.registerParams.getSecretKey(), this.token, DeviceInfo.getDeviceId(this.engine.context));
		FileLogger.info(SpeechEngine.TAG, "register thread terminated.");
	}
}
