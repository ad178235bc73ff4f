/*
 * Stand-in for the location client of Baidu's location SDK, which can't be had here.
 * start() takes Android's newest last known location (GPS or network provider), asks Android's
 * Geocoder for its city and district, and reports one BDLocation to the registered listeners on
 * the main thread; with no location it reports TypeNone. stop() drops a result not yet reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation result = locate();
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(result);
					}
				});
			}
		}, "LocationClient").start();
	}

	public void stop() {
		started = false;
	}

	private void deliver(BDLocation result) {
		if (!started) {
			return;
		}
		List<BDLocationListener> copy;
		synchronized (this) {
			copy = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(result);
		}
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		int type = BDLocation.TypeNone;
		if (lm != null) {
			String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
			int[] types = { BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation };
			for (int i = 0; i < providers.length; i++) {
				try {
					Location l = lm.getLastKnownLocation(providers[i]);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
						type = types[i];
					}
				} catch (SecurityException | IllegalArgumentException e) {
					// no permission for, or no such, provider
				}
			}
		}
		if (best == null) {
			return result;
		}
		result.setLocType(type);
		result.setLatitude(best.getLatitude());
		result.setLongitude(best.getLongitude());
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				result.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
				result.setDistrict(address.getSubLocality());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
