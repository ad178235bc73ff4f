package com.quavador.aicover.api;

import android.content.Context;

import com.quavador.aicover.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the contacts as a "data" array of {name, numbers[]}.
 */
public class ContactsUploadRequest extends UserDataRequest {

	private List contacts;

	public ContactsUploadRequest(long userId, String deviceId, String sessionId, List contacts) {
		super(2, userId, deviceId, sessionId);
		setPath("/api/contacts");
		this.contacts = new ArrayList(contacts);
	}

	@Override
	protected JSONObject buildParams(Context context) {
		JSONObject params = super.buildParams(context);
		try {
			JSONArray array = new JSONArray();
			for (Object o : contacts) {
				ContactInfo contact = (ContactInfo) o;
				JSONObject item = new JSONObject();
				item.put("name", contact.getName());
				item.put("numbers", new JSONArray(contact.getNumbers()));
				array.put(item);
			}
			params.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
