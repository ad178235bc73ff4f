/*
 * Receives the weather update broadcast for WeatherActivity. The update views are reset, and the
 * weather held by ConfigHolder is shown along with the stored auto-location preference. If no
 * weather is held, a long toast is shown instead.
 */
package com.quavador.aicover.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.loader.ConfigHolder;
import com.quavador.aicover.model.WeatherInfo;

/**
 * Refreshes the weather screen when the "com.quavador.updateWeather" broadcast arrives.
 */
class WeatherUpdateReceiver extends BroadcastReceiver {

    final WeatherActivity activity;

    WeatherUpdateReceiver(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.quavador.updateWeather".equals(intent.getAction())) {
            // The views are reset before the weather is read, so they are reset even when no
            // weather is available.
            activity.resetUpdateViews();
            WeatherInfo weatherInfo = ConfigHolder.getInstance().getConfig();
            if (weatherInfo != null)
            	activity.showWeather(weatherInfo, AicoverPreferences.getInstance(context).isUpdateWeatherByAutoLocation());
            else
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.no_weather),
                        Toast.LENGTH_LONG).show();
        }
    }
}
