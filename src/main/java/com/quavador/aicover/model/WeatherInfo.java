package com.quavador.aicover.model;

import java.io.Serializable;
import java.util.List;

/**
 * Weather snapshot kept as plain fields. It implements Serializable, so every element placed in
 * forecastWeatherInfos must be serializable too, or writing the object throws.
 */
public class WeatherInfo implements Serializable {

    /**
     * Both icon fields hold int identifiers and default to 0 until set.
     */
    private int weatherStateIconId;
    private int airConditionIconId;
    /**
     * Temperature and PM2.5 are kept as strings exactly as given; no unit or number parsing
     * happens here.
     */
    private String temperature;
    private String pm25;
    private String city;
    /**
     * pubTime has a setter but no getter, and only toString reads it.
     */
    private long pubTime;
    private long recordTime;

    /**
     * A raw List with no element type, so callers must cast each element on read.
     */
    private List forecastWeatherInfos;

    /**
     * @return the weatherStateIconId
     */
    public int getWeatherStateIconId() {
        return weatherStateIconId;
    }

    /**
     * @param weatherStateIconId the weatherStateIconId to set
     */
    public void setWeatherStateIconId(int weatherStateIconId) {
        this.weatherStateIconId = weatherStateIconId;
    }

    /**
     * @param pubTime the pubTime to set
     */
    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * @param temperature the temperature to set
     */
    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * @param forecastWeatherInfos the forecastWeatherInfos to set
     */
    public void setForecastWeatherInfos(List forecastWeatherInfos) {
        this.forecastWeatherInfos = forecastWeatherInfos;
    }

    /**
     * @return the temperature
     */
    public String getTemperature() {
        return temperature;
    }

    /**
     * @param airConditionIconId the airConditionIconId to set
     */
    public void setAirConditionIconId(int airConditionIconId) {
        this.airConditionIconId = airConditionIconId;
    }

    /**
     * @param recordTime the recordTime to set
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * @param pm25 the pm25 to set
     */
    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    /**
     * @return the pm25
     */
    public String getPm25() {
        return pm25;
    }

    /**
     * @param city the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the airConditionIconId
     */
    public int getAirConditionIconId() {
        return airConditionIconId;
    }

    /**
     * @return the forecastWeatherInfos
     */
    public List getForecastWeatherInfos() {
        return forecastWeatherInfos;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    public long getRecordTime() {
        return recordTime;
    }

    @Override
    public String toString() {
        return "WeatherInfo [weatherStateIconId=" + weatherStateIconId
                + ", temperature=" + temperature + ", pm2_5=" + pm25
                + ", airConditionIconId=" + airConditionIconId + ", pubTime="
                + pubTime + ", forecastWeatherInfos=" + forecastWeatherInfos
                + ", city=" + city + ", recordTime="
                + recordTime + "]";
    }
}
