/*
 * Handles location results for a LocationHelper. It stores the coordinates of GPS or network fixes
 * in the helper and reports either the location or its type code as an error to the helper's
 * callback. It then stops the helper.
 */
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
	public void onReceiveLocation( BDLocation location )
	{
		if ( location != null )
		{
			Logger.debug( LocationHelper.TAG, "onReceiveLocation " + "mLatitude=" + location.getLatitude() + ";mLongitude=" + location.getLongitude()
					+ "; city : " + location.getCity() );
			// Coordinates are copied only for GPS or network fixes, so any other result leaves the
			// helper's earlier latitude and longitude as they were.
			if ( location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation )
			{
				owner.latitude = location.getLatitude();
				owner.longitude = location.getLongitude();
			}
			if ( location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation )
			{
				if ( owner.callback != null )
				{
					owner.callback.onLocationReceived( location );
				}
			}
			else
			{
				if ( owner.callback != null )
				{
					owner.callback.onLocationError( location.getLocType() );
				}       
				Logger.error( LocationHelper.TAG, "on receive location error code is " + location.getLocType() );
			}

			// Stop runs after every non-null result, success or error; a null location changes
			// nothing and leaves the helper running.
			owner.stop();
		}
	}
}
