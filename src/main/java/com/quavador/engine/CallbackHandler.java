package com.quavador.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * Passes engine events to the engine's listener on the looper passed in, so listener methods run
 * on that thread. MSG_INIT carries the createEngines code, 0 meaning success. MSG_RMS_CHANGED must
 * carry a Float.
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
			engine.listener.onInit((Integer) msg.obj);
			break;
		case MSG_BEGINNING_OF_SPEECH:
			engine.listener.onBeginningOfSpeech();
			break;
		case MSG_BUFFER_RECEIVED:
			byte[] buff = (byte[]) msg.obj;
			engine.listener.onBufferReceived(buff);
			break;
		case MSG_END_OF_SPEECH:
			engine.listener.onEndOfSpeech();
			break;
		case MSG_ERROR:
			AIError aiError = (AIError) msg.obj;
			engine.listener.onError(aiError);
			break;
		case MSG_READY_FOR_SPEECH:
			engine.listener.onReadyForSpeech();
			break;
		case MSG_RECORED_RELEASED:
			engine.listener.onRecordReleased();
			break;
		case MSG_RESULTS:
			engine.listener.onResults((AIResult) msg.obj);
			break;
		case MSG_RMS_CHANGED:
			engine.listener.onRmsChanged((Float) msg.obj);
			break;
		}
	}
}
