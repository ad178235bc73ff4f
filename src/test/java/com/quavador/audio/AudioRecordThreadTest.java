/*
 * Runs AudioRecordThread against Robolectric's AudioRecord shadow. Each read from the source is
 * filled with that read's sequence number, and the listener logs every callback as a string and
 * releases latches at the first data, at finish and at an error. Callbacks come from the recorder
 * thread, so add and the assertions lock the same monitor, the test instance. A custom shadow
 * makes every start fail, so the test can check that each recorder opened along the way is left
 * uninitialized.
 */
package com.quavador.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.quavador.AIError;
import com.quavador.AudioSampleRate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordThreadTest {

    /** Events in the order the recorder reported them; each chunk as "data:size:firstByte". */
    private final List<String> events = new ArrayList<>();
    /**
     * Each latch is counted down by one kind of callback, and the tests wait on them with a
     * timeout instead of sleeping.
     */
    private final CountDownLatch firstData = new CountDownLatch(1);
    private final CountDownLatch finished = new CountDownLatch(1);
    private final CountDownLatch failed = new CountDownLatch(1);

    private final RecordListener listener = new RecordListener() {
        @Override public void onRecordStarted() { add("started"); }
        @Override public void onRecordError(AIError error) {
            add("error:" + error.getErrorCode());
            failed.countDown();
        }
        @Override public void onRecordData(byte[] buffer, int size) {
            add("data:" + size + ":" + buffer[0]);
            firstData.countDown();
        }
        @Override public void onRecordStopped() { add("stopped"); }
        @Override public void onRecordFinished() { add("finished"); finished.countDown(); }
    };

    /**
     * Synchronized on the test instance, the same monitor the assertions take before reading
     * events.
     */
    private synchronized void add(String event) {
        events.add(event);
    }

    @Before
    public void feedNumberedChunks() {
        // The n-th read fills its chunk with the byte n, so the order of chunks can be checked.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // count is a byte and would wrap past 127, but no test reads more than ten chunks.
            private byte count;
            @Override public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                count++;
                for (int i = offset; i < offset + size; i++) {
                    audioData[i] = count;
                }
                // Returning size reports every requested byte as read, so each chunk is full.
                return size;
            }
        });
    }

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void stopsWithTooLongErrorAtMaxDuration() throws Exception {
        // 16 kHz PCM16 mono in 100 ms chunks of 3200 bytes; 1 s is 32000 bytes, so the tenth chunk
        // reaches the limit and is not handed on.
        Recorder recorder = AudioRecordThread.create(AudioSampleRate.RATE_16K, 100, 1);
        recorder.setListener(listener);
        recorder.startRecording();
        assertTrue(finished.await(10, TimeUnit.SECONDS));

        List<String> expected = new ArrayList<>();
        expected.add("started");
        for (int n = 1; n <= 9; n++) {
            expected.add("data:3200:" + n);
        }
        // The error follows the ninth chunk and comes directly before finished; no stopped event
        // appears when the limit ends the recording.
        expected.add("error:70905");
        expected.add("finished");
        synchronized (this) {
            assertEquals(expected, events);
        }
    }

    @Test
    public void stopRecordingReportsStoppedThenFinished() throws Exception {
        // With 0 in place of the 1 s limit, this test ends the recording itself by calling
        // stopRecording.
        Recorder recorder = AudioRecordThread.create(AudioSampleRate.RATE_16K, 100, 0);
        recorder.setListener(listener);
        recorder.startRecording();
        assertTrue(firstData.await(10, TimeUnit.SECONDS));
        recorder.stopRecording();
        assertTrue(finished.await(10, TimeUnit.SECONDS));

        synchronized (this) {
            assertEquals("started", events.get(0));
            // stopped and finished must be the last two events, so no data may be reported after
            // the stop.
            assertEquals("stopped", events.get(events.size() - 2));
            assertEquals("finished", events.get(events.size() - 1));
        }
        assertEquals(false, recorder.isRecording());
    }

    /**
     * A microphone another app holds: each recorder opens, but its recording never starts. Keeps
     * the recorders that the user thread opened.
     */
    @Implements(AudioRecord.class)
    public static class ShadowBusyAudioRecord {
        /**
         * opened is static and shared with the recorder thread, so it is guarded by its own
         * monitor and cleared at the start of the test.
         */
        static final List<AudioRecord> opened = new ArrayList<>();
        /**
         * volatile so the recorder thread sees the thread that the test stores here.
         */
        static volatile Thread user;
        @RealObject private AudioRecord record;

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // Only records started on the recorder's own thread are kept, so AudioRecords started
            // elsewhere in the process are not counted.
            if (Thread.currentThread() == user) {
                synchronized (opened) {
                    opened.add(record);
                }
            }
            // Returning ERROR makes every attempt to start recording fail.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = ShadowBusyAudioRecord.class)
    public void busyMicrophoneReleasesEveryRecorder() throws Exception {
        ShadowBusyAudioRecord.opened.clear();
        AudioRecordThread recorder = AudioRecordThread.create(AudioSampleRate.RATE_16K, 100, 0);
        // Set before startRecording, so every start made on the recorder thread is caught.
        ShadowBusyAudioRecord.user = recorder;
        recorder.setListener(listener);
        recorder.startRecording();
        assertTrue(failed.await(10, TimeUnit.SECONDS));

        synchronized (ShadowBusyAudioRecord.opened) {
            // Five records were opened, and each must have been released, which leaves its state
            // uninitialized.
            assertEquals(5, ShadowBusyAudioRecord.opened.size());
            for (AudioRecord record : ShadowBusyAudioRecord.opened) {
                assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
            }
        }
    }
}
