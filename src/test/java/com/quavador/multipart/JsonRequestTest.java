/*
 * Calls JsonRequest's dispatch methods from a worker thread and records each callback's argument
 * and thread. fromWorker runs the dispatch on a new thread, joins it and checks that nothing was
 * delivered yet. It then idles the main looper, so every recorded callback was posted there. Each
 * test gets a new instance, so calls and threads start empty.
 */
package com.quavador.multipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The response handler that every server request of the app goes through: replies handed over on a
 * worker thread reach the callbacks on the main looper, and a reply that is not JSON is a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

    private final List<Object> calls = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    /**
     * Each override records its thread and its argument in the same order, so threads.get(k)
     * belongs to calls.get(k).
     */
    private final JsonRequest request = new JsonRequest() {
        @Override
        public void handleSuccess(int statusCode, Header[] headers, Object response) {
            threads.add(Thread.currentThread());
            calls.add(response);
        }

        @Override
        public void handleFailure(Throwable error, JSONArray errorResponse) {
            threads.add(Thread.currentThread());
            calls.add(errorResponse);
        }

        @Override
        public void handleFailure(Throwable error, String content) {
            threads.add(Thread.currentThread());
            calls.add(content);
        }
    };

    private void fromWorker(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
        // Checked before idling: a callback made directly on the worker would already be in calls.
        assertTrue("nothing is delivered on the worker", calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void replyFromWorkerIsParsedAndDeliveredOnMainLooper() throws Exception {
        // Spaces around the body are accepted, and the object reaches handleSuccess as a
        // JSONObject.
        fromWorker(() -> request.dispatchResponse(200, new Header[0], " {\"status\":2000} "));

        assertEquals(1, calls.size());
        assertEquals(2000, ((JSONObject) calls.get(0)).getInt("status"));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void badBodyGivesBothFailureFormsWithAnEmptyArray() throws Exception {
        fromWorker(() -> request.dispatchResponse(200, new Header[0], "<html>busy</html>"));

        // A body that is not JSON calls both failure overloads: the JSONArray one first, with an
        // empty array, then the String one, with the raw body.
        assertEquals(2, calls.size());
        assertNotNull(calls.get(0));
        assertEquals(0, ((JSONArray) calls.get(0)).length());
        assertEquals("<html>busy</html>", calls.get(1));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void transportFailureWithoutBodyGivesEmptyContent() throws Exception {
        // With no body at all, the String overload gets "" rather than null.
        fromWorker(() -> request.dispatchFailure(new java.io.IOException("refused"), null));

        assertEquals(0, ((JSONArray) calls.get(0)).length());
        assertEquals("", calls.get(1));
    }
}
