package com.quavador.aicover.config2;

import com.quavador.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationReceiver implements BDLocationListener
{
	final LocationHelper	owner;

	LocationReceiver( LocationHelper helper )
	{
		this.owner = helper;
	}

	@Override
	public void onReceiveLocation( BDLocation arg0 )
	{
		if ( arg0 != null )
		{
			Logger.debug( LocationHelper.TAG, "onReceiveLocation " + "mLatitude=" + arg0.getLatitude() + ";mLongitude=" + arg0.getLongitude()
					+ "; city : " + arg0.getCity() );
			// Only GPS and network fixes update the owner's coordinates. Other types leave the
			// last good values in place.
			if ( arg0.getLocType() == BDLocation.TypeGpsLocation || arg0.getLocType() == BDLocation.TypeNetWorkLocation
					|| arg0.getLocType() == BDLocation.TypeNetWorkLocation )
			{
				owner.latitude = arg0.getLatitude();
				owner.longitude = arg0.getLongitude();
			}
			// Any other location type is passed to the callback as an error carrying its type
			// code.
			if ( arg0.getLocType() == BDLocation.TypeGpsLocation || arg0.getLocType() == BDLocation.TypeNetWorkLocation )
			{
				if ( owner.callback != null )
				{
					owner.callback.onLocationReceived( arg0 );
				}
			}
			else
			{
				if ( owner.callback != null )
				{
					owner.callback.onLocationError( arg0.getLocType() );
				}       
				Logger.error( LocationHelper.TAG, "on receive location error code is " + arg0.getLocType() );
			}

			// Every non-null result stops location, so one fix or one error ends the request. A
			// null result keeps it running.
			owner.stop();
		}
	}
}
