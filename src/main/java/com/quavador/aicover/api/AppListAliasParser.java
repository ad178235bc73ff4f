/*
 * Turns the raw alias reply into an AppListAliasResponse. The base JsonRequest parses the text
 * first, and a JSONObject result goes to the response parser. The method returns the filled
 * response, or null when that parser rejects it; a result that is not a JSONObject is returned
 * unchanged.
 */
package com.quavador.aicover.api;

import com.quavador.multipart.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListAliasParser extends JsonRequest{

	public AppListAliasParser(){
		super();
	}
	
	@Override
	protected Object parseResponse(String response) throws ApiException, JSONException{
		
		Object obj = super.parseResponse(response);
		if (obj != null && obj instanceof JSONObject){
			JSONObject jobj = (JSONObject)obj;
			AppListAliasResponse appListAliasResponse = new AppListAliasResponse();
			if (appListAliasResponse.parseJson(jobj)){
				obj = appListAliasResponse;
			}else {
				obj = null;
			}
		}
		return obj;
	}
}
