/*
 * Records microphone audio on its own thread with Android's AudioRecord and streams it to a
 * RecordListener. startRecording sets the flags and starts the thread. run opens and starts the
 * recorder, retrying up to four times 40 ms apart. It then reads fixed-size chunks until a stop
 * request, the duration limit or an error ends the loop. Events go onRecordStarted, onRecordData
 * per chunk, then onRecordStopped or onRecordError, and onRecordFinished after the read loop.
 * Because the class is a Thread, each instance can start only once.
 */
package com.quavador.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Process;

import com.quavador.AIError;
import com.quavador.AudioSampleRate;
import com.quavador.common.FileLogger;

/**
 * 通过系统的AudioRecord实现的单线程录音机
 *
 */
public class AudioRecordThread extends Thread implements Recorder {

	static final String TAG = AudioRecordThread.class.getName();
	private RecordListener listener;
	private AudioRecord recorder;
	/**
	 * Set by startRecording and cleared when run exits; stopRecording sets only stopRequested, so
	 * isRecording stays true until the reading thread notices the request.
	 */
	private volatile boolean running = false;
	private volatile boolean stopRequested;
	private AudioSampleRate audioConfig;
    private int readBufferSize;// 读缓存
    private int maxDurationSeconds;

	/**
	 * Passed to AudioRecord as the encoding and also used as the bytes-per-sample factor in size
	 * sums, since ENCODING_PCM_16BIT equals 2.
	 */
	static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;// 音频格式
	static int CHANNEL_CONFIG = 1;// 声道
	/**
	 * Static and overwritten by create, so it affects every instance and every later BufferSizes
	 * computation.
	 */
	static int BUFFER_DURATION_MS = 100;
	
	private AudioRecordThread(AudioSampleRate audioConfig, int maxDurationSeconds) {
		super("AIAudioRecord Thread");
		this.audioConfig = audioConfig;
		this.maxDurationSeconds = maxDurationSeconds;
		// 设置读缓存大小，以便录音过程中稳定回调
		readBufferSize = BufferSizes.computeReadBufferSize(audioConfig);
	}

	/**
	 * 使用系统的AudioRecord实现录音
	 * @param audioConfig 录音配置
	 * @return {@link Recorder}
	 */
	public static AudioRecordThread create(AudioSampleRate audioConfig, int bufferMS, int maxDurationSeconds) {
		// Set before construction because the constructor's read buffer computation uses it.
		BUFFER_DURATION_MS = bufferMS;
		if (audioConfig == null) {
			audioConfig = AudioSampleRate.RATE_16K;
		}
		return new AudioRecordThread(audioConfig, maxDurationSeconds);
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		FileLogger.info(TAG, "Release AIAudioRecord, AudioRecord = null");
	}

	@Override
	public final void setListener(RecordListener listener) {
		this.listener = listener;
	}

	@Override
	public final boolean isRecording() {
		return running;
	}

	/**
	 * 录音开始方法
	 */
	@Override
	public final void startRecording() {
		FileLogger.info(TAG, "start AIAudioRecord");
		running = true;
		stopRequested = false;
		start();
	}

	/**
	 * 录音停止方法
	 */
	@Override
	public final void stopRecording() {
		FileLogger.info(TAG, "stop AIAudioRecord");
		stopRequested = true;
	}

	@Override
	public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

            int retry = 0;
            while (true) {
                try {
                    int sampleRate = audioConfig.getSampleRate();
                    // Bytes in one second of audio, for example 1 * 16000 * 2 = 32000 at 16 kHz.
                    int bufferSize = CHANNEL_CONFIG * sampleRate * AUDIO_FORMAT;
                    int minBufferSize = getMinBufferSize(audioConfig);
                    // If one second is below the system minimum, it grows to four seconds, then to
                    // twice the minimum if still below it, or doubles if under twice the minimum.
                    // For example, 32000 with minimum 40000 becomes 128000, which passes both
                    // checks.
                    if (minBufferSize > bufferSize) {
                        bufferSize = bufferSize * 4;
                        if (bufferSize < minBufferSize) {
                            bufferSize = minBufferSize * 2;
                        } else if (bufferSize < minBufferSize * 2) {
                            bufferSize = bufferSize * 2;
                        }
                    }
                    FileLogger.debug(TAG, "[MinBufferSize = " + minBufferSize
                            + ", BufferSize = " + bufferSize + "]");
                    FileLogger.debug(TAG, "recorder.new()");
                    recorder = new AudioRecord(AudioSource.DEFAULT,
                            audioConfig.getSampleRate(), CHANNEL_CONFIG,
                            AUDIO_FORMAT, bufferSize);
                    FileLogger.debug(TAG, "recorder.new() end");
                    // Releasing nulls the field, which turns an uninitialized recorder into error
                    // 70901 below.
                    if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        releaseRecorder();
                    }
                    FileLogger.debug(TAG, "new Instance end, recorder = "
                            + recorder);

                    // 记录开始录音
                    if (recorder != null) {
                        FileLogger.debug(TAG, "recorder.startRecording()");
                        recorder.startRecording();
                    } else {
                        throw new AIError(70901, "无法获取录音设备!");
                    }

                    if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        throw new AIError(70903, "录音失败!");
                    }

                    if (listener != null) {
                        listener.onRecordStarted();
                    }
                } catch (AIError e) {
                    e.printStackTrace();
                    // retry starts at 0, so this allows four retries, five attempts in all, each
                    // after the failed recorder is released.
                    boolean needRetry = retry < 4;
                    if (needRetry) {
                        try {
                            sleep(40L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        retry++;
                        releaseRecorder();
                        continue;
                    }
                    releaseRecorder();
                    if (listener != null) {
                        listener.onRecordError(e);
                    }
                    // After the last failed attempt the thread exits without onRecordFinished.
                    running = false;
                    return;
                }
                break;
            }
            // Recomputes when the constructor's value is zero or less; for example, 100 ms at 16
            // kHz gives 3200 bytes.
            int readBufferSize = this.readBufferSize > 0 ? this.readBufferSize
                    : BufferSizes.computeReadBufferSize(audioConfig);
            byte[] audioBuffer = new byte[readBufferSize];
            // 计算最大录音长度，超过后自动停止录音
            long maxRecordSize = maxDurationSeconds * audioConfig.getSampleRate()
                    * CHANNEL_CONFIG * AUDIO_FORMAT;
            FileLogger.debug(TAG, "MAX Record Size: " + maxRecordSize);
            long totalBytes = 0;
            try {
                while (running) {
                    int size = recorder.read(audioBuffer, 0, audioBuffer.length);
                    if (size > 0 && listener != null) {
                        totalBytes += size;
                        // 检测是否超过最大录音长度，超过后报错
                        if (maxRecordSize > 0 && totalBytes >= maxRecordSize) {
                            throw new AIError(70905, "音频时长超出阈值");
                        }
                        listener.onRecordData(audioBuffer, size);
                    }
                    // The stop request is checked after each read, so at most one more chunk is
                    // delivered after stopRecording.
                    if (stopRequested && running) {
                        recorder.stop();
                        if (listener != null)
                            listener.onRecordStopped();
                        break;
                    }
                }
            } catch (AIError e) {
                if (listener != null) {
                    listener.onRecordError(e);
                }
                e.printStackTrace();
            }
            // Reached after a normal stop or a limit error; either way the recorder is released
            // and onRecordFinished follows.
            running = false;
            releaseRecorder();
            if (listener != null) {
                listener.onRecordFinished();
            }
	}

    private int getMinBufferSize(AudioSampleRate audioConfig) {
        return AudioRecord.getMinBufferSize(audioConfig.getSampleRate(),
                CHANNEL_CONFIG, AUDIO_FORMAT);
    }

}
