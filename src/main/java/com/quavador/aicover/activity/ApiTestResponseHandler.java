/*
 * Response callback for a login request made from the API test screen. On success it checks that
 * the parsed response is a LoginResponse and casts it. Failures are passed unchanged to the
 * parser's own handling.
 */
package com.quavador.aicover.activity;

import org.apache.http.Header;
import org.json.JSONArray;

import com.quavador.aicover.api.LoginResponse;
import com.quavador.aicover.api.LoginResponseParser;

class ApiTestResponseHandler extends LoginResponseParser {

    final ApiTestActivity activity;

    ApiTestResponseHandler(ApiTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response) {
        if (response != null && response instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) response;
        }
    }

    @Override
    public void onFailure(Throwable error, JSONArray errorResponse) {
        // Delegates to LoginResponseParser so the base class's failure behaviour still applies.
        super.onFailure(error, errorResponse);
    }
}
