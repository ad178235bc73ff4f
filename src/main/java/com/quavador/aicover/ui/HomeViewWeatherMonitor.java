/*
 * Weather observer that forwards each weather update to the home view's date and weather view.
 */
package com.quavador.aicover.ui;

import com.quavador.aicover.model.WeatherInfo;
import com.quavador.aicover.monitor.WeatherObserver;

class HomeViewWeatherMonitor extends WeatherObserver {
    final HomeView view;

    HomeViewWeatherMonitor(HomeView view) {
        this.view = view;
    }

    @Override
    public void onWeatherUpdated(WeatherInfo config) {
        view.dateAndWeatherView.updateWeather(config);
    }
}
