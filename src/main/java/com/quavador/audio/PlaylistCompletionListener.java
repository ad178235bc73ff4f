package com.quavador.audio;

import android.media.MediaPlayer;

import com.quavador.d.PlayerCallback;

import java.io.File;

/**
 * Plays queued files in order and reports completion once the list is used up.
 */
final class PlaylistCompletionListener implements MediaPlayer.OnCompletionListener {
    private AudioPlayer owner;
    private PlayerCallback callback;

    PlaylistCompletionListener(AudioPlayer owner, PlayerCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        if (owner.playlist.size() != 0) {
            owner.playlistIndex += 1;
            if (owner.playlistIndex == owner.playlist.size()) {
                // Only when ttsPlayer.isFinished() is the list cleared and completion sent; otherwise
                // the index stays at the end.
                if (owner.ttsPlayer.isFinished()) {
                    owner.clearPlaylist();
                    if (callback != null) {
                        callback.onCompletion();
                    }
                }

            } else {
                File next = owner.playlist.get(owner.playlistIndex);
                owner.playFile(next);
                // playFile deletes a file that fails to play; it is passed over as if it ended.
                if (!next.exists()) {
                    onCompletion(player);
                }
            }
        }
    }
}
