/*
 * Receives engine callbacks for a TtsPlayer and moves synthesized audio into it through the
 * player's package-private fields. Non-final results are appended to the player's audioBuffer,
 * with a RIFF header stripped from the first native chunk. The first non-final result also starts
 * AudioPlayer playback on the request's priority stream. A final result sends the buffer to the
 * AudioPlayer, appends it to the save file when a path is set, clears the buffer and asks the
 * player for the next text chunk.
 */
package com.quavador.d;

import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.common.FileLogger;
import com.quavador.engine.EngineListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @hide engine listener
 */

final class ListenerAdapter implements EngineListener {
	private TtsPlayer player;

	ListenerAdapter(TtsPlayer player) {
		this.player = player;
	}

	@Override
	public final void onReadyForSpeech() {
	}

	@Override
	public final void onRmsChanged(float rmsdB) {
	}

	@Override
	public final void onInit(int result) {
		FileLogger.info(player.logTag, "onInint in TTSPlayer before" + result);
		FileLogger.info(player.logTag,
				"ttsplayer listener is " + player.playerCallback);
		if (player.playerCallback != null) {

			player.playerCallback.onInit(result);
			FileLogger.info(player.logTag, "onInint in TTSPlayer after"
					+ result);
		}
	}

	@Override
	public final void onBeginningOfSpeech() {
	}

	@Override
	public final void onEndOfSpeech() {
	}

	@Override
	public final void onError(final AIError error) {
		if (player.playerCallback != null) {
			player.playerCallback.onError(error);
		}
	}

	@Override
	public final void onResults(final AIResult result) {
		// Results arriving after stop() are dropped.
		if (player.state == TtsPlayer.stoppedState) {
			return;
		}
		// check pending text, if pendingText is null,then do nothing.
		// result final,
		if (player.pendingText != null) {
			// Every result's data is cast to byte[] before length is read.
			FileLogger.info(player.logTag, "TTSPlayer data length = "
					+ ((byte[]) result.getData()).length);
			if (result.isFinal()) {
				if (player.audioPlayer != null) {
					// Data longer than 44 bytes that starts with "RIFF" loses its first 44 bytes,
					// e.g. 1044 bytes give 1000 PCM bytes; data of 1 to 44 bytes is written as is,
					// and an empty buffer writes nothing.
					byte[] wavData = player.audioBuffer.toByteArray();
					// wave file has a 44-byte header
					if (wavData.length > 44) {
						// 判断是否以riff开头
						if (wavData[0] == 'R' && wavData[1] == 'I'
								&& wavData[2] == 'F' && wavData[3] == 'F') {
							byte[] pcm = new byte[wavData.length
									- 44];
							System.arraycopy(wavData, 44,
									pcm, 0, pcm.length);
							player.audioPlayer.writeAudio(pcm);
						} else {
							player.audioPlayer
									.writeAudio(wavData);
						}
					} else if (wavData.length > 0
							&& wavData.length <= 44) {
						player.audioPlayer.writeAudio(wavData);
					}
				}
				if (!TextUtils.isEmpty(player.savePath)) {
					// The file is set up only when no stream is open: an old file is deleted,
					// parent dirs are made, and the stream opens in append mode and stays open
					// until finishSynthesis closes it.
					if (player.fileStream == null) {
						File audioFile = new File(player.savePath);
						try {
							if (audioFile.exists()) {
								audioFile.delete();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						File parent = audioFile.getParentFile();
						if (parent != null) {
							if (parent.exists()) {
								// A plain file sitting where the parent directory should be is
								// replaced by a directory.
								if (parent.isFile()) {
									parent.delete();
									parent.mkdirs();
								}
							} else {
								parent.mkdirs();
							}
						}

						try {
							player.fileStream = new FileOutputStream(audioFile,
									true);
						} catch (FileNotFoundException ex) {
							ex.printStackTrace();
						}
					}
					if (player.fileStream != null) {
						try {
							player.fileStream.write(player.audioBuffer
									.toByteArray());
							player.fileStream.flush();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
				// clear audio buffer
				try {
					// The buffer is cleared after both writes so the next chunk starts empty.
					player.audioBuffer.reset();
					player.audioBuffer.flush();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// needsNextChunk is normally false, so the next chunk is requested; after stop()
				// it is true and no request is made.
				player.synthesizeNext(!player.needsNextChunk);
			} else {

				// 非最终返回结果
				if ("native".equals(player.engineType)) {
					// started stays true only until the first non-final result, so the header
					// check runs only on the first native chunk.
					if (!player.started) {
						// if wave format, remove the RIFF header
						byte[] wavData = (byte[]) result.getData();
						if (wavData.length > 44) {
							// 判断是否以riff开头
							if (wavData[0] == 'R' && wavData[1] == 'I'
									&& wavData[2] == 'F' && wavData[3] == 'F') {
								byte[] pcm = new byte[wavData.length
										- 44];
								System.arraycopy(wavData,
										44, pcm, 0,
										pcm.length);
								player.appendAudio(pcm);
							} else {
								player.appendAudio(wavData);
							}
						} else if (wavData.length > 0) {
							player.appendAudio(wavData);
						}

					} else {
						byte[] buff = (byte[]) result.getData();
						if (buff.length > 0) {
							player.appendAudio(buff);
						}
					}
				} else if ("cloud".equals(player.engineType)) {
					byte[] buff = (byte[]) result.getData();
					if (buff.length > 0) {
						player.appendAudio(buff);
					}
				}
				// continue to finish first chunk buffer,then start player;
				if (player.started) {
					// Clearing started here makes playback start once per request, right after the
					// first chunk is buffered.
					player.started = false;
					if (player.audioPlayer != null) {
						player.audioPlayer
								.startPlayback(player.currentRequest
										.getPriority());
					}
				}
			}
		}
	}

	@Override
	public final void onBufferReceived(final byte[] buffer) {
	}

	@Override
	public final void onRecordReleased() {
	}
}
