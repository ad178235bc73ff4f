/*
 * Hands out one shared background HandlerThread, starting it on the first request.
 */
package com.quavador.common;

import android.os.HandlerThread;

public final class SdkThreadHolder {

	private static HandlerThread thread = new HandlerThread("SDK thread");

	public static HandlerThread getThread() {
		// getLooper returns null until the thread is started.
		if (thread.getLooper() == null) {
			thread.start();
		}
		return thread;
	}
}
