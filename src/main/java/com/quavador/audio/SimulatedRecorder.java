/*
 * Stands in for a microphone by passing the configured audio buffer to a FeedThread, which
 * delivers it to the listener. The fields are package-visible because FeedThread reads them
 * directly while it runs.
 */
package com.quavador.audio;

import com.quavador.AudioSampleRate;
import com.quavador.engine.RecognizerConfig;

/**
 * 此类并非真正的录音过程，喂数据线程会持续地将{@link RecognizerConfig#getAudioBuffer()}中的数据通过Listener的数据返回给使用者。
 * 使用者可以在{@link RecognizerConfig}中配置喂数据的速度。
 *
 */
public class SimulatedRecorder implements Recorder {
	
	static String TAG = SimulatedRecorder.class.getCanonicalName();
	static int SAMPLE_SIZE_BYTES = 2;// 采样点占byte数据的两个位置
	static int CHANNELS = 1;// 采样通道数目
	RecordListener listener;
	byte[] audioData;
	AudioSampleRate audioConfig;
	boolean realtime = true;
	int chunkDurationMs = 100;
	boolean running = false;

	private SimulatedRecorder(RecognizerConfig config) {
		// Realtime pacing follows the vad auto-stop setting; when it is off, FeedThread sends
		// everything in one chunk.
		realtime = config.isVadAutoStop();
		audioData = config.getAudioBuffer();
		audioConfig = config.getAudioFormat();
		// Chunk length in milliseconds, taken from getFrameMs.
		chunkDurationMs = config.getFrameMs();
	}

	public static Recorder create(RecognizerConfig config) {
		return new SimulatedRecorder(config);
	}

	@Override
	public final void setListener(RecordListener listener) {

		this.listener = listener;
	}

	@Override
	public final boolean isRecording() {
		return running;
	}

	@Override
	public final synchronized void startRecording() {
		try {
			// 回调开始给数
			if (listener != null) {
				listener.onRecordStarted();
			}
			// Each call starts a new feed thread over the same data.
			new FeedThread(this).start();
			running = true;
		} catch (Exception e) {
			/* ignore */
		}
	}

	@Override
	public final void stopRecording() {
		// Only clears the flag; FeedThread checks it before delivering its next chunk.
		running = false;
	}
}
