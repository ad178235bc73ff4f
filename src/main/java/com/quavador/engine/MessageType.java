/*
 * Fixed integer codes for engine events, used as Message.what values and mapped back by
 * MessageHandler.
 */
package com.quavador.engine;

public enum MessageType {
	MSG_INIT(1),
	MSG_BEGINNING_OF_SPEECH(2),
	MSG_END_OF_SPEECH(3),
	MSG_BUFFER_RECEIVED(4),
	MSG_RECORED_RELEASED(5),
	MSG_ERROR(6),
	MSG_READY_FOR_SPEECH(7),
	MSG_RESULTS(8),
	MSG_RMS_CHANGED(9);

	private int code;

	private MessageType(int code) {
		this.code = code;
	}

	/**
	 * Searches values() one by one and returns null when no constant has the code, for example 0
	 * or 10.
	 */
	public static MessageType fromCode(int code) {
		MessageType[] types;
		int count = (types = values()).length;

		for (int index = 0; index < count; ++index) {
			MessageType type = types[index];
			if (code == type.getCode()) {
				return type;
			}
		}

		return null;
	}

	public final int getCode() {
		return this.code;
	}
}
