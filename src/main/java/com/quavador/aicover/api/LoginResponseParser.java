package com.quavador.aicover.api;

/**
 * Parses the login reply into a LoginResponse.
 */
public class LoginResponseParser extends BaseResponseParser {

	public LoginResponseParser() {
		super();
	}

	@Override
	protected BaseResponse newResponse() {
		return new LoginResponse();
	}
}
