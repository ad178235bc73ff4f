/*
 * Turns the raw version reply into a VersionUpdateResponse. After the base JsonRequest parse, a
 * JSONObject result is replaced by the filled response, or by null when the response parser
 * rejects it; any other result is returned as is.
 */
package com.quavador.aicover.api;

import com.quavador.multipart.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateParser extends JsonRequest{
	
	public VersionUpdateParser(){
		super();
	}
	
	@Override
	protected Object parseResponse(String response) throws ApiException, JSONException{
		
		Object obj = super.parseResponse(response);
		if (obj != null && obj instanceof JSONObject){
			JSONObject jobj = (JSONObject)obj;
			VersionUpdateResponse versionUpdateResponse = new VersionUpdateResponse();
			if (versionUpdateResponse.parseJson(jobj)){
				obj = versionUpdateResponse;
			}else {
				obj = null;
			}
		}
		return obj;
	}

}
