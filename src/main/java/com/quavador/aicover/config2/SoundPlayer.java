/*
 * Plays short tones on the system stream through one ToneGenerator, held by a single shared
 * instance.
 */
package com.quavador.aicover.config2;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.quavador.util.Logger;

/**
 * Short interface sounds from the platform's tone generator: a beep when listening starts and an
 * acknowledgement when the cover unlocks.
 */
public class SoundPlayer {
	static final String TAG = SoundPlayer.class.getSimpleName();
	/**
	 * Volume on ToneGenerator's 0 to 100 scale; DURATION is in milliseconds.
	 */
	private static final int VOLUME = 80;
	private static final int DURATION = 150;
	private static SoundPlayer instance;

	private ToneGenerator toneGenerator;

	private SoundPlayer(Context context) {
	}

	public static synchronized SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	public void playStartSound() {
		play(ToneGenerator.TONE_PROP_BEEP);
	}

	public void playUnlockSound() {
		play(ToneGenerator.TONE_PROP_ACK);
	}

	/**
	 * Synchronized, so two threads cannot each build a generator. The generator is built on first
	 * use and kept. If building it throws, the field stays null and the next call tries again.
	 */
	private synchronized void play(int tone) {
		try {
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, VOLUME);
			}
			toneGenerator.startTone(tone, DURATION);
		} catch (RuntimeException e) {
			// The tone generator is unavailable on this device: the sound is skipped.
			Logger.warn(TAG, "no tone generator: " + e);
		}
	}
}
