/*
 * Starts weather requests and schedules the CoverService alarm that triggers the next one. Each
 * schedule replaces the pending weather alarm, so the latest delay wins.
 */
package com.quavador.aicover.config2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.api.WeatherRequest;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.aicover.service.CoverService;
import com.quavador.util.Logger;

/**
 * 天气请求及定时更新
 */
public class WeatherUtils {


	/**
	 * 定时更新天气请求
	 * @param context 上下文环境
	 * @param delayMillis 延时时间(毫秒)
	 */
	public static void scheduleWeatherUpdate(Context context, long delayMillis) {

		Intent intent = new Intent(context, CoverService.class);
		intent.setAction(CoverService.ACTION_UPDATE_WEATHER);
		// Request code 1003 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call,
		// so cancel drops the earlier alarm before the new one is set; RTC waits until the device
		// is awake.
		PendingIntent pi = PendingIntent.getService(context, 1003, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);// 取消已安排的任务
        am.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pi);
	}

	/**
	 * @param location 定位信息
	 */
	public static void requestWeather(Context context, LocationInfo location) {

		// The callback keeps the location so the returned weather can be labelled with its city.
		WeatherRequest request = new WeatherRequest(location.getCity(),location.getDistrict(),location.getAreaId());
		Logger.debug("GetWeatherInfo",
				"start weather request " + location.toString());
		request.send(context, new WeatherCallback(context, location));
	}
}
