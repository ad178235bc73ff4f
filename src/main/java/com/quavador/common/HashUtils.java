package com.quavador.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	public static String hexDigest(String text, String algorithm) {
		String result = null;
		// Uses the platform default charset, so the digest of non-ASCII text depends on it.
		byte[] btInput = text.getBytes();
		try {

			// get a message digest object using the specified algorithm
			if (algorithm == null || algorithm.equals(""))
				algorithm = "MD5";
			MessageDigest mdInst = MessageDigest.getInstance(algorithm);

			// calculate the digest and convert it to a hex string
			mdInst.update(btInput);
			byte[] digest = mdInst.digest();
			result = "";
			for (int i = 0; i < digest.length; i++) {
				// Each byte becomes two hex digits, e.g. 0x0A gives "0a".
				String hexStr = Integer.toHexString(0xFF & digest[i]);
				if (hexStr.length() == 1) {
					result += "0";

				}
				result += hexStr;
			}
		} catch (NoSuchAlgorithmException ex) {
			System.out.println("Invalid algorithm.\n" + ex.getMessage());
			result = null;
		}
		return result;
	}

}
