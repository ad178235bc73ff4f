/*
 * Runnable that registers the device through DeviceRegistrar, using the config's app key and
 * secret key, the given name and the device ID from the engine's context, then logs completion.
 */
package com.quavador.engine;

import com.quavador.DeviceRegistrar;
import com.quavador.EngineConfig;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;

final class RegisterTask implements Runnable {
	private EngineController engine;
	private EngineConfig module;
	private String name;

	RegisterTask(EngineController engine, EngineConfig module, String name) {
		this.engine = engine;
		this.module = module;
		this.name = name;
	}

	@Override
	public final void run() {
		DeviceRegistrar.registerDevice(engine.context, module.getAppKey(),
				module.getSecretKey(), name, DeviceInfo.getDeviceId(engine.context));
		FileLogger.info(EngineController.TAG, "register thread terminated.");
	}
}
