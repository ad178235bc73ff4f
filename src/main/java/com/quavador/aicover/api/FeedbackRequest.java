package com.quavador.aicover.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's feedback text with the contact they left.
 */
public class FeedbackRequest extends BaseRequest {

	private String contact;
	private String content;

	public FeedbackRequest(String contact, String content) {
		setPath("/feedback");
		this.contact = contact;
		this.content = content;
	}

	@Override
	protected JSONObject buildParams(Context context) {
		JSONObject params = super.buildParams(context);
		try {
			params.put("contact", contact);
			params.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
