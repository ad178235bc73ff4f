/*
 * Handles the login reply sent by DeviceIdHelper.requestLogin. On status 2000 it stores the
 * session, user and device ids in preferences, copies them into the helper and its id file, and
 * uploads push info once a device id is known.
 */
package com.quavador.aicover.config2;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.aicover.api.LoginResponse;
import com.quavador.aicover.api.LoginResponseParser;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.common.DeviceInfo;
import com.quavador.util.Logger;

import org.apache.http.Header;
import org.json.JSONArray;

class LoginCallback extends LoginResponseParser {
	final DeviceIdHelper helper;
	final Context context;

	LoginCallback(DeviceIdHelper helper, Context context) {
		this.helper = helper;
		this.context = context;
	}

	@Override
	public void handleSuccess(int statusCode, Header[] headers, Object baseObj) {
		Logger.debug("DeviceIdHelper", "LoginResponse: onSuccess");
		// Null, a wrong type or a non-2000 status changes nothing.
		if (baseObj == null || !(baseObj instanceof LoginResponse)) {
			return;
		}
		LoginResponse loginResponse = (LoginResponse) baseObj;

		if (loginResponse.getStatus() != 2000) {
			return;
		}
		Logger.debug("DeviceIdHelper", "LoginResponse:" + loginResponse.toString());

		AicoverPreferences.getInstance(context).setSessionId(
				loginResponse.getSessionId());
		AicoverPreferences.getInstance(context).setUserId(
				loginResponse.getUserId());
		// Preferences take the ids even when empty, but DeviceInfo is updated only with a
		// non-empty device id.
		AicoverPreferences.getInstance(context).setDeviceId(
				loginResponse.getDeviceId());
		if (!TextUtils.isEmpty(loginResponse.getDeviceId())) {
			DeviceInfo.setDeviceId(context, loginResponse.getDeviceId());
		}
		// The fields are set before saveIdFile because it writes what they hold; an empty device
		// id skips the save.
		helper.deviceId = loginResponse.getDeviceId();
		helper.userId = loginResponse.getUserId();
		helper.saveIdFile();

		if (!TextUtils.isEmpty(helper.deviceId)) {
			// Push info is uploaded only after a non-empty device id has been stored.
			PushInfoScheduler.uploadPushInfo(context);
		}
	}

	@Override
	public void handleFailure(Throwable throwable, JSONArray response) {
		super.handleFailure(throwable, response);
		Logger.debug("DeviceIdHelper", "Login onFailure:" + response.toString());
		
	}

}
