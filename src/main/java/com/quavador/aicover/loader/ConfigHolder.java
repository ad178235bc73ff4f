/*
 * Holds one shared WeatherInfo value in a lazily created singleton, so any caller can store it
 * with setConfig and read it back with getConfig.
 */
package com.quavador.aicover.loader;

import com.quavador.aicover.model.WeatherInfo;

public class ConfigHolder {

    private WeatherInfo config;

    private static volatile ConfigHolder instance = null;

    private ConfigHolder() {

    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the volatile instance is
     * set.
     */
    public static ConfigHolder getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new ConfigHolder();
                }
            }
        }
        return instance;
    }

    public void setConfig(WeatherInfo config) {
        this.config = config;
    }

    public WeatherInfo getConfig() {
        return config;
    }
}
