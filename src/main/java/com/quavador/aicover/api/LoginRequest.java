package com.quavador.aicover.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.aicover.config2.DeviceIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the device in: sends the device id known from an earlier login, or one built from the
 * device's identifiers; the server answers with a session id, user id and device id.
 */
public class LoginRequest extends BaseRequest {

	public LoginRequest() {
		setPath("/user/login");
	}

	@Override
	protected JSONObject buildParams(Context context) {
		JSONObject params = super.buildParams(context);
		String deviceId = DeviceIdHelper.getInstance().getDeviceId(context);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceIdHelper.buildDeviceId(context);
		}
		try {
			params.put("deviceId", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
