/*
 * Puts three engines into a failure each and checks the full callback log up to the error. Every
 * listener appends a short tag to events, and awaitError lets the main looper run until an
 * "error:" tag shows up. Only then is the whole log compared as one string, so both the code and
 * everything logged before it are fixed. JUnit builds a new instance for each test, so each test
 * starts with an empty log.
 */
package com.quavador.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.EngineConfig;
import com.quavador.engine.EngineListener;
import com.quavador.engine.RecognizerConfig;
import com.quavador.engine.SpeechEngine;
import com.quavador.local.listener.GrammarEngineListener;
import com.quavador.local.listener.ScoreListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each failure reaches the listener's onError with its code, and nothing else is reported. */
@RunWith(RobolectricTestRunner.class)
public class EngineErrorsTest {

    /**
     * A CopyOnWriteArrayList, so callbacks may add tags from other threads while the test thread
     * reads and prints the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private void awaitError() throws InterruptedException {
        // Matches on the joined text, so any error code ends the wait; if none is logged within
        // Speech.await's ten seconds, the test fails.
        Speech.await(() -> events.toString().contains("error:"));
    }

    @Test
    public void aStartTheEngineRefusesIsError70902() throws Exception {
        // An empty phrase makes the microphone give nothing but zero bytes.
        Speech.say("");
        EngineConfig config = new EngineConfig(RuntimeEnvironment.getApplication(), false);
        SpeechEngine engine = new SpeechEngine();
        engine.init(new EngineListener() {
            @Override public void onInit(int status) { events.add("init:" + status); }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onReadyForSpeech() { events.add("ready"); }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onBeginningOfSpeech() { events.add("begin"); }
            @Override public void onError(AIError error) { events.add("error:" + error.getErrorCode()); }
            @Override public void onEndOfSpeech() { events.add("end"); }
            @Override public void onResults(AIResult result) { events.add("result"); }
            @Override public void onRecordReleased() { }
        }, config);
        engine.start(new RecognizerConfig()); // no core type: the engine can't start
        awaitError();
        // The log must be status 0 on init, then ready, then the error; a begin, end or result tag
        // anywhere fails the comparison.
        assertEquals("[init:0, ready, error:70902]", events.toString());
    }

    @Test
    public void silenceIsError70904() throws Exception {
        Speech.say("");
        LocalAsrEngine engine = LocalAsrEngine.newInstance();
        engine.setResFile("asr.res.bin", false);
        engine.setNetFile("local.net.bin");
        engine.setSilenceTime(300);
        engine.init(RuntimeEnvironment.getApplication(), new ScoreListener() {
            @Override public void onInit(int status) { events.add("init:" + status); }
            @Override public void onReadyForSpeech() { events.add("ready"); }
            @Override public void onBeginningOfSpeech() { events.add("begin"); }
            @Override public void onEndOfSpeech() { events.add("end"); }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onResults(AIResult result) { events.add("result"); }
            @Override public void onError(AIError error) { events.add("error:" + error.getErrorCode()); }
            @Override public void onRecordReleased() { }
        }, "key", "secret");
        engine.start();
        awaitError();
        // With only zero bytes heard, the log must hold ready but no begin or end: the error comes
        // without speech ever starting.
        assertEquals("[init:0, ready, error:70904]", events.toString());
        engine.release();
    }

    @Test
    public void aGrammarThatDoesNotParseEndsInAnErrorAndNoBuild() throws Exception {
        LocalGrammarEngine engine = LocalGrammarEngine.newInstance();
        engine.setGrammarFile("ebnfc.bin");
        engine.init(RuntimeEnvironment.getApplication(), new GrammarEngineListener() {
            @Override public void onInit(int status) { events.add("init:" + status); }
            @Override public void onError(AIError error) { events.add("error:" + error.getErrorCode()); }
            @Override public void onBuildCompleted(String recordId, String path) { events.add("built"); }
        }, "key", "secret");
        // The group opened by "(" is never closed, so this grammar cannot parse;
        // LocalGrammarEngineTest builds the same grammar with the ")" in place.
        engine.setEbnf("$main = 打电话给 ( 张三 | 李四;");
        engine.start();
        awaitError();
        // Any numeric code passes here, but the log must be exactly init:0 and one error, so a
        // "built" tag from onBuildCompleted fails it.
        assertTrue(events.toString(), events.toString().matches("\\[init:0, error:\\d+]"));
        // No net file may appear in the files dir either.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.net.bin").exists());
        engine.stop();
    }
}
