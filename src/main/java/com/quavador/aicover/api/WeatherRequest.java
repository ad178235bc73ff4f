package com.quavador.aicover.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the weather of a city, district or area id; null values are left out.
 */
public class WeatherRequest extends BaseRequest {

	private String city;
	private String district;
	private String areaId;

	public WeatherRequest(String city, String district, String areaId) {
		setPath("/weather");
		this.city = city;
		this.district = district;
		this.areaId = areaId;
	}

	@Override
	protected JSONObject buildParams(Context context) {
		JSONObject params = super.buildParams(context);
		try {
			params.put("city", city);
			params.put("district", district);
			params.put("areaId", areaId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
