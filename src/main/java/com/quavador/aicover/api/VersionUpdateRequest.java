/*
 * Builds the version check request: the constructor sets the "/version/update" path and keeps the
 * current version. buildParams adds that version and a fixed "android" platform to the base
 * parameters.
 */
package com.quavador.aicover.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateRequest extends BaseRequest{
	
	private String version;
	
	public VersionUpdateRequest(String version){
		setPath("/version/update");
		this.version = version;
	}
	
	@Override
	protected JSONObject buildParams(Context context) {
		JSONObject baseParams = super.buildParams(context);
		try {
			baseParams.put("version", this.version);
			baseParams.put("platform", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseParams;
	}

}
