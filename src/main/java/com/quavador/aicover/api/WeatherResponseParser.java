package com.quavador.aicover.api;

/**
 * Parses the weather reply into a WeatherResponse.
 */
public class WeatherResponseParser extends BaseResponseParser {

	public WeatherResponseParser() {
		super();
	}

	@Override
	protected BaseResponse newResponse() {
		return new WeatherResponse();
	}
}
