/*
 * Exercises TtsPlayer and its AudioPlayer with Robolectric's media shadows. createPlayer makes
 * each cloud chunk file play for 600 ms and names the n-th file descriptor handed to the media
 * player "file<n>". The sources counter therefore tells how many chunks reached the player, and an
 * exception can be tied to a particular chunk. Text tests start the player and wait for logged
 * callbacks; cloud tests write raw chunks straight to the AudioPlayer and advance the main
 * looper's clock with idleFor so playbacks end.
 */
package com.quavador.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.quavador.AIError;
import com.quavador.EngineConfig;
import com.quavador.local.Speech;
import com.quavador.params.LocalTtsParams;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TtsPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Only prepared and completed are logged, and the test reads the list while callbacks may
     * still add to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /** Files handed to the media player in cloud mode; the n-th is the data source "file<n>". */
    private final AtomicInteger sources = new AtomicInteger();
    private TtsPlayer player;

    @Before
    public void createPlayer() {
        // Each cloud chunk file plays for 600 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "file" + sources.incrementAndGet());
        EngineConfig config = new EngineConfig(null, false);
        // The context and both keys are set on the config before the player is built from it.
        config.setContext(context);
        config.setAppKey("key");
        config.setSecretKey("secret");
        player = new TtsPlayer(context, new PlayerCallback() {
            @Override public void onPrepared() { events.add("prepared"); }
            @Override public void onInit(int result) { }
            @Override public void onProgress(int current, int duration, boolean finished) { }
            @Override public void onError(AIError error) { }
            @Override public void onCompletion() { events.add("completed"); }
        }, config);
    }

    private static LocalTtsParams text(String text) {
        LocalTtsParams params = new LocalTtsParams();
        params.setText(text);
        return params;
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void textWithNothingToSpeakIsFinishedAndCompletes() {
        // Only punctuation, so the player is finished at once; the completion is posted and
        // arrives only after the main looper idles.
        player.start(text("，。"));
        assertTrue(player.isFinished());
        idleFor(0);
        assertEquals(List.of("completed"), events);
    }

    @Test
    public void speaksAChunkOfTheLettersOfAmp() throws Exception {
        player.start(text("a map"));
        Speech.await(() -> events.contains("prepared"));
    }

    @Test
    public void stopWhileSpeakingEndsThePlayThread() throws Exception {
        final AtomicInteger played = new AtomicInteger();
        // The chunk is still being written when stop comes.
        Speech.playInRealTime(played);
        player.start(text("好好好好好好好好好好"));
        Speech.await(() -> played.get() > 0);
        // The play handler's looper thread is taken before stop, so it can still be joined
        // afterwards.
        Thread playThread = player.audioPlayer.playHandler.getLooper().getThread();
        player.stop();
        playThread.join(2000);
        // The thread must have ended within the 2 s join; otherwise stop left the play looper
        // running.
        assertFalse(playThread.isAlive());
    }

    /** Files under the cache dir that this process holds open. */
    private List<Path> openCacheFiles() throws IOException {
        List<Path> open = new ArrayList<>();
        // Every /proc/self/fd entry is a symlink to what the descriptor holds open; only targets
        // under the app's cache dir are kept.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            for (Path fd : (Iterable<Path>) fds::iterator) {
                try {
                    Path target = Files.readSymbolicLink(fd);
                    if (target.startsWith(context.getCacheDir().getPath())) {
                        open.add(target);
                    }
                } catch (IOException e) {
                    // closed while listing
                }
            }
        }
        return open;
    }

    @Test
    public void cloudChunkLeavesNoFileOpen() throws Exception {
        AudioPlayer audio = player.audioPlayer;
        audio.setMode("cloud");
        audio.startPlayback(AudioManager.STREAM_MUSIC);
        audio.writeAudio(new byte[3200]);
        // Exactly one chunk reached the media player, and afterwards no cache file remains open.
        assertEquals(1, sources.get());
        assertEquals(new ArrayList<Path>(), openCacheFiles());
    }

    @Test
    public void cloudChunksThatFailToPlayArePassedOver() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("file1"), new IOException("bad mp3"));
        ShadowMediaPlayer.addException(DataSource.toDataSource("file3"), new IOException("bad mp3"));
        AudioPlayer audio = player.audioPlayer;
        audio.setMode("cloud");
        audio.startPlayback(AudioManager.STREAM_MUSIC);
        // Four chunks are written with no time passing: the first fails at once and the second
        // starts playing, so the third and fourth wait for it to end.
        for (int n = 0; n < 4; n++) {
            audio.writeAudio(new byte[3200]);
        }
        assertEquals(2, sources.get()); // the second plays, the first failed
        idleFor(1000);
        assertEquals(4, sources.get()); // the second ended, the third failed, the fourth plays
    }

    @Test
    public void cloudChunkAfterTheOthersEndedPlays() {
        AudioPlayer audio = player.audioPlayer;
        audio.setMode("cloud");
        audio.startPlayback(AudioManager.STREAM_MUSIC);
        audio.writeAudio(new byte[3200]);
        idleFor(1000); // the first ends before the next chunk is synthesized
        audio.writeAudio(new byte[3200]);
        // The second chunk opens a new source even though the player had gone idle after the first
        // ended.
        assertEquals(2, sources.get());
    }

    @Test
    public void onlyCloudChunkThatFailsToPlayCompletes() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("file1"), new IOException("bad mp3"));
        AudioPlayer audio = player.audioPlayer;
        audio.setMode("cloud");
        audio.startPlayback(AudioManager.STREAM_MUSIC);
        // As a final result does: the chunk's audio, then the next chunk, and no text is left.
        audio.writeAudio(new byte[3200]);
        player.synthesizeNext(true);
        idleFor(0);
        // Completion is reported even though the only chunk never played.
        assertTrue(events.contains("completed"));
    }
}
