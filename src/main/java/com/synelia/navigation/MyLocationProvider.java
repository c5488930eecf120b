/*
 * Gathers location fixes from Android's LocationManager and passes accepted ones to registered
 * CurrentLocationListeners. It follows the host context's lifecycle through RoboGuice events. On
 * resume it first offers a recent cached fix and then subscribes to the best enabled fine-accuracy
 * provider. On pause it unsubscribes. Live fixes pass through isBetterLocation against
 * currentBestLocation, and only the winners update lastLocation and reach listeners. Provider
 * status, enable and disable callbacks pick the provider again.
 */
package com.synelia.navigation;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.synelia.R;
import com.synelia.widget.ToastFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

//A class providing current location fixes
@ContextSingleton
public class MyLocationProvider implements LocationListener {

	/**
	 * One minute in ms; on resume, cached fixes older than this are ignored.
	 */
	private static final long MAX_TIME = 60000;
	/**
	 * A HashSet, so adding the same listener twice registers it only once.
	 */
	private Set<CurrentLocationListener> currentLocationListeners = new HashSet<CurrentLocationListener>();
	@Inject
	private Context context;
	private LocationManager locationManager;
	private String currentProviderName;
	/**
	 * Set only by fixes accepted in onLocationChanged; replayed to each newly added listener.
	 */
	private LatLng lastLocation;
	private Location currentBestLocation;

	@Inject
	public MyLocationProvider(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public void onContextResumed(@Observes OnResumeEvent onResumeEvent) {
		Log.i("Default: Location Provider", "Context Resumed");
		// The cached fix reaches listeners before live updates start, so the map can show
		// something at once.
		getLastBestLocation(System.currentTimeMillis() - MAX_TIME);

		subscribeToBestProvider();
	}

	private void subscribeToBestProvider() {
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		// true limits the choice to enabled providers; if none qualifies, nothing is subscribed
		// and currentProviderName keeps its old value.
		String bestProviderName = locationManager.getBestProvider(c, true);
		if (bestProviderName != null) {
			// Minimum time of 2 s and minimum distance of 5 m between updates, from the constants
			// below.
			locationManager.requestLocationUpdates(bestProviderName, MIN_TIME_INTERVAL_MS, MIN_DISTANCE_METERS, this);
			currentProviderName = bestProviderName;
		}

	}

	private void notifyListeners(LatLng geoPoint) {
		for (CurrentLocationListener currentLocationListener : currentLocationListeners) {
			currentLocationListener.onNewCurrentLocation(geoPoint);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A rejected fix changes no state and notifies no one.
		if (isBetterLocation(location, currentBestLocation)) {
			LatLng geoPoint = new LatLng(location.getLatitude(), location.getLongitude());
			currentBestLocation = location;
			lastLocation = geoPoint;
			notifyListeners(geoPoint);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		subscribeToBestProvider();

	}

	private void getLastBestLocation(long minTime) {
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		List<String> matchingProviders = locationManager.getAllProviders();

		for (String provider : matchingProviders) {
			Location location = locationManager.getLastKnownLocation(provider);

			if (location != null) {
				float accuracy = location.getAccuracy();
				long time = location.getTime();

				// A fix must be newer than minTime and have a smaller accuracy radius than the
				// best so far; for example, fixes of 30 m and 12 m both within the minute give the
				// 12 m one.
				if (time > minTime && accuracy < bestAccuracy) {
					bestResult = location;
					bestAccuracy = accuracy;
				}
			}
		}

		if (bestResult != null) {
			// Listeners get this fix, but lastLocation and currentBestLocation stay unchanged, so
			// it is not replayed by addLocationListener.
			notifyListeners(new LatLng(bestResult.getLatitude(), bestResult.getLongitude()));
		} else {
			ToastFactory.generateStatic(context, context.getString(R.string.toast_waiting_for_location), Toast.LENGTH_SHORT).show();
			// The single coarse update arrives through onLocationChanged; below Gingerbread only
			// the toast is shown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				locationManager.requestSingleUpdate(criteria, this, null);
			}
		}

	}

	/**
	 * Returns the last-known fix with the smallest accuracy radius across all providers, of any
	 * age, or null when no provider has one.
	 */
	public Location getLastLocation() {
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;

		List<String> matchingProviders = locationManager.getAllProviders();
		for (String provider : matchingProviders) {
			Location location = locationManager.getLastKnownLocation(provider);

			if (location != null) {
				float accuracy = location.getAccuracy();
				long time = location.getTime();

				if (accuracy < bestAccuracy) {
					bestResult = location;
					bestAccuracy = accuracy;
				}
			}
		}

		return bestResult == null ? null : bestResult;
	}

	@Override
	public void onProviderEnabled(String provider) {
		subscribeToBestProvider();

	}

	@Override
	public void onProviderDisabled(String provider) {
		// Only losing the provider in use forces a new choice; a null currentProviderName never
		// matches.
		if (provider.equals(currentProviderName)) {
			subscribeToBestProvider();
		}

	}

	public void removeLocationListener(CurrentLocationListener currentLocationListener) {
		currentLocationListeners.remove(currentLocationListener);
	}

	public void addLocationListener(CurrentLocationListener currentLocationListener) {
		currentLocationListeners.add(currentLocationListener);
		// A new listener gets the latest accepted fix immediately instead of waiting for the next
		// update.
		if (lastLocation != null) {
			currentLocationListener.onNewCurrentLocation(lastLocation);
		}
	}

	public void onContextPaused(@Observes OnPauseEvent onPauseEvent) {
		Log.i("My Location Provider", "Context Paused");
		// Updates registered with this listener stop until onContextResumed subscribes again.
		locationManager.removeUpdates(this);
	}

	public boolean isNetworkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public boolean isGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void enableLocationSettings(Context context) {
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(settingsIntent);
	}

	/** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	  */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
	    boolean isBetterLocation;
		if (currentBestLocation == null) {
	        // A new location is always better than no location
	        isBetterLocation = true;
	    } else {
	        // Check whether the new location fix is newer or older
	        long timeDelta = location.getTime() - currentBestLocation.getTime();
	        // TWO_MINUTES is 120000 ms; a delta inside ±2 minutes falls through to the accuracy
	        // checks.
	        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	        boolean isNewer = timeDelta > 0;

	        // If it's been more than two minutes since the current location, use the new location
	        // because the user has likely moved
	        if (isSignificantlyNewer) {
	            isBetterLocation = true;
	        // If the new location is more than two minutes older, it must be worse
	        } else if (isSignificantlyOlder) {
	            isBetterLocation = false;
	        } else {
		        // Check whether the new location fix is more or less accurate
		        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		        boolean isLessAccurate = accuracyDelta > 0;
		        boolean isMoreAccurate = accuracyDelta < 0;
		        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		        // Check if the old and new location are from the same provider
		        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		        // Determine location quality using a combination of timeliness and accuracy
		        if (isMoreAccurate) {
		            isBetterLocation = true;
		        } else if (isNewer && !isLessAccurate) {
		            isBetterLocation = true;
		        } else {
		        	// Example: a fix 30 s newer whose radius is 50 m against 20 m has a delta of
		        	// 30, which is less accurate but not by more than 200, so it is accepted only
		        	// if it comes from the same provider.
		        	isBetterLocation = isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
		        }
		    }
	    }

		
	    return isBetterLocation;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
	    // Two null providers count as the same.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}

	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * 2000 ms.
	 */
	public static final int MIN_TIME_INTERVAL_MS = 1000 * 2;//2s
	public static final int MIN_DISTANCE_METERS = 5;

}
