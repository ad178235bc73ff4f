package com.quavador.aicover.api;

import android.content.Context;

import com.quavador.aicover.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads app aliases as a "data" array of app descriptions.
 */
public class AppAliasUploadRequest extends UserDataRequest {

	private List aliases;
	
	public AppAliasUploadRequest(long appid, String username, String token,
			List aliases) {
		super(1, appid, username, token);
		setPath("/api/alias");
		// Copied so that later changes to the caller's list do not change what gets uploaded.
		this.aliases = new ArrayList(aliases);
	}

	/**
	 * A put that throws leaves this object only partly filled, and it is still added to the array.
	 */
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
			// Every element must be an AppInfo. Anything else throws ClassCastException here.
			for (Object o:aliases){
				array.put(toAppInfoJson((AppInfo)o));
			}
			jobj.put("data", array);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return jobj;
	}
}
