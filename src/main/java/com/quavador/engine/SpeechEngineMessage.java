/*
 * Lists the speech engine's messages, each pairing a numeric code with a kind; fromCode maps a
 * received code back to its constant, and getCode and getKind expose both values.
 */
package com.quavador.engine;

/**
 * kind is 1 for MSG_NEW through MSG_RELEASE and -1 for every other constant.
 */
public enum SpeechEngineMessage {
	MSG_NEW(1, 1),
	MSG_START(2, 1),
	MSG_CANCEL(3, 1),
	MSG_STOP(4, 1),

	MSG_RELEASE(5, 1),
	MSG_RECORDER_STOPPED(6, -1),
	MSG_RECORDER_RELEASED(7, -1),

	/**
	 * Code 8 is unused, so fromCode(8) returns null like any unlisted code.
	 */
	MSG_VAD_START(9, -1),
	MSG_VAD_END(10, -1),
	MSG_VOLUME_CHANGED(11, -1),

	MSG_ERROR(12, -1),
	MSG_AIENGINE_RESULT(13, -1),
	MSG_RECORD_START(14, -1),
	MSG_RECORD_RECEIVE_DATA(15, -1),

	MSG_WAKEUP_RESULT(16, -1),
	MSG_WAKEUP_VAD_START(17, -1),
	MSG_WAKEUP_VAD_END(18, -1),
	MSG_WAKEUP_REC_VAD_START(19, -1),
	MSG_WAKEUP_REC_VAD_END(20, -1),
	MSG_WAKEUP_REC_RESULT(21, -1);

	int code;
	private int kind;

	SpeechEngineMessage(int code, int kind) {
		this.code = code;
		this.kind = kind;
	}

	public static SpeechEngineMessage fromCode(int code) {
		SpeechEngineMessage[] messages;
		// values() returns a new array on each call; the search is linear and returns the first
		// constant whose code matches, or null when none does, as for 0 or 22.
		int count = (messages = values()).length;

		for (int index = 0; index < count; ++index) {
			SpeechEngineMessage message = messages[index];
			if (code == message.getCode()) {
				return message;
			}
		}

		return null;
	}

	public final int getCode() {
		return this.code;
	}

	public final int getKind() {
		return this.kind;
	}
}
