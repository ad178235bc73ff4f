package com.quavador.audio;

import com.quavador.AIError;

/**
 * 录音回调接口
 */
public interface RecordListener {
	/**
	 * 开始录音事件
	 */
	void onRecordStarted();

	/**
	 * 录音错误
	 * @param error {@link AIError}
	 */
	void onRecordError(AIError error);

	/**
	 * 返回录音数据
	 *
	 * @param buffer 录音数据
	 * @param size   buffer大小
	 */
	void onRecordData(byte[] buffer, int size);

	void onRecordStopped();

	/**
	 * Last callback of a session; not sent when AudioRecordThread never started.
	 */
	void onRecordFinished();
}
