/*
 * Holds one KeyguardLock, made from the first context passed to getInstance, so the keyguard can
 * be turned off and on again from anywhere in the process. The methods are synchronized, so only
 * one thread at a time toggles the lock.
 */
package com.quavador.aicover.config2;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;

@SuppressLint("NewApi")
public class KeyguardHelper {
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private static KeyguardHelper instance;

	private KeyguardHelper(Context context) {
		keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// The lock is made once and reused, so each reenable acts on the same object as the
		// disable before it.
		keyguardLock = keyguardManager.newKeyguardLock("aicover");
	}

	public synchronized static KeyguardHelper getInstance(Context context) {
		if (instance == null) {
			instance = new KeyguardHelper(context);
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public synchronized void disableKeyguard() {
		keyguardLock.disableKeyguard();
	}

	@SuppressLint("NewApi")
	public synchronized void enableKeyguard() {
		keyguardLock.reenableKeyguard();
	}
}
