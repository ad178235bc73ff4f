/*
 * Plays audio files through one MediaPlayer in two modes. With a PlayerCallback, enqueue builds a
 * playlist whose files play one after another: the playlist completion listener advances
 * playlistIndex and plays the next file. Once the list ends and the TtsPlayer reports it is
 * finished, clearPlaylist deletes the files and the callback is told of completion. With
 * setListener, single files play with PlaybackListener events, and a ProgressTask on the shared
 * timer reports progress each second until completion, error, stop or release cancels it.
 * setListener replaces the playlist completion listener, so one instance serves only one mode.
 */
package com.quavador.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.quavador.common.FileLogger;
import com.quavador.common.SharedTimer;
import com.quavador.d.PlayerCallback;
import com.quavador.d.TtsPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 音频播放器
 */
public class AudioPlayer {

    private static String TAG = AudioPlayer.class.getSimpleName();
    private int streamType = AudioManager.STREAM_MUSIC;

    MediaPlayer player = new MediaPlayer();
    ArrayList<File> playlist = new ArrayList<File>();
    /**
     * Index into playlist of the file now playing; it equals playlist.size() when every queued
     * file has played and the player is waiting for more.
     */
    int playlistIndex = 0;
    TtsPlayer ttsPlayer;
    private PlayerCallback completionCallback;
    PlaybackListener listener;
    /**
     * At most one progress task is live, because startPlayback cancels the previous one before
     * scheduling another.
     */
    private ProgressTask progressTask = null;

    public AudioPlayer() {

    }

    public AudioPlayer(TtsPlayer ttsPlayer, PlayerCallback callback) {
        completionCallback = callback;
        this.ttsPlayer = ttsPlayer;
        player.setOnCompletionListener(new PlaylistCompletionListener(this, callback));
    }

    /**
     * The cancelled flag is set along with TimerTask.cancel, so a run that starts after this point
     * skips its callback.
     */
    final void cancelProgressTask() {

        if (progressTask != null) {
            progressTask.cancelled = true;
            progressTask.cancel();
            progressTask = null;
        }
    }

    public final void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
        player.setOnCompletionListener(new SingleCompletionListener(this));
        player.setOnErrorListener(new PlaybackErrorListener(this));
        player.setOnPreparedListener(new PlaybackPreparedListener(this));
    }

    public final void playFile(File path) {
        if (path != null && path.isFile()) {
            try {
                // reset returns the player to idle, so a new data source can be set even while an
                // earlier file is loaded or playing.
                player.reset();
                player.setAudioStreamType(streamType);
                FileLogger.debug(
                        TAG,
                        "mediaPlayer(" + player.toString()
                                + ").setAudioStreamType=" + streamType);
                FileInputStream in = new FileInputStream(path);
                try {
                    player.setDataSource(in.getFD());
                } finally {
                    // The descriptor can be closed as soon as setDataSource returns.
                    in.close();
                }
                player.prepare();
                startPlayback();
            } catch (IOException e1) {
                e1.printStackTrace();
                // 如果播放有问题也删除
                if (path != null && path.exists()) {
                    // A file that fails to load is deleted, and enqueue and the playlist
                    // completion listener detect the failure because the file no longer exists.
                    path.delete();
                }
            }
        }
    }

    public final boolean isPlaying() {
        return player.isPlaying();
    }

    public final void startPlayback() {

        // Progress polling runs only when a PlaybackListener is set: the first tick comes at once,
        // then one each second.
        player.start();
        if (listener != null) {

            cancelProgressTask();

            progressTask = new ProgressTask(this);
            try {
                SharedTimer.getInstance().schedule(progressTask, 0L, 1000L);
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }

        }
    }

    public final void enqueue(File path) {
        // Only the first file plays at once; later ones wait for the completion listener, or play
        // at once when all queued files have played. playFile deletes a file that fails to play,
        // and it is not queued; when nothing else is left to play, the end of the list is checked
        // once the caller has marked whether synthesis is finished, as the completion listener
        // would, so a failing only or last chunk completes.
        if (playlist.size() == 0) {
            playlistIndex = 0;
            if (completionCallback != null) {
                completionCallback.onPrepared();
            }
            playFile(path);
        } else if (playlistIndex == playlist.size()) {
            playFile(path);
        }
        if (path.exists()) {
            playlist.add(path);
        } else if (playlistIndex == playlist.size()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (playlistIndex == playlist.size() && ttsPlayer.isFinished()) {
                        clearPlaylist();
                        if (completionCallback != null) {
                            completionCallback.onCompletion();
                        }
                    }
                }
            });
        }
    }

    public final void stop() {
        player.stop();

        if (listener != null) {
            cancelProgressTask();
        }
        // Besides stopping, this deletes every queued file and empties the list.
        clearPlaylist();
    }

    public final void release() {
        clearPlaylist();
        player.release();
        if (listener != null) {
            cancelProgressTask();
        }
    }

    public final void clearPlaylist() {
        if (playlist.size() != 0) {
            try {
                for (int i = 0; i < playlist.size(); i++) {
                    File file = playlist.get(i);
                    try {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // A failed delete stops the loop before the remaining files, but the
                        // finally block still empties the list.
                        break;
                    }
                }
            } finally {
                playlist.clear();
            }
        }
    }
}
