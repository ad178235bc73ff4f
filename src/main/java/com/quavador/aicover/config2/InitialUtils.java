package com.quavador.aicover.config2;

/**
 * The character a contact's placeholder portrait shows.
 */
public class InitialUtils {

	/**
	 * The first letter, digit or Chinese character of the name, a letter in upper case; "" when
	 * there is none.
	 */
	public static String getInitial(String name) {
		if (name == null) {
			return "";
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				return String.valueOf(Character.toUpperCase(c));
			}
		}
		return "";
	}
}
