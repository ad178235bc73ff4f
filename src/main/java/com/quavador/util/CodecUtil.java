/*
 * encode and decode are inverses over android.util.Base64, and both use the NO_WRAP flag.
 */
package com.quavador.util;

import android.util.Base64;

/**
 * The text form of the device-id file: Base64 of its bytes, on one line so that
 * FileUtils.readFile gets it back whole.
 */
public class CodecUtil {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
