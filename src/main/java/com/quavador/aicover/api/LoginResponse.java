package com.quavador.aicover.api;

import org.json.JSONObject;

/**
 * Login reply: "data" holds the session id, user id and device id given to this device.
 */
public class LoginResponse extends BaseResponse {

	private String sessionId;
	private long userId = -1;
	private String deviceId;

	@Override
	public boolean parseJson(JSONObject jobj) {
		if (!super.parseJson(jobj)) {
			return false;
		}
		JSONObject data = jobj.optJSONObject("data");
		if (data != null) {
			sessionId = data.optString("sessionId");
			userId = data.optLong("userId", -1);
			deviceId = data.optString("deviceId");
		}
		return true;
	}

	public String getSessionId() {
		return sessionId;
	}

	public long getUserId() {
		return userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String toString() {
		return "LoginResponse [sessionId=" + sessionId + ", userId=" + userId + ", deviceId=" + deviceId
				+ ", status=" + getStatus() + ", message=" + getMessage() + "]";
	}
}
