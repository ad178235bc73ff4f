package com.quavador.aicover.monitor;

/**
 * A WeatherUpdateReceiver for views that observe the weather.
 */
public abstract class WeatherObserver extends WeatherUpdateReceiver {
}
