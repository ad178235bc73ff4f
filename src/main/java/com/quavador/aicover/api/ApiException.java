package com.quavador.aicover.api;

import org.json.JSONException;

/**
 * Thrown by a response parser when the reply's envelope is malformed (a JSON object without a
 * status). The handler then gets the failure callbacks. It is a JSONException, so that parsers may
 * declare it on JsonRequest.parseResponse.
 */
public class ApiException extends JSONException {

	public ApiException(String message) {
		super(message);
	}
}
