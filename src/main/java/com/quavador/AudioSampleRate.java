/*
 * Two sample-rate constants, 16000 and 8000 Hz. The constructor is private, so no other instances
 * exist, and equality is by identity.
 */
package com.quavador;

/**
 * 音频采样率
 */
public class AudioSampleRate {
	private static final String TAG = AudioSampleRate.class.getName();

	/**
	 * 16k采样率
	 */
	public static final AudioSampleRate RATE_16K = new AudioSampleRate(16000);

	/**
	 * 8k采样率
	 */
	public static final AudioSampleRate RATE_8K = new AudioSampleRate(8000);

	private int sampleRate;

	private AudioSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * 获取采样率
	 * @return  采样率
	 */
	public int getSampleRate() {
		return sampleRate;
	}

	@Override
	public boolean equals(Object o) {
		// Only the very same constant is equal, which agrees with the inherited identity hashCode.
		return o == this;
	}
}
