/*
 * Speaks the same text twice with caching on and checks that the second time is served from the
 * cache. Speech.playInRealTime counts the bytes written to AudioTracks: the first speak must write
 * some, the second none. Both runs must still report ready, the final progress and completion.
 * External storage is marked mounted and every MediaPlayer source is given media info, so a cached
 * file can be played under Robolectric.
 */
package com.quavador.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.quavador.AIError;
import com.quavador.local.listener.TtsListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LocalTtsEngineTest {

    @Test
    public void speaksATextThenPlaysItAgainFromTheCache() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        final AtomicInteger played = new AtomicInteger();
        Speech.playInRealTime(played);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // room for the cache
        // Each source reports a 600 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        LocalTtsEngine engine = LocalTtsEngine.newInstance();
        engine.setResource("tts.zip", "tts");
        engine.setCache(true, 10);
        engine.init(RuntimeEnvironment.getApplication(), new TtsListener() {
            @Override public void onInit(int status) { events.add("init:" + status); }
            @Override public void onReady() { events.add("ready"); }
            @Override public void onProgress(int current, int total, boolean done) {
                // Only the last progress call is logged, so the log does not depend on how many
                // steps arrive; the expected progress:0 means total is 0 at that point.
                if (done && current == total) {
                    events.add("progress:" + total);
                }
            }
            @Override public void onCompletion() { events.add("completion"); }
            @Override public void onError(AIError error) { events.add("error:" + error.getErrorCode()); }
        }, "key", "secret");
        Speech.await(() -> events.contains("init:0"));

        engine.speak("好");
        Speech.await(() -> events.contains("completion"));
        int synthesized = played.get();
        assertTrue(synthesized > 0);
        assertEquals("[init:0, ready, progress:0, completion]", events.toString());

        // Cleared so the second run's log is compared on its own; it must not hold init again.
        events.clear();
        engine.speak("好");
        Speech.await(() -> events.contains("completion"));
        assertEquals(synthesized, played.get()); // nothing synthesized: the media player played the file
        assertEquals("[ready, progress:0, completion]", events.toString());
    }
}
