package com.quavador.aicover.config2;

import com.quavador.aicover.api.BaseResponse;
import com.quavador.aicover.api.BaseResponseParser;
import com.quavador.util.Logger;

import org.apache.http.Header;
import org.json.JSONArray;

final class ContactsUploadCallback extends BaseResponseParser
{
	@Override
	public void onSuccess( int code, Header[] headers, Object result )
	{
		// Only a BaseResponse whose status is 2000 is logged. Any other result is ignored and no
		// retry is scheduled.
		if ( result != null
			&& result instanceof BaseResponse
			&& ( (BaseResponse) result ).getStatus() == 2000 )
		{
			Logger.debug( "UploadContacts", "uploadContacts RESPONSE" + result );
		}
	}

	@Override
	public void onFailure( Throwable throwable, JSONArray response )
	{
		super.onFailure( throwable, response );
		Logger.debug( "UploadContacts", "uploadContacts FAILURE" + response.toString() );
	}
}
