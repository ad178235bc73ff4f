/*
 * Receives the activity fetch sent by ActivityUtils.requestActivity. A reply with status 2000
 * passes its ActivityInfo, which may be null, to ActivityUtils.handleActivityResponse, and a
 * failed request schedules a new fetch.
 */
package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.aicover.api.AdResponse;
import com.quavador.aicover.api.AdResponseParser;
import com.quavador.aicover.model.ActivityInfo;
import com.quavador.util.Logger;

import org.apache.http.Header;
import org.json.JSONArray;

final class GetActivityCallback extends AdResponseParser {
	final Context context;
	
	GetActivityCallback(Context context) {
		this.context = context;
	}

	@Override
	public void handleSuccess(int statusCode, Header[] headers,
			Object baseObj) {
		Logger.debug("ActivityUtils",
				"GetActivityRequest: onSuccess " + baseObj);
		
		if (baseObj!=null && baseObj instanceof AdResponse){
			AdResponse adResponse = (AdResponse) baseObj;
			// A non-2000 status leaves the caches as they are and schedules no retry.
			if(adResponse.getStatus() != 2000){
				return;
			}
			ActivityInfo activityInfo = adResponse.getAd();
			ActivityUtils.handleActivityResponse(context, activityInfo);
			
		}
	}

	@Override
	public void handleFailure(Throwable throwable, JSONArray response) {
		super.handleFailure(throwable, response);
		Logger.debug("ActivityUtils",
				"GetActivityRequest onFailure:" + response.toString());
		// Replaces any fetch alarm that is already pending.
		ActivityUtils.scheduleGetActivity(context, 30*60*1000);//half an hour
	}

};
