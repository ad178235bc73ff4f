/*
 * Process-wide mutable switches that start true; AicoverPreferences updates the tts and aicover
 * flags.
 */
package com.quavador.aicover.config;

public final class FeatureFlags {
	public static boolean ttsEnabled = true;
	public static boolean aicoverEnabled = true;
	public static boolean weatherAutoUpdateEnabled = true;
}
