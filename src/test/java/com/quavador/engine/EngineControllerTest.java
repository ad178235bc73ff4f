/*
 * Checks that EngineController.stopRecorder returns quickly when the recorder reports its finish
 * before the controller starts waiting. The fake Recorder's stopRecording runs
 * controller.onRecordFinished on another thread and joins it, so the finish has already been
 * reported by the time stopRecorder would wait.
 */
package com.quavador.engine;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.quavador.audio.RecordListener;
import com.quavador.audio.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineControllerTest {

    @Test
    public void stoppingARecorderReleasedBeforeTheWaitReturnsAtOnce() throws Exception {
        final EngineController controller = new EngineController();
        // The controller's handler and recorder fields are filled directly, with no engine behind
        // them.
        controller.msgHandler = new Handler(Looper.getMainLooper());
        controller.recorder = new Recorder() {
            private volatile boolean recording = true;

            @Override public void setListener(RecordListener listener) { }
            @Override public boolean isRecording() { return recording; }
            @Override public void startRecording() { }

            @Override
            public void stopRecording() {
                // its thread ends and reports the release before stopRecorder starts waiting
                recording = false;
                // Joining before returning ensures onRecordFinished has fully run before
                // stopRecording returns to the controller.
                Thread thread = new Thread(controller::onRecordFinished);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        long start = System.currentTimeMillis();
        EngineController.stopRecorder(controller);
        // A return within 2 s counts as returning at once; a stopRecorder that missed the early
        // finish would still be waiting.
        assertTrue(System.currentTimeMillis() - start < 2000);
    }
}
