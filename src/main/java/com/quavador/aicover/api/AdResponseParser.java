package com.quavador.aicover.api;

/**
 * Parses the promo activity reply into an AdResponse.
 */
public class AdResponseParser extends BaseResponseParser {

	public AdResponseParser() {
		super();
	}

	@Override
	protected BaseResponse newResponse() {
		return new AdResponse();
	}
}
