/*
 * Delivers engine events to the listener on the thread of the given Looper. Each Message's what is
 * mapped through MessageType.fromCode, and the matching EngineListener callback is called with
 * msg.obj cast to that event's payload type.
 */
package com.quavador.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavador.AIError;
import com.quavador.AIResult;

final class MessageHandler extends Handler {//处理引擎返回信息

	private SpeechEngine engine;

	MessageHandler(SpeechEngine engine, Looper looper) {
		super(looper);
		this.engine = engine;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Senders must put an AIResult, AIError, Float, byte[] or Integer in obj for results,
		// error, RMS, buffer and init messages, or the cast throws ClassCastException.
		switch (MessageType.fromCode(msg.what)) {//根据消息类型进行分类处理
			case MSG_RESULTS:
				engine.listener.onResults((AIResult) msg.obj);
				break;
			case MSG_RECORED_RELEASED:
				engine.listener.onRecordReleased();
				break;
			case MSG_READY_FOR_SPEECH:
				engine.listener.onReadyForSpeech();
				break;
			case MSG_RMS_CHANGED:
				engine.listener.onRmsChanged(((Float) msg.obj).floatValue());
				break;
			case MSG_END_OF_SPEECH:
				engine.listener.onEndOfSpeech();
				break;
			case MSG_ERROR:
				engine.listener.onError((AIError) msg.obj);
				break;
			case MSG_BEGINNING_OF_SPEECH:
				engine.listener.onBeginningOfSpeech();
				break;
			case MSG_BUFFER_RECEIVED:
				byte[] buffer = (byte[]) msg.obj;
				engine.listener.onBufferReceived(buffer);
				break;
			case MSG_INIT:
				engine.listener.onInit(((Integer) msg.obj).intValue());
				break;
			default:
				break;
		}
	}
}
