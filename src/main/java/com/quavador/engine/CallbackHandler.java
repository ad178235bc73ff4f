package com.quavador.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * Passes engine events to nativeOptions on the looper passed in, so listener methods run on that
 * thread. MSG_INIT carries the initEngines code, 0 meaning success. MSG_RMS_CHANGED must carry a
 * Float.
 */
final class CallbackHandler extends Handler {
	private EngineController engine;

	CallbackHandler(EngineController engine, Looper looper) {
		super(looper);
		this.engine = engine;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		MessageType event = MessageType.fromCode(msg.what);
		
		switch (event) {
		case MSG_INIT:
			engine.nativeOptions.onInit((Integer) msg.obj);
			break;
		case MSG_BEGINNING_OF_SPEECH:
			engine.nativeOptions.onBeginningOfSpeech();
			break;
		case MSG_BUFFER_RECEIVED:
			byte[] buff = (byte[]) msg.obj;
			engine.nativeOptions.onBufferReceived(buff);
			break;
		case MSG_END_OF_SPEECH:
			engine.nativeOptions.onEndOfSpeech();
			break;
		case MSG_ERROR:
			AIError aiError = (AIError) msg.obj;
			engine.nativeOptions.onError(aiError);
			break;
		case MSG_READY_FOR_SPEECH:
			engine.nativeOptions.onReadyForSpeech();
			break;
		case MSG_RECORED_RELEASED:
			engine.nativeOptions.onRecordReleased();
			break;
		case MSG_RESULTS:
			engine.nativeOptions.onResults((AIResult) msg.obj);
			break;
		case MSG_RMS_CHANGED:
			engine.nativeOptions.onRmsChanged((Float) msg.obj);
			break;
		}
	}
}
