/*
 * Plays synthesized audio in one of two modes chosen by setMode. In "native" mode it streams
 * 16-bit mono PCM at 16000 Hz into an AudioTrack through a PlaybackHandler on its own
 * HandlerThread. In "cloud" mode it writes each MP3 chunk to a numbered cache file and enqueues it
 * on a separate cloud player. Calls are expected in order: setMode and setCallback, then
 * startPlayback, then writeAudio, then stop or release. bytesWritten and pendingBuffers are shared
 * with PlaybackHandler and PositionListener for progress and completion, and mainHandler receives
 * the completion task.
 */
package com.quavador.d;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quavador.common.FileLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioPlayer {
    AudioTrack audioTrack = null;
    private Context context;
    Handler playHandler;
    private HandlerThread playThread;
    PlayerCallback callback;
    private PositionListener positionListener = null;
    TtsPlayer ttsPlayer;
    /**
     * At 16000 samples per second and 2 bytes per sample, one second of audio is 32000 bytes, the
     * divisor used in the progress and completion math.
     */
    int sampleRate = 16000;
    // used by internal(callback) thread
    int minBufferSize = 0;
    long bytesWritten = 0;
    Handler mainHandler;
    // count for pending buffer
    int pendingBuffers;
    String logTag = AudioPlayer.class.getName();
    private String mode;

    // cloud mode
    private com.quavador.audio.AudioPlayer cloudPlayer = null;
    private ByteArrayOutputStream cloudBuffer;


    public AudioPlayer(Context context,TtsPlayer ttsPlayer, Handler mainHandler) {

        this.context=context;
        this.ttsPlayer = ttsPlayer;
        this.mainHandler = mainHandler;
    }

    public final void stop() {
        // With a null or unknown mode, stop does nothing.
        if ("native".equals(mode)) {
            try {
                if (positionListener != null) {
                    positionListener.stopped = true;
                }
                if (audioTrack != null) {
                    audioTrack.stop();
                    // 结束播发线程
                    if (playThread != null) {
                        // Only the looper is quit here; the thread stays referenced until release
                        // or the next startPlayback replaces it.
                        playThread.getLooper().quit();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("cloud".equals(mode)) {
            try {
                if (cloudPlayer != null && cloudPlayer.isPlaying()) {
                    cloudPlayer.stop();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void startPlayback(int stream) {

        if ("native".equals(mode)) {
            if (this.audioTrack != null) {
                // The previous track is released first, so only one AudioTrack exists at a time.
                release();
            }
            // 单声道, 16位PCM, 流模式播发
            this.minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The track buffer is twice the platform minimum.
            this.audioTrack = new AudioTrack(stream, this.sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize << 1, AudioTrack.MODE_STREAM);

            FileLogger.debug(logTag, "use Stream: " + stream + ",  min AudioTrack Buffer size = "
                    + minBufferSize);
            // A period of sampleRate frames makes PositionListener fire about once per second of
            // played audio.
            this.audioTrack.setPositionNotificationPeriod(this.sampleRate);
            this.positionListener = new PositionListener(this);
            this.audioTrack.setPlaybackPositionUpdateListener(positionListener);
            if (playThread != null) {
                playThread.quit();
                playThread = null;
            }
            playThread = new HandlerThread("TTSPlayThread");
            playThread.start();
            playHandler = new PlaybackHandler(this, playThread.getLooper());

            // onPrepared fires before play() and before any audio data is written.
            if (this.callback != null) {
                callback.onPrepared();
            }

            this.audioTrack.play();
            // Counters restart at zero for each new playback.
            this.pendingBuffers = 0;
            this.bytesWritten = 0;

        } else if ("cloud".equals(mode)) {
            if (this.cloudPlayer != null) {
                release();
            }
            // Each cloud playback gets a new player built around the same TtsPlayer and callback.
            this.cloudPlayer = new com.quavador.audio.AudioPlayer(ttsPlayer, callback);
            this.cloudPlayer.setStreamType(stream);
            this.pendingBuffers = 0;
        }

    }

    public final void setCallback(PlayerCallback playerCallback) {
        this.callback = playerCallback;
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }


    public final void writeAudio(byte[] data) {

        if ("native".equals(mode)) {
            // Null or empty data, or a write before startPlayback created the handler, is dropped
            // without touching the counters.
            if (this.playHandler != null && data != null && data.length != 0) {

                // 更新bytesWritten

                this.bytesWritten += data.length;
                // Counters change on the caller's thread before posting, so PlaybackHandler sees
                // this chunk counted when it runs.
                this.pendingBuffers++;
                // post to handler's message queue
                try {
                    // The array goes into the message as is, so the caller must not change it
                    // afterwards.
                    Message.obtain(playHandler, 0, data).sendToTarget();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if ("cloud".equals(mode)) {
            //mp3
            if (data != null && data.length != 0) {
                if (cloudBuffer == null) {
                    cloudBuffer = new ByteArrayOutputStream();
                }
                this.pendingBuffers++;
                // The counter names the file, e.g. the third chunk becomes "3.mp3" in the cache
                // dir; startPlayback resets the counter, so a new utterance reuses the same names.
                File audioFile = new File(context.getCacheDir(),
                        this.pendingBuffers + ".mp3");
                try {
                    cloudBuffer.write(data);
                    FileOutputStream out = new FileOutputStream(audioFile);
                    try {
                        cloudBuffer.writeTo(out);
                    } finally {
                        out.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        // Resetting in finally makes each file hold only its own chunk, even after
                        // a failed write.
                        cloudBuffer.reset();
                        cloudBuffer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The file is enqueued even if writing it failed.
                if (this.cloudPlayer != null) {
                    this.cloudPlayer.enqueue(audioFile);
                }
            }
        }
    }

    public final void release() {
        // Native release also resets both counters and quits the play thread; cloud release is
        // left to the cloud player.
        if ("native".equals(mode)) {
            try {
                if (this.audioTrack != null) {
                    this.audioTrack.stop();
                    this.audioTrack.release();
                    this.audioTrack = null;
                    if (positionListener != null) {
                        positionListener.stopped = true;
                        positionListener = null;
                    }
                    pendingBuffers = 0;
                    bytesWritten = 0;
                    // 结束播发线程
                    if (playThread != null) {
                        playThread.quit();
                        playThread = null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("cloud".equals(mode)) {
            if (cloudPlayer != null) {
                cloudPlayer.release();
            }
        }
    }
}
