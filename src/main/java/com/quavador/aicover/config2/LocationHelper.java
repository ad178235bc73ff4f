package com.quavador.aicover.config2;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * One location request at a time through the location client; the result goes to the callback
 * through LocationReceiver, which stops the request again.
 */
public class LocationHelper {

	public static final String TAG = "LocationHelper";

	private static LocationHelper instance;

	private final LocationClient client;
	double latitude;
	double longitude;
	LocationCallback callback;

	private LocationHelper(Context context) {
		client = new LocationClient(context);
		client.registerLocationListener(new LocationReceiver(this));
	}

	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context.getApplicationContext());
		}
		return instance;
	}

	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	public void start() {
		if (callback != null) {
			callback.onLocationStart();
		}
		client.start();
	}

	/**
	 * The callback hears of the stop only when a request was running.
	 */
	public void stop() {
		if (client.isStarted()) {
			client.stop();
			if (callback != null) {
				callback.onLocationStop();
			}
		}
	}
}
