/*
 * Fakes the audio hardware through Robolectric's shadows. say installs a microphone source and
 * playInRealTime an AudioTrack listener, both before an engine starts. await lets main-looper
 * callbacks run while a test waits.
 */
package com.quavador.local;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test helper: a microphone that says a phrase, a speaker that plays in real time, and a bounded
 * wait for callbacks.
 */
public final class Speech {

    private Speech() {
    }

    /**
     * The microphone gives the phrase's UTF-8 bytes, then silence (zero bytes), which the
     * stand-in engine hears as the phrase. Reads are paced as a device's are, at ten times speed.
     */
    public static void say(String phrase) {
        final byte[] text = phrase.getBytes(StandardCharsets.UTF_8);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int pos;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // One millisecond per 320 bytes asked for: a 3200-byte read sleeps 10 ms.
                    Thread.sleep(size / 320);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The whole requested span is zeroed first, so any part the phrase doesn't reach
                // is silence.
                Arrays.fill(data, offset, offset + size, (byte) 0);
                // The phrase bytes left, clamped to 0..size: a 12-byte phrase read 10 at a time
                // gives 10, then 2, then 0 on every later read.
                int n = Math.max(0, Math.min(size, text.length - pos));
                System.arraycopy(text, pos, data, offset, n);
                pos += n;
                // Always reports the full size, so the recorder never sees an end of stream.
                return size;
            }
        });
    }

    /**
     * Audio tracks play in real time, as a device's do, so a write takes as long as its audio;
     * played counts the bytes written.
     */
    public static void playInRealTime(final AtomicInteger played) {
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            played.addAndGet(audio.length);
            try {
                // One millisecond per 32 bytes: a 3200-byte write blocks for 100 ms.
                Thread.sleep(audio.length / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Runs the main looper until done holds, failing after ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Runs the main-looper tasks due within 10 ms of fake time, then sleeps 5 ms of real
            // time so that other threads get time to move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
