/*
 * Builds the JSON body for uploading the device's app list. The constructor fixes the "/api/alias"
 * path and keeps a private copy of the list. buildParams, called by the base request, adds one
 * object per app under "data" on top of the user fields from UserDataRequest.
 */
package com.quavador.aicover.api;

import android.content.Context;

import com.quavador.aicover.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the app list as a "data" array of app descriptions; the reply holds their aliases.
 */
public class AppAliasUploadRequest extends UserDataRequest {

	private List apps;
	
	public AppAliasUploadRequest(long userId, String deviceId, String sessionId,
			List apps) {
		super(1, userId, deviceId, sessionId);
		setPath("/api/alias");
		// Because of the copy, later changes to the caller's list do not change what gets sent.
		this.apps = new ArrayList(apps);
	}

	private JSONObject toAppInfoJson(AppInfo info){
		JSONObject jobj = new JSONObject();
		try{
			jobj.put("name", info.getName());
			jobj.put("packagename", info.getPkgName());
			jobj.put("signature",info.getSignatures());
			jobj.put("version", info.getVersionName());
			jobj.put("version_code",info.getVersionCode());
		} catch (JSONException e){
			e.printStackTrace();
		}
		return jobj;
	}
	
	@Override
	protected JSONObject buildParams(Context context){
		JSONObject jobj = super.buildParams(context);
		try {
			JSONArray array = new JSONArray();
			for (Object o:apps){
				// Every element must be an AppInfo, or this cast throws ClassCastException.
				array.put(toAppInfoJson((AppInfo)o));
			}
			jobj.put("data", array);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return jobj;
	}
}
