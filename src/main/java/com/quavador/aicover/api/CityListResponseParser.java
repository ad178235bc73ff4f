package com.quavador.aicover.api;

/**
 * Parses the city list reply into a CityListResponse.
 */
public class CityListResponseParser extends BaseResponseParser {

	public CityListResponseParser() {
		super();
	}

	@Override
	protected BaseResponse newResponse() {
		return new CityListResponse();
	}
}
