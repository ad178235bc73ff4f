/*
 * Shared recording contract, implemented by AudioRecordThread and SimulatedRecorder.
 */
package com.quavador.audio;

/**
 * 录音引擎接口
 */
public interface Recorder {
	void setListener(RecordListener listener);

	/**
	 * 录音是否正在进行中
	 */
	boolean isRecording();

	/**
	 * 启动录音任务
	 */
	void startRecording();

	/**
	 * 停止录音任务
	 */
	void stopRecording();
}
