package com.vellazo.report.main;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether a location can be had: the GPS or the network provider is enabled. It only reads
 * the providers' state, so it needs no Looper and may be created on a worker thread.
 */
public class GPSTracker {

	private final LocationManager locationManager;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
