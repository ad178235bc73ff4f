package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.aicover.api.BaseResponse;
import com.quavador.aicover.api.BaseResponseParser;
import com.quavador.aicover.config.AicoverPreferences;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;

final class LogUploadCallback extends BaseResponseParser
{
	final File		file;
	final Context	context;

	LogUploadCallback( File file, Context context )
	{
		this.file = file;
		this.context = context;
	}

	@Override
	public void onSuccess( int statusCode, Header[] headers, Object result )
	{
		// Only status 2000 counts as uploaded, and only then is the file removed and the upload
		// time stored.
		if ( result != null && result instanceof BaseResponse && ( (BaseResponse) result ).getStatus() == 2000 )
		{
			// uploaded successfully. delete file
			EventLog.removeLogFile( file );
			AicoverPreferences.getInstance( context ).setLastUploadLogTime( System.currentTimeMillis() );
		}
		
		// set alarm for next cycle
		LogUploadScheduler.scheduleLogUpload( context, 100000L );
	}

	@Override
	public void onFailure( Throwable throwable, JSONArray response )
	{
		// A transport failure retries after 10 minutes (600000 ms), later than the 100-second
		// cycle that follows a response.
		super.onFailure( throwable, response );
		
		// reset alarm
		LogUploadScheduler.scheduleLogUpload( context, 600000L );
	}
}
