package com.quavador.common;

/**
 * Public mutable statics, so any assignment changes the value for every user.
 */
public class RecFlags {
	public static int FLAG_ONE = 1;
	public static int FLAG_TWO = 2;
}
