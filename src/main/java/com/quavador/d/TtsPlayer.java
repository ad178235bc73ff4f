package com.quavador.d;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.quavador.EngineConfig;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;
import com.quavador.engine.EngineListener;
import com.quavador.engine.SpeechEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TTS 的结果播放类,供外部调用
 * @hide
 */
public class TtsPlayer {
	String logTag = TtsPlayer.class.getName();

	TtsRequest currentRequest;
	// pending text to be speak
	StringBuilder pendingText = new StringBuilder();
	// buffer per chunk(a short piece of sentense seperated by punctuation)
	private StringBuilder sentenceBuffer = new StringBuilder();
	// engine type
	String engineType = "native";
	// save audio path
	String savePath;
	FileOutputStream fileStream;

	public static final PlayerState idleState = PlayerState.IDLE;
	private static PlayerState pauseState = PlayerState.PAUSE;
	public static final PlayerState stoppedState = PlayerState.STOPED;
	// 标点符号
	private String punctuationChars = "["
			+ "`~!@#$%^&*()+=|{}':;"
			+ "',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026& *\uff08\uff09\u2014\u2014+|"
			+ "{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f"
			+ "\n" + "]";
	/**
	 * Splits on full-width punctuation, ?;! and a period or comma followed by whitespace. This
	 * keeps "3.5" in one piece.
	 */
	private Pattern splitPattern = Pattern
			.compile("[，。；？！?;!]|(\\.\\s)|(\\,\\s)");
	/**
	 * start() sets this to 20 for native and 50 for cloud.
	 */
	private int maxChunkLength = 20;
	// need fetch next chunk
	boolean needsNextChunk = false;
	// set on start, cleared when the first audio data arrives
	boolean started = false;
	private boolean finished = false;
	// audio buffer
	ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();
	// audio player;
	AudioPlayer audioPlayer;
	// hidden state
	public PlayerState state = stoppedState;
	private HandlerThread thread;
	private Handler handler;
	private SpeechEngine engine;
	PlayerCallback playerCallback;
	private EngineListener listener = new ListenerAdapter(this);

	/**
	 * TTS结果播放器构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param callback
	 *            回调函数
	 * @param config
	 *            配置文件
	 */
	public TtsPlayer(Context context, PlayerCallback callback,
			EngineConfig config) {

		this(context, callback, config, (byte) 0);
	}

	private TtsPlayer(Context context, PlayerCallback callback,
			EngineConfig config, byte b) {

		// This handler is also AudioPlayer's main handler. With a single thread, completion
		// callbacks run on that thread, not on the app main looper.
		boolean useSingleThread = DeviceInfo.needsCallbackThread();
		if (useSingleThread) {
			this.thread = new HandlerThread("handlerThread-TTSPlayer");
			this.thread.start();
		}
		this.handler = new Handler(useSingleThread ? this.thread.getLooper()
				: config.getContext().getMainLooper());
		this.audioPlayer = new AudioPlayer(context, this, this.handler);
		this.playerCallback = callback;
		if (audioPlayer != null) {

			audioPlayer.setCallback(playerCallback);
		}

		FileLogger.info(logTag, "set tts playerlistener over");
		if (engine == null) {
			engine = new SpeechEngine();

			engine.init(listener, config);
		}
	}

	/**
	 * With true, sends the next chunk to the engine, or finishes when no text is left.
	 * needsNextChunk is set to !sendNext, so a call with false keeps ListenerAdapter from requesting
	 * more.
	 */
	void synthesizeNext(boolean sendNext) {
		if (sendNext) {
			String content = nextChunk().toString();
			if (TextUtils.isEmpty(content)) {
				this.finishSynthesis();
			} else {
				// finish synthesis.
				if (this.engine == null) {
					this.finishSynthesis();
					return;
				}
				this.currentRequest.setText(content);
				this.engine.start(currentRequest);
				FileLogger.info(logTag, content);
			}
		}
		// need next chunk->sendNext= false
		this.needsNextChunk = !sendNext;
	}

	void appendAudio(byte[] data) {
		if (this.audioBuffer != null) {

			this.audioBuffer.write(data, 0, data.length);
		}
	}

	// get next chunk
	private StringBuilder nextChunk() {
		this.sentenceBuffer.delete(0, this.sentenceBuffer.length());
		if (this.pendingText.length() > 0) {
			Matcher matcher = this.splitPattern.matcher(this.pendingText);
			if (matcher.find()) {
				// For a ". " or ", " match the piece ends at the punctuation mark. The space stays
				// at the front of the next chunk.
				int index = this.pendingText.indexOf(matcher.group());
				FileLogger.debug(logTag, "match.group = " + matcher.group()
						+ " index = " + index);
				// if the last over maxChunkLength, then truncate it
				String textPiece;
				// Example: "ab, cd" matches at index 2 and gives "ab,". A first delimiter at index
				// 25 gives the first maxChunkLength characters instead. A chunk can hold up to
				// maxChunkLength + 1 characters.
				if (index <= this.maxChunkLength) {

					textPiece = this.pendingText.substring(0, index + 1);
				} else {
					// max length for single chunk
					textPiece = this.pendingText.substring(0,
							this.maxChunkLength);
				}

				this.sentenceBuffer.append(textPiece);
				this.pendingText.delete(0, textPiece.length());
			} else {
				String textPiece = pendingText.length() < this.maxChunkLength ? pendingText
						.toString() : pendingText.substring(0,
						this.maxChunkLength);
				pendingText.delete(0, textPiece.length());
				this.sentenceBuffer.append(textPiece);
			}
		}
		// 如果 buffer 只有标点，则跳至下一个chunk
		if (this.sentenceBuffer.length() > 0) {
			// punctuationChars is a regex character class, so a chunk made only of listed
			// characters, such as "，。", is skipped.
			if (TextUtils.isEmpty(this.sentenceBuffer.toString().replaceAll(
					this.punctuationChars, ""))) {
				// Each pass removes text from pendingText, so the recursion stops at a chunk with
				// content or when no text is left.
				this.sentenceBuffer = nextChunk();
			}
		}
		return this.sentenceBuffer;
	}

	// all text done.
	private void finishSynthesis() {

		if (this.pendingText != null) {

			this.pendingText.delete(0, this.pendingText.length());
		}
		this.synthesizeNext(false);
		finished = true;

		// The save file is closed once all text is done. For native output its WAV sizes are
		// patched first.
		if (!TextUtils.isEmpty(this.savePath)) {
			try {

				if ("native".equals(this.engineType)) {
					// native engine wav header. fix header
					fixWavHeader();

				} else if ("cloud".equals(this.engineType)) {
					// 云端mp3,直接关闭文件流

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {

				try {
					if (this.fileStream != null) {
						this.fileStream.close();
						this.fileStream = null;
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private synchronized void fixWavHeader() {
		if (!TextUtils.isEmpty(savePath)) {
			try {
				File audio = new File(savePath);
				int length = (int) audio.length();
				// shorter than a 44-byte wav header
				if (length < 44) {
					if (audio.exists()) {
						audio.delete();
					}
				} else {
					RandomAccessFile random = new RandomAccessFile(savePath, "rw");
					try {
						// fix specific bytes for wave head.
						random.seek(4);
						random.writeInt(Integer
								.reverseBytes(length - 8));
						random.seek(40);
						int audioLength = length - 44;
						random.writeInt(Integer
								.reverseBytes(audioLength));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							random.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前状态(空闲，停止，暂停)
	 * 
	 * @return 当前状态
	 */
	public final PlayerState getState() {
		return state;
	}

	/**
	 * 合成文本
	 * 
	 * @param request
	 *            合成文本请求参数
	 */
	public final void start(TtsRequest request) {
		this.currentRequest = request;
		this.engineType = request.getVadResource();
		// getText must not be null. Removing "\r" leaves CRLF breaks as "\n", which counts as
		// punctuation.
		pendingText = new StringBuilder(request.getText().replaceAll("\r", ""));

		if (audioPlayer != null) {
			audioPlayer.setMode(engineType);
		}
		
		if ("native".equals(this.engineType)) {

			this.maxChunkLength = 20;
		}
		else if ("cloud".equals(this.engineType)) {

			this.maxChunkLength = 50;
		}
		// started makes ListenerAdapter start playback on the first non-final result of this
		// request.
		started = true;
		finished = false;
		state = idleState;
		// only first time synthesis; a text with nothing to speak finishes here.
		synthesizeNext(true);
		// Nothing plays for such a text, so its completion is sent from here, on the handler that
		// playback completes on.
		if (finished && playerCallback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					playerCallback.onCompletion();
				}
			});
		}
	}

	/**
	 * 合成音频保存路径
	 * 
	 * @param path
	 *            保存路径
	 */
	public final void setSavePath(String path) {
		this.savePath = path;
	}

	/**
	 * 停止
	 */
	public final void stop() {
		// Does nothing while already stopped. Results that arrive after this are dropped in
		// onResults.
		if (this.state != stoppedState) {

			this.state = stoppedState;
			if (this.engine != null) {
				// just stopped
				this.engine.cancel();
			}
			synthesizeNext(false);
			if (audioPlayer != null) {
				audioPlayer.stop();
			}
		}
	}

	/**
	 * @hide 判断是否播放完成
	 * @return true播放完成
	 */
	public final boolean isFinished() {
		return this.finished;
	}
}
