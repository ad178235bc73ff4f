/*
 * Tests EngineManager on a new instance for each test, with a grammar written to local.net.bin
 * before the instance is created. Listener and state callbacks are appended to thread-safe lists,
 * because the engines call back from their own threads. Speech.say sets the text the recogniser
 * will hear, and Speech.await blocks until a condition holds. setUp waits for the init callback
 * before any test starts recognition.
 */
package com.quavador.aicover.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavador.AIError;
import com.quavador.AIResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import com.quavador.local.Speech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's engine hub over the SDK and the native stand-in: command recognition, cancel, grammar reload. */
@RunWith(RobolectricTestRunner.class)
public class EngineManagerTest {

    /**
     * CopyOnWriteArrayList lets engine threads append while the test thread reads and searches the
     * lists.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<AIResult> results = new CopyOnWriteArrayList<>();
    private EngineManager engines;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The grammar file is written before getInstance, so it is in place when the hub
        // initialises.
        Files.write(new File(app.getFilesDir(), "local.net.bin").toPath(),
                "$call = 打电话给 张三;".getBytes(StandardCharsets.UTF_8));
        // a fresh hub on this test's application (the app keeps one per process)
        ReflectionHelpers.setStaticField(EngineManager.class, "instance", null);
        engines = EngineManager.getInstance(app);
        engines.setListener(new EngineListener() {
            @Override public void onInit(int status) { events.add("init:" + status); }
            @Override public void onStart() { events.add("start"); }
            @Override public void onVadStart() { }
            @Override public void onVolumeChanged(float volume) { }
            @Override public void onSpeechEnd() { events.add("speechEnd"); }
            @Override public void onResult(AIResult result) { results.add(result); }
            @Override public void onError(AIError error) { events.add("error"); }
            @Override public void onCancel() { events.add("cancel"); }
            @Override public void onTtsCompleted() { }
        });
        engines.setStateListener(new StateListener() {
            @Override public void onRecognitionStart() { events.add("begin"); }
            @Override public void onRecognitionEnd() { events.add("end"); }
        });
        // Recognition is started only after the init callback with status 0 has arrived.
        Speech.await(() -> events.contains("init:0"));
    }

    @Test
    public void aSpokenCommandReachesTheListener() throws Exception {
        Speech.say("打电话给张三");
        engines.startAsr();
        Speech.await(() -> !results.isEmpty());

        // The recognised text is read out of the result's JSON. After the result, the hub is idle
        // and the begin callback came before the end callback.
        assertEquals("打电话给张三", rec(results.get(0)));
        assertTrue(engines.isAsrIdle());
        assertTrue(events.toString(), events.indexOf("begin") < events.indexOf("end"));
    }

    @Test
    public void cancelEndsARunningRecognitionOnly() throws Exception {
        // Cancelling while nothing is running sends neither cancel nor end.
        engines.cancelAsr();
        assertTrue(events.toString(), !events.contains("cancel") && !events.contains("end"));

        // With empty text there is nothing to hear, so the recognition keeps running until it is
        // cancelled.
        Speech.say("");
        engines.startAsr();
        // the microphone is open before the cancel, so its thread opens none after the test
        Speech.await(() -> events.contains("start"));
        engines.cancelAsr();
        assertTrue(events.toString(), events.contains("cancel") && events.contains("end"));
        assertTrue(engines.isAsrIdle());
    }

    @Test
    public void anUpdatedGrammarReloadsTheRecogniser() throws Exception {
        // A null path is ignored, with no reload and no callbacks at all.
        events.clear();
        engines.onResourceUpdated(null);
        assertTrue(events.toString(), events.isEmpty());

        // the stand-in hears the text whatever the grammar; the reload shows as a new engine init
        File net = new File(RuntimeEnvironment.getApplication().getFilesDir(), "grammar.net.bin");
        Files.write(net.toPath(), "$open = 打开 设置;".getBytes(StandardCharsets.UTF_8));
        engines.onResourceUpdated(net.getPath());
        Speech.await(() -> events.contains("init:0"));

        Speech.say("打开设置");
        engines.startAsr();
        Speech.await(() -> !results.isEmpty());
        assertEquals("打开设置", rec(results.get(0)));
    }

    /**
     * Reads params.request.native.result.rec from the result's data. A missing key throws, which
     * fails the test.
     */
    private static String rec(AIResult result) throws Exception {
        JSONObject json = new JSONObject(result.getData().toString());
        return json.getJSONObject("params").getJSONObject("request").getJSONObject("native")
                .getJSONObject("result").getString("rec");
    }
}
