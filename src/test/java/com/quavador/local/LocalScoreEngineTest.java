/*
 * Checks that recognition works even when device registration fails. The server from
 * Jobs.startServer refuses registration, and the engine is created with no serial stored. The
 * spoken phrase must come back first as a partial result and last as a final one, with no error
 * logged. Once registration is over, no serial may have been stored.
 */
package com.quavador.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.DeviceRegistrar;
import com.quavador.aicover.activity.Jobs;
import com.quavador.local.listener.ScoreListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LocalScoreEngineTest {

    @Test
    public void recognisesASpokenPhraseWhenTheServerRefusedRegistration() throws Exception {
        AppServer server = Jobs.startServer(); // it refuses every device registration
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<AIResult> results = new CopyOnWriteArrayList<>();
        LocalScoreEngine engine = LocalScoreEngine.newInstance();
        engine.init(RuntimeEnvironment.getApplication(), new ScoreListener() {
            @Override public void onInit(int status) { events.add("init:" + status); }
            @Override public void onReadyForSpeech() { events.add("ready"); }
            @Override public void onBeginningOfSpeech() { events.add("begin"); }
            @Override public void onEndOfSpeech() { events.add("end"); }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onResults(AIResult result) { results.add(result); }
            @Override public void onError(AIError error) { events.add("error:" + error.getErrorCode()); }
            @Override public void onRecordReleased() { }
        }, "key", "secret"); // with no serial stored, creating the engine registers the device
        // The engine is started only after init reported status 0.
        Speech.await(() -> events.contains("init:0"));

        Speech.say("发短信给李四");
        engine.start();
        // Waits for a final result, since partial ones come first; results.get(0) below is then
        // the first partial.
        Speech.await(() -> !results.isEmpty() && results.get(results.size() - 1).isFinal());

        // the text streams as a partial result, then the final one
        JSONObject partial = new JSONObject(results.get(0).getData().toString());
        // A partial carries the text under var, the final result under rec.
        assertEquals("发短信给李四", partial.getJSONObject("result").getString("var"));
        JSONObject json = new JSONObject(results.get(results.size() - 1).getData().toString());
        assertEquals("发短信给李四", json.getJSONObject("result").getString("rec"));
        // The refused registration must not surface as an error.
        assertEquals("[init:0, ready, begin, end]", events.toString());
        // registration runs on its own thread under DeviceRegistrar's lock: taking it waits for it
        synchronized (DeviceRegistrar.class) {
            // null means the refused registration left no serial behind.
            assertNull(DeviceRegistrar.readSerial(RuntimeEnvironment.getApplication()));
        }
        server.stop();
    }
}
