/*
 * Handles the push-info upload response. It logs a status-2000 response, and for any other
 * response or a failed request it asks PushInfoScheduler for another attempt in 10 minutes.
 */
package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.aicover.api.BaseResponse;
import com.quavador.aicover.api.BaseResponseParser;
import com.quavador.util.Logger;

import org.apache.http.Header;
import org.json.JSONArray;

final class PushInfoCallback extends BaseResponseParser
{
	/**
	 * The context is kept only to schedule the retry alarm.
	 */
	final Context	context;

	PushInfoCallback( Context context )
	{
		this.context = context;
	}

	@Override
	public void onSuccess( int code, Header[] headers, Object result )
	{
		
		Logger.debug( "UploadPushInfo", "UploadPushInfoRequest: onSuccess ...." );
		// A response without status 2000 counts as a failure and retries in 10 minutes, the same
		// as a transport failure.
		if ( result != null && result instanceof BaseResponse && ( (BaseResponse) result ).getStatus() == 2000 )
		{
			Logger.debug( "UploadPushInfo", "UploadPushInfoRequest: onSuccess STATUS_SUCCESS " );
		}
		else
		{
			Logger.debug( "UploadPushInfo", "UploadPushInfoRequest: onSuccess retry with statusCode= " + code );
			// reset alarm
			PushInfoScheduler.scheduleUpload( context, 600000L );
		}
	}

	/**
	 * A transport failure logs the response and schedules the same retry as an unsuccessful
	 * status.
	 */
	@Override
	public void onFailure( Throwable throwable, JSONArray response )
	{
		super.onFailure( throwable, response );
		Logger.debug( "UploadPushInfo", "UploadPushInfoRequest onFailure:" + response.toString() );
		// reset alarm
		PushInfoScheduler.scheduleUpload( context, 600000L );
	}
}
