package com.quavador.aicover.api;

import com.quavador.aicover.model.ActivityInfo;

import org.json.JSONObject;

/**
 * Promo activity reply: "data" is one {startTime, endTime (epoch ms), name, url}, absent when
 * there is no current activity.
 */
public class AdResponse extends BaseResponse {

	private ActivityInfo ad;

	@Override
	public boolean parseJson(JSONObject jobj) {
		if (!super.parseJson(jobj)) {
			return false;
		}
		JSONObject data = jobj.optJSONObject("data");
		ad = data == null ? null : new ActivityInfo(data);
		return true;
	}

	/**
	 * Null when there is no current activity.
	 */
	public ActivityInfo getAd() {
		return ad;
	}
}
