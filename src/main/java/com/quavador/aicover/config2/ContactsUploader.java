package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.aicover.api.ContactsUploadRequest;
import com.quavador.aicover.config.AicoverPreferences;

import java.util.List;

/**
 * Uploads the loaded contacts with the device's ids; ContactsUploadCallback takes the reply.
 */
public class ContactsUploader {

	public static void uploadContacts(Context context, List contacts) {
		// A null context or a null or empty list sends nothing.
		if (context == null || contacts == null || contacts.size() == 0) {
			return;
		}
		String sessionId = AicoverPreferences.getInstance(context).getSessionId();
		String deviceId = DeviceIdHelper.getInstance().getDeviceId(context);
		long userId = DeviceIdHelper.getInstance().getUserId(context);
		new ContactsUploadRequest(userId, deviceId, sessionId, contacts).send(context, new ContactsUploadCallback());
	}
}
