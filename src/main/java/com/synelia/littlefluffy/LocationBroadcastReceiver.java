package com.synelia.littlefluffy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Woken by the library's alarm and location updates; broadcasts the most accurate last known fix
 * that is not older than the maximum age, or a broadcast without location when there is none.
 */
public class LocationBroadcastReceiver extends BroadcastReceiver {
	static final String EXTRA_BROADCAST_PREFIX = "com.synelia.littlefluffy.BROADCAST_PREFIX";
	static final String EXTRA_MAXIMUM_AGE = "com.synelia.littlefluffy.MAXIMUM_AGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Set again here, since the alarm outlives the process that initialised the library.
		LocationLibraryConstants.setBroadcastPrefix(intent.getStringExtra(EXTRA_BROADCAST_PREFIX));
		// With the extra missing, the maximum age is 0. Only fixes stamped at or after this moment
		// are kept.
		Location location = getBestLastKnownLocation(context, intent.getIntExtra(EXTRA_MAXIMUM_AGE, 0));

		Intent broadcast = new Intent(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
		if (location != null) {
			broadcast.putExtra(LocationLibraryConstants.LOCATION_INFO_EXTRA, new LocationInfo(location));
		}
		if (LocationLibrary.showDebugOutput) {
			Log.d(LocationLibrary.TAG, "Broadcasting location: " + location);
		}
		context.sendBroadcast(broadcast);
	}

	private Location getBestLastKnownLocation(Context context, int maximumAge) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Fix times from Location.getTime are wall-clock milliseconds, so the cut-off uses
		// currentTimeMillis.
		long oldestTime = System.currentTimeMillis() - maximumAge;
		Location best = null;
		// Every provider is checked, whether enabled or not.
		for (String provider : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(provider);
			// The smaller accuracy radius wins. On a tie, the provider seen first stays.
			if (location != null && location.getTime() >= oldestTime
					&& (best == null || location.getAccuracy() < best.getAccuracy())) {
				best = location;
			}
		}
		return best;
	}
}
