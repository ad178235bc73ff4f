/*
 * Switches the torch through the controller. Then, if a callback was given, it calls the callback
 * on the same thread once setTorch has returned.
 */
package com.quavador.aicover.config2;

/**
 * Carries out one torch switch on the pool, then tells the callback.
 */
class TorchTask implements Runnable {
	final FlashlightController controller;
	final boolean enable;
	final FlashCallback callback;

	TorchTask(FlashlightController controller, boolean enable, FlashCallback callback) {
		this.controller = controller;
		this.enable = enable;
		this.callback = callback;
	}

	@Override
	public void run() {
		controller.setTorch(enable);
		if (callback != null) {
			callback.onComplete();
		}
	}
}
