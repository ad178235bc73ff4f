/*
 * Runs on AudioPlayer's play thread and writes each posted chunk into the AudioTrack in pieces of
 * minBufferSize bytes. While the track is stopped or paused it returns if the TtsPlayer is
 * stopped, or else waits on the handler's monitor until the player is idle. After the last pending
 * chunk, once synthesis is finished, it stops the track and posts a PlayCompleteTask to the main
 * handler, delayed by the estimated time of audio not yet played.
 */
package com.quavador.d;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavador.common.FileLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * @hide
 * background (internal thread) to play audio
 */

final class PlaybackHandler extends Handler {
    final AudioPlayer player;

    PlaybackHandler(AudioPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int read;
        byte[] data = (byte[]) msg.obj;
        ByteArrayInputStream bis = null;
        if (data != null && data.length != 0) {
            bis = new ByteArrayInputStream(data);
            // For example, a 3000-byte chunk with a 1280-byte minimum is written as 1280, 1280 and
            // 440 bytes.
            byte[] audio = new byte[player.minBufferSize];
            try {
                while ((read = bis.read(audio)) != -1) {
                    // write data with blocking mode
                    if (player.audioTrack == null) {
                        // After release the rest of the chunk is dropped, and pendingBuffers is
                        // not decremented for it.
                        return;
                    }
                    if (player.audioTrack != null) {
                        switch (player.audioTrack.getPlayState()) {
                            // waiting until playing;
                            case AudioTrack.PLAYSTATE_STOPPED:
                            case AudioTrack.PLAYSTATE_PAUSED:
                                // After stop() the rest of the chunk is dropped; nothing would
                                // end the wait below.
                                if (player.ttsPlayer.getState() == TtsPlayer.stoppedState) {
                                    return;
                                }
                                synchronized (player.playHandler) {
                                    while (player.ttsPlayer.getState() != TtsPlayer.idleState) {
                                        try {
                                            player.playHandler.wait();
                                        } catch (InterruptedException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                                break;
                            case AudioTrack.PLAYSTATE_PLAYING:
                                player.audioTrack.write(audio, 0, read);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // One decrement per handled message balances the increment in writeAudio.
                player.pendingBuffers--;
                if (player.pendingBuffers <= 0) {
                    if (player.ttsPlayer.isFinished()) {
                        player.ttsPlayer.state = TtsPlayer.stoppedState;
                        player.audioTrack.stop();
                        // play complete.
                        if (player.callback != null) {
                            // Duration in whole seconds, e.g. 96000 bytes / 32000 gives 3.
                            int seconds = (int) (player.bytesWritten / (player.sampleRate << 1));
                            // The head position counts frames, so doubling it gives bytes; e.g.
                            // 96000 written with the head at 40000 frames leaves 16000 bytes,
                            // which is 500 ms.
                            long remainingBytes = player.bytesWritten
                                    - (player.audioTrack.getPlaybackHeadPosition() << 1);
                            long ms = 0;
                            // 如果音频没有播发完成，则需要等待剩余部分音频播发完成后,再去通知播发完成
                            if (remainingBytes > 0) {
                                ms = ((remainingBytes * 1000) / (player.sampleRate << 1));
                                // 最多等待1秒
                                if (ms > 1000) {
                                    ms = 1000;
                                }
                            }
                            FileLogger.info(
                                    player.logTag,
                                    "TTS Player will complete, remainBufferSize="
                                            + remainingBytes + ", predictTimeMS=" + ms);
                            player.mainHandler.postDelayed(new PlayCompleteTask(
                                    this, seconds), ms);
                        }
                        // 重置bytesWritten,pendingBuffers
                        player.pendingBuffers = 0;
                        player.bytesWritten = 0;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
