package com.quavador.aicover.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.loader.ConfigHolder;
import com.quavador.aicover.model.WeatherInfo;

class WeatherUpdateReceiver extends BroadcastReceiver {
    final DateAndWeatherView view;

    WeatherUpdateReceiver(DateAndWeatherView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the "com.quavador.updateWeather" action counts. The data is read from ConfigHolder,
        // not the intent, and a null config leaves the view unchanged.
        if (intent != null && "com.quavador.updateWeather".equals(intent.getAction())) {
            WeatherInfo config = ConfigHolder.getInstance().getConfig();
            if (config != null) {
                view.updateWeather(config);
            }
        }
    }
}
