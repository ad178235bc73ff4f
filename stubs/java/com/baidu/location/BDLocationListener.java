/*
 * Stand-in for the listener interface of Baidu's location SDK, which can't be had here.
 * LocationClient (the stand-in client) calls it on the main thread with each result.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
