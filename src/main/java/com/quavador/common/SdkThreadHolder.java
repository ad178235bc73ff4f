package com.quavador.common;

import android.os.HandlerThread;

public final class SdkThreadHolder {

	private static HandlerThread thread = new HandlerThread("SDK thread");

	public static HandlerThread getThread() {
		// getLooper() returns null until the thread has started, so the first call starts it.
		if (thread.getLooper() == null) {
			// A thread whose looper has ended cannot start again: a new one takes its place.
			if (thread.getState() != Thread.State.NEW) {
				thread = new HandlerThread("SDK thread");
			}
			thread.start();
		}
		return thread;
	}
}
