/*
 * Thin static wrappers over android.util.Log. d and debug both write at debug level, e and error
 * both at error level, and log writes at verbose level.
 */
package com.quavador.util;

import android.util.Log;

/**
 * Logcat logging for the SDK and the app: each call writes one line under its tag.
 */
public final class Logger {

	/**
	 * The constructor is private because only the static methods are used.
	 */
	private Logger() {
	}

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
