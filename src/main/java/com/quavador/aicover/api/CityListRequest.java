package com.quavador.aicover.api;

/**
 * Asks for the list of cities that weather can be had for.
 */
public class CityListRequest extends BaseRequest {

	public CityListRequest() {
		setPath("/weather/cities");
	}
}
