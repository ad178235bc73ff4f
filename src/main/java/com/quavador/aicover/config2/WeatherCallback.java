/*
 * Handles the weather reply sent by WeatherUtils.requestWeather. For a status-2000 reply, the
 * weather is stamped with the requested city and the current time, saved to preferences and set in
 * ConfigHolder; any other reply clears ConfigHolder. Success and failure both broadcast
 * com.quavador.updateWeather and schedule the next request.
 */
package com.quavador.aicover.config2;

import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.api.WeatherResponse;
import com.quavador.aicover.api.WeatherResponseParser;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.loader.ConfigHolder;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.aicover.model.WeatherInfo;
import com.quavador.util.Logger;

import org.apache.http.Header;

final class WeatherCallback extends WeatherResponseParser{
	final Context context;
	/**
	 * The location the request was made for; its city is written into the result.
	 */
	final LocationInfo location;

	WeatherCallback(Context context, LocationInfo location) {
		this.context = context;
		this.location = location;
	}

	@Override
	public void handleSuccess(int statusCode, Header[] headers, Object result) {

		WeatherInfo weatherInfo = null;
		if(result != null && (result instanceof WeatherResponse)){
			WeatherResponse res = (WeatherResponse) result;
			if(res.getStatus()== 2000){
				weatherInfo = res.getWeather();
			}
		}
		// The next request comes in 3,600,000 ms, one hour, and is scheduled even when the reply
		// held no weather.
		WeatherUtils.scheduleWeatherUpdate(context, 3600 * 1000);
		if (weatherInfo != null) {
			// The city comes from the requested location, not from the reply.
			weatherInfo.setCity(location.getCity());
			weatherInfo.setRecordTime(System.currentTimeMillis());
			AicoverPreferences.getInstance(context).setWeather(weatherInfo);
			ConfigHolder.getInstance().setConfig(weatherInfo);
		} else {
			Logger.info("GetWeatherInfo", "get weatherinfo request onsuccess info is null");
			ConfigHolder.getInstance().setConfig(null);
		}
		// 发送广播,去更新UI
		Intent intent = new Intent();
		intent.setAction("com.quavador.updateWeather");

		context.sendBroadcast(intent);
	}

    @Override
    public void handleFailure(Throwable throwable, String content) {

        Logger.warn("GetWeatherInfo", "onFailuer_content: "
                + content);
        // 清空holder中的天气信息
        ConfigHolder.getInstance().setConfig(null);
        // 发送广播,去更新UI
        Intent intent = new Intent();
        intent.setAction("com.quavador.updateWeather");
        context.sendBroadcast(intent);

		 // Failure retries after 60,000 ms, one minute, sooner than the hourly refresh that
		 // follows a success.
		 WeatherUtils.scheduleWeatherUpdate(context, 60 * 1000);

    }

};
