/*
 * Fixes the algorithm to MD5 for HashUtils.hexDigest, and lets the checked exception pass to
 * callers.
 */
package com.quavador.util;

import com.quavador.common.HashUtils;

import java.security.NoSuchAlgorithmException;

public class HashUtil {

	/**
	 * MD5 as 32 lower-case hex digits.
	 */
	public static String hash(String text) throws NoSuchAlgorithmException {
		return HashUtils.hexDigest(text, "MD5");
	}
}
