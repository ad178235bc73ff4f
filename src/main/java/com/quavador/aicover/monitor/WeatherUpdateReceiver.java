package com.quavador.aicover.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.loader.ConfigHolder;
import com.quavador.aicover.model.WeatherInfo;

/**
 * On "com.quavador.updateWeather", hands the weather that ConfigHolder holds to onWeatherUpdated.
 */
public abstract class WeatherUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.quavador.updateWeather".equals(intent.getAction())) {
            onWeatherUpdated(ConfigHolder.getInstance().getConfig());
        }
    }

    public abstract void onWeatherUpdated(WeatherInfo weatherInfo);
}
