/*
 * Integer tags that tell JSON record data apart from binary data.
 */
package com.quavador.common;

public class RecFlags {
	public static int TYPE_JSON = 1;
	public static int TYPE_BINARY = 2;
}
