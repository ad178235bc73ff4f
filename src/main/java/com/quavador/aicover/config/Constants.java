/*
 * Holds one shared constant, defaultText, which is fixed at null.
 */
package com.quavador.aicover.config;

public class Constants {
	public static final String defaultText = null;
}
