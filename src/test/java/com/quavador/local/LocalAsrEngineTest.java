/*
 * Runs one recognition with the local grammar and the cloud both enabled, and checks the fused
 * result. A net file is written into the app's files dir before init. The test waits for init:0,
 * then says the phrase and starts the engine. The single result's JSON must carry the native and
 * cloud requests and a fused answer taken from the native side, with the grammar's domain slot in
 * its semantics. Callbacks go to thread-safe lists and to a one-slot counter array.
 */
package com.quavador.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.local.listener.ScoreListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalAsrEngineTest {

    @Test
    public void fusesTheLocalAndCloudResultsOfASpokenPhrase() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<AIResult> results = new CopyOnWriteArrayList<>();
        // An array, because a local captured by the anonymous listener must be effectively final;
        // its one slot counts onRmsChanged calls.
        final int[] volumes = {0};
        LocalAsrEngine engine = LocalAsrEngine.newInstance();
        engine.setResFile("asr.res.bin", false);
        engine.setNetFile("local.net.bin");
        // The net a grammar build wrote; it has no asset, and loading the engine must keep it.
        File net = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.net.bin");
        // The net file's content is the grammar text itself; its /domain="phone"/ part is what the
        // fused semantics are checked against below.
        Files.write(net.toPath(), "$main = 打电话给 张三 /domain=\"phone\", operation=\"拨打\"/;".getBytes(StandardCharsets.UTF_8));
        engine.setCloudEnabled(true); // the cloud dialog engine
        engine.init(RuntimeEnvironment.getApplication(), new ScoreListener() {
            @Override public void onInit(int status) { events.add("init:" + status); }
            @Override public void onReadyForSpeech() { events.add("ready"); }
            @Override public void onBeginningOfSpeech() { events.add("begin"); }
            @Override public void onEndOfSpeech() { events.add("end"); }
            @Override public void onRmsChanged(float rmsdB) { volumes[0]++; }
            @Override public void onResults(AIResult result) { results.add(result); }
            @Override public void onError(AIError error) { events.add("error:" + error.getErrorCode()); }
            @Override public void onRecordReleased() { }
        }, "key", "secret");
        Speech.await(() -> events.contains("init:0"));

        Speech.say("打电话给张三");
        engine.start();
        Speech.await(() -> !results.isEmpty());

        // Exactly one result when checked: no partial result is expected before it.
        assertEquals(1, results.size());
        JSONObject json = new JSONObject(results.get(0).getData().toString());
        JSONObject request = json.getJSONObject("params").getJSONObject("request");
        assertEquals("打电话给张三", request.getJSONObject("native").getJSONObject("result").getString("rec"));
        assertEquals("打电话给张三", request.getJSONObject("cloud").getJSONObject("result").getString("input"));
        // The top-level source names both sides, while the fused entry below must name only
        // native.
        assertEquals("native+cloud", json.getJSONObject("result").getString("source"));
        JSONObject fused = json.getJSONObject("result").getJSONArray("fuse").getJSONObject(0);
        assertEquals("打电话给张三", fused.getString("input"));
        assertEquals("native", fused.getString("source"));
        assertEquals("phone", fused.getJSONObject("semantics").getJSONObject("request").getString("domain"));
        // No error tag is allowed, and no event after end.
        assertEquals("[init:0, ready, begin, end]", events.toString());
        assertTrue(volumes[0] > 0);
        assertTrue(net.isFile());
        engine.release();
    }
}
