/*
 * Holds one forecast entry: an icon id, high and low temperatures and a weather description, all
 * set by the caller.
 */
package com.quavador.aicover.model;

import java.io.Serializable;

/**
 * Being Serializable with no declared serialVersionUID, its stream id is computed from the class's
 * members, so changing them makes earlier serialized copies unreadable.
 */
public class ForecastWeatherInfo implements Serializable {
	private int weatherStateIconId;
	/**
	 * Temperatures are strings, so any unit or format is whatever the caller supplied.
	 */
	private String highTemperature;
	private String lowTemperature;
	private String weatherText;
	
	public int getWeatherStateIconId() {
		return weatherStateIconId;
	}
	public void setWeatherStateIconId(int weatherStateIconId) {
		this.weatherStateIconId = weatherStateIconId;
	}
	public void setHighTemperature(String highTemperature) {
		this.highTemperature = highTemperature;
	}
	public String getHighTemperature() {
		return highTemperature;
	}
	public void setLowTemperature(String lowTemperature) {
		this.lowTemperature = lowTemperature;
	}
	public String getLowTemperature() {
		return lowTemperature;
	}
	public void setWeatherText(String weatherText) {
		this.weatherText = weatherText;
	}
	public String getWeatherText() {
		return weatherText;
	}
	@Override
	public String toString() {
		return "ForecastWeatherInfo [weatherStateIconId=" + weatherStateIconId
				+ ", highTemperature=" + highTemperature + ", lowTemperature="
				+ lowTemperature + ", weatherText=" + weatherText + "]";
	}
	
	

	
	
	
}
