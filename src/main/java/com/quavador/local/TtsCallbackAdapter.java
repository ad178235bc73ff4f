/*
 * Receives both synthesizer and playback events for a LocalTtsEngine and relays them to the
 * engine's current TtsListener, turning onPrepared into onReady. The listener is read from the
 * owner on each call, so one set later takes effect without rebuilding the adapter, and events are
 * dropped while it is null.
 */
package com.quavador.local;

import com.quavador.AIError;
import com.quavador.audio.PlaybackListener;
import com.quavador.common.FileLogger;
import com.quavador.d.PlayerCallback;

/** 
 * 适配本地合成和播放回调，方便处理cache逻辑
 * @hide
 */
final class TtsCallbackAdapter implements PlayerCallback, PlaybackListener {

	/**
	 * LocalTtsEngine.init passes itself, so the owner's listener field is the single source for
	 * every callback.
	 */
	private LocalTtsEngine owner;

	public TtsCallbackAdapter(LocalTtsEngine engine) {
		owner = engine;
	}

	@Override
	public final void onPrepared() {
		if (owner.listener != null) {
			owner.listener.onReady();
		}
	}

	@Override
	public final void onError(AIError error) {
		if (owner.listener != null) {
			owner.listener.onError(error);
		}
	}

	@Override
	public final void onInit(int status) {
		// The status is logged before delivery; the second log appears only when a listener
		// received it.
		FileLogger.info(LocalTtsEngine.TAG, "onInit in AILocalTTSEngine before" + status);
		if (owner.listener != null) {
			owner.listener.onInit(status);
			FileLogger.info(LocalTtsEngine.TAG, "onInit in AILocalTTSEngine after");
		}
	}

	@Override
	public final void onProgress(int current, int total, boolean isRefTextTTSFinish) {
		if (owner.listener != null) {
			owner.listener.onProgress(current,total,isRefTextTTSFinish);
		}
	}

	@Override
	public final void onCompletion() {
		if (owner.listener != null) {
			owner.listener.onCompletion();
		}
	}

}
