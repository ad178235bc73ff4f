/*
 * Callback for a location request: start, stop, an error code, or a received BDLocation.
 */
package com.quavador.aicover.config2;

import com.baidu.location.BDLocation;

public interface LocationCallback
{
	public void onLocationStart();

	public void onLocationStop();

	public void onLocationError( int error );

	public void onLocationReceived( BDLocation location );
}
