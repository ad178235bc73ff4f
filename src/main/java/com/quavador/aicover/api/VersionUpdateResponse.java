/*
 * Parses the version reply into an UpgradeInfo once the base response fields pass their check. A
 * reply counts only when it carries a non-empty "version".
 */
package com.quavador.aicover.api;

import android.text.TextUtils;

import com.quavador.aicover.model.UpgradeInfo;

import org.json.JSONObject;

public class VersionUpdateResponse extends BaseResponse{
	
	protected UpgradeInfo upgradeInfo;
	
	public VersionUpdateResponse() {		
	}
	
	@Override
	public boolean parseJson(JSONObject jobj) {
		boolean result = false;
		if (super.parseJson(jobj)){
			// optString turns missing fields into "", so verb, release note and the "app" URL can
			// be empty even when this returns true.
			if (!TextUtils.isEmpty(jobj.optString("version"))){
				result = true;
				if (upgradeInfo == null){
					upgradeInfo = new UpgradeInfo();
				}
				upgradeInfo.setVersion(jobj.optString("version"));
				upgradeInfo.setVerb(jobj.optString("verb"));
				upgradeInfo.setReleaseNote(jobj.optString("releasenote"));
				upgradeInfo.setUrl(jobj.optString("app"));
			}
		}
		return result;
	}

	public UpgradeInfo getUpgradeInfo() {
		return upgradeInfo;
	}

	@Override
	public String toString() {
		return "LoginResponse [getUpgradeInfo()=" + upgradeInfo
				+ ", getMessage()=" + getMessage() + ", getStatus()="
				+ getStatus() + "]";
	}
	
}
