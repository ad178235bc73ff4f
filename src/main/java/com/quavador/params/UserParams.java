/*
 * Keeps a user id both as a field and under "userId" in a JSON object exposed by getJson and
 * toString.
 */
package com.quavador.params;

import com.quavador.JsonUtils;

import org.json.JSONObject;

public final class UserParams {
	
	private JSONObject json;
	private String userId;
	{
		json = new JSONObject();
	}
	
	/**
	 * 获取用户id
	 */
	public final String getUserId() {
		return userId;
	}

	/**
	 * 设置用户id
	 */
	public final void setUserId(String userId) {
		// Both copies are set together so getUserId and the JSON agree.
		this.userId = userId;
		JsonUtils.put(json, "userId", userId);
	}

	/**
	 * 获取json参数集合
	 */
	public final JSONObject getJson() {
		return json;
	}

	@Override
	public final String toString() {
		return json.toString();
	}
}
