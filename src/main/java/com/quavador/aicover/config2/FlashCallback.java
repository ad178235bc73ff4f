package com.quavador.aicover.config2;

/**
 * Told when a torch switch asked of FlashlightController has been carried out.
 */
public interface FlashCallback {

	void onComplete();
}
