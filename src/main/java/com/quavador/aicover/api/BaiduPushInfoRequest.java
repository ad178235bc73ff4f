package com.quavador.aicover.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the push service's user id and channel id of this device.
 */
public class BaiduPushInfoRequest extends BaseRequest {

	private String deviceId;
	private String uid;
	private String channelId;

	public BaiduPushInfoRequest(String deviceId, String uid, String channelId) {
		setPath("/push/info");
		this.deviceId = deviceId;
		this.uid = uid;
		this.channelId = channelId;
	}

	@Override
	protected JSONObject buildParams(Context context) {
		JSONObject params = super.buildParams(context);
		try {
			params.put("deviceId", deviceId);
			params.put("uid", uid);
			params.put("channelId", channelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
