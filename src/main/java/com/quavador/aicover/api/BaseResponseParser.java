package com.quavador.aicover.api;

import com.quavador.multipart.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON object reply into the response that newResponse makes. A reply without a status
 * throws ApiException; replies that are not objects pass through unchanged.
 */
public class BaseResponseParser extends JsonRequest {

	public BaseResponseParser() {
		super();
	}

	protected BaseResponse newResponse() {
		return new BaseResponse();
	}

	@Override
	protected Object parseResponse(String response) throws ApiException, JSONException {
		Object obj = super.parseResponse(response);
		if (obj instanceof JSONObject) {
			BaseResponse baseResponse = newResponse();
			if (!baseResponse.parseJson((JSONObject) obj)) {
				throw new ApiException("Reply without status: " + response);
			}
			obj = baseResponse;
		}
		return obj;
	}
}
