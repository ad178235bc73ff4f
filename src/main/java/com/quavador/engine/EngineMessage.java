/*
 * Message codes for the engine's state machine; fromCode maps Message.what back to a constant by
 * linear search, returning null for an unknown code. Category is 1 for the five caller commands
 * and -1 for the rest; code 8 is unassigned.
 */
package com.quavador.engine;

public enum EngineMessage {
	MSG_NEW(1, 1),
	MSG_START(2, 1),
	MSG_CANCEL(3, 1),
	MSG_STOP(4, 1),
	MSG_RELEASE(5, 1),
	
	MSG_RECORDER_STOPPED(6, -1),
	MSG_RECORDER_RELEASED(7, -1),
	MSG_VAD_START(9, -1),
	MSG_VAD_END(10, -1),
	MSG_VOLUME_CHANGED(11, -1),
	
	MSG_ERROR(12, -1),
	MSG_LOCAL_RESULT(13, -1),
	MSG_RECORD_START(14, -1),
	MSG_RECORD_RECEIVE_DATA(15, -1),
	MSG_CLOUD_FAILED(16, -1),
	MSG_CLOUD_RESULT(17, -1),
	MSG_MERGE_RESULT(18, -1);

	int code;
	private int category;

	EngineMessage(int code, int category) {
		this.code = code;
		this.category = category;
	}
	
	public static EngineMessage fromCode(int code) {
		EngineMessage event = null;
		for(EngineMessage e: EngineMessage.values()) {
			if (code == e.code) {
				event = e;
				break;
			}
		}
		return event;
	}

	public final int getCode() {
		return code;
	}
	
	public final int getCategory() {
		return category;
	}
}
