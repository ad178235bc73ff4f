package com.quavador.aicover.api;

import com.quavador.aicover.model.ForecastWeatherInfo;
import com.quavador.aicover.model.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather reply: "data" holds temperature, pm25, icon (weather state code), aqi (1-6), pubTime
 * and a "forecast" array of {high, low, text, icon}, today first. Without a forecast entry there
 * is no weather.
 */
public class WeatherResponse extends BaseResponse {

	private WeatherInfo weather;

	@Override
	public boolean parseJson(JSONObject jobj) {
		if (!super.parseJson(jobj)) {
			return false;
		}
		JSONObject data = jobj.optJSONObject("data");
		JSONArray forecast = data == null ? null : data.optJSONArray("forecast");
		if (forecast != null) {
			List forecastList = new ArrayList();
			for (int i = 0; i < forecast.length(); i++) {
				JSONObject day = forecast.optJSONObject(i);
				if (day == null) {
					continue;
				}
				ForecastWeatherInfo info = new ForecastWeatherInfo();
				info.setHighTemperature(day.optString("high"));
				info.setLowTemperature(day.optString("low"));
				info.setWeatherText(day.optString("text"));
				info.setWeatherStateIconId(day.optInt("icon"));
				forecastList.add(info);
			}
			if (!forecastList.isEmpty()) {
				weather = new WeatherInfo();
				weather.setTemperature(data.optString("temperature"));
				weather.setPm25(data.optString("pm25"));
				weather.setWeatherStateIconId(data.optInt("icon"));
				weather.setAirConditionIconId(data.optInt("aqi"));
				weather.setPubTime(data.optLong("pubTime"));
				weather.setForecastWeatherInfos(forecastList);
			}
		}
		return true;
	}

	/**
	 * Null when the reply holds no weather.
	 */
	public WeatherInfo getWeather() {
		return weather;
	}

	@Override
	public String toString() {
		return "WeatherResponse [weather=" + weather + ", status=" + getStatus() + "]";
	}
}
