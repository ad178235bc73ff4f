package com.quavador.aicover.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that carries the user's data of one kind, with the user id (-1 when unknown), device
 * id and session id it belongs to.
 */
public class UserDataRequest extends BaseRequest {

	private int kind;
	private long userId;
	private String deviceId;
	private String sessionId;

	public UserDataRequest(int kind, long userId, String deviceId, String sessionId) {
		this.kind = kind;
		this.userId = userId;
		this.deviceId = deviceId;
		this.sessionId = sessionId;
	}

	@Override
	protected JSONObject buildParams(Context context) {
		JSONObject params = super.buildParams(context);
		try {
			params.put("kind", kind);
			params.put("userId", userId);
			params.put("deviceId", deviceId);
			params.put("sessionId", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
