package com.quavador.aicover.api;

import org.json.JSONObject;

/**
 * The reply envelope: {"status": int, "message": text}. Status 2000 is success. Replies carry
 * their payload under "data".
 */
public class BaseResponse {

	private int status = -1;
	private String message;

	public BaseResponse() {
	}

	/**
	 * Reads the envelope; false when the object has no status.
	 */
	public boolean parseJson(JSONObject jobj) {
		if (jobj == null || !jobj.has("status")) {
			return false;
		}
		status = jobj.optInt("status", -1);
		message = jobj.optString("message");
		return true;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [status=" + status + ", message=" + message + "]";
	}
}
