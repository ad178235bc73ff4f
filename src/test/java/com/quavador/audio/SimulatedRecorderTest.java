/*
 * Checks that a SimulatedRecorder started with no listener and no audio ends its feed thread
 * without an uncaught exception. A default handler collects throwables only from FeedThread
 * instances; the test joins every live FeedThread and restores the previous handler before
 * asserting that nothing was collected.
 */
package com.quavador.audio;

import static org.junit.Assert.assertEquals;

import com.quavador.engine.RecognizerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimulatedRecorderTest {

    @Test
    public void failedFeedWithoutListenerEndsQuietly() throws Exception {
        // A CopyOnWriteArrayList, because the handler adds to it from the failing thread while the
        // test thread reads it later.
        final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (thread instanceof FeedThread) {
                uncaught.add(e);
            }
        });
        try {
            // The config holds no audio, so feeding fails at once.
            SimulatedRecorder.create(new RecognizerConfig()).startRecording();
            // getAllStackTraces lists only live threads; a feed thread that has already ended is
            // not joined, and each join waits at most 10 s.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof FeedThread) {
                    thread.join(10000);
                }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Comparing with an empty list makes a failure print the throwables that were caught.
        assertEquals(new ArrayList<Throwable>(), uncaught);
    }
}
