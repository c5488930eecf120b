/*
 * Supplies the device's current position to registered CurrentLocationListener objects. subscribe
 * first sends listeners the most accurate fix from the last minute, then registers for updates
 * from the best enabled fine-accuracy provider, and unsubscribe stops those updates. Each new fix
 * from the LocationManager goes through isBetterLocation. A fix that passes becomes
 * currentBestLocation and lastLocation, and all listeners are told about it. Provider status,
 * enable and disable callbacks choose a provider again, so updates carry on when providers change.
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

/**
 * Application GPS is an singleton for GPS
 */
@ContextSingleton
public class ApplicationLocationProvider implements LocationListener {
    /**
     * Updates are requested no more than every two seconds and only after a move of at least five
     * metres.
     */
    public static final int MIN_TIME_INTERVAL_MS = 2*1000;
    public static final int MIN_DISTANCE_METERS = 5;

    /**
     * Last-known fixes older than one minute are ignored when subscribe looks for a starting
     * position.
     */
    private static final long MAX_TIME = 60*1000;
    /**
     * Window used by isBetterLocation: a fix more than two minutes newer or older decides the
     * outcome on time alone.
     */
    private static final int TWO_MINUTES = 2*60*1000;

    private LocationManager locationManager;
    private Location currentBestLocation;
    private LatLng lastLocation;
    /**
     * A HashSet, so adding the same listener twice still notifies it only once.
     */
    private Set<CurrentLocationListener> currentLocationListeners = new HashSet<CurrentLocationListener>();
    private String currentProviderName;

    @Inject
    private Context context;

    @Inject
    public ApplicationLocationProvider(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public void subscribe() {
    	Log.d("ApplicationLocationProvider Debug", "inside subscribe()");
        // Runs before the provider subscription, so listeners can get a cached position right away
        // instead of waiting for the first live fix.
        getLastBestLocation(System.currentTimeMillis() - MAX_TIME);
        subscribeToBestProvider();
    }

    public void unsubscribe() {
    	Log.d("ApplicationLocationProvider debug", "inside unsubscribe() ");
        locationManager.removeUpdates(this);
    }

    public void onContextResumed(@Observes OnResumeEvent event) {
        Log.i("My Location Provider", "Context Resumed");
    }

    private void subscribeToBestProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // The true flag limits the choice to enabled providers, and the result is null when none
        // matches.
        String providerName = locationManager.getBestProvider(criteria, true);
        if (providerName != null) {
            locationManager.requestLocationUpdates(
                    providerName, MIN_TIME_INTERVAL_MS, MIN_DISTANCE_METERS, this);
            // Remembered so that onProviderDisabled only switches providers when the one in use
            // goes away.
            currentProviderName = providerName;
        }
    }

    private void notifyListeners(LatLng latLng) {
        for (CurrentLocationListener listener : currentLocationListeners) {
            listener.onNewCurrentLocation(latLng);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix always passes because currentBestLocation starts out null; later fixes
        // must beat the stored one.
        if (isBetterLocation(location, currentBestLocation)) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            currentBestLocation = location;
            lastLocation = latLng;
            notifyListeners(latLng);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Any status change picks the best provider again and requests updates from it with the
        // same interval and distance.
        subscribeToBestProvider();
    }



    /**
     * Checks the last known fix of every provider, including disabled ones, and keeps the one with
     * the lowest accuracy radius whose time is after minTime.
     */
    private void getLastBestLocation(long minTime) {
        Location bestResult = null;
        float bestAccuracy = Float.MAX_VALUE;

        List<String> matchingProviders = locationManager.getAllProviders();
        for (String provider : matchingProviders) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                float accuracy = location.getAccuracy();
                long time = location.getTime();

                // Both tests are strict, so a fix exactly at minTime is skipped, and between
                // equally accurate fixes the first provider listed wins.
                if (time > minTime && accuracy < bestAccuracy) {
                    bestResult = location;
                    bestAccuracy = accuracy;
                }
            }
        }

        if (bestResult != null) {
            notifyListeners(new LatLng(bestResult.getLatitude(), bestResult.getLongitude()));
        }
        else{
        	// When no recent fix exists, the user sees a waiting message and the first live fix
        	// arrives through onLocationChanged.
        	ToastFactory.generateStatic(context, context.getString(R.string.toast_waiting_for_location), Toast.LENGTH_SHORT).show();

        	//new api's exist
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
        		Criteria coarseCriteria = new Criteria();
        		// Coarse, so a quick network fix can answer.
        		coarseCriteria.setAccuracy(Criteria.ACCURACY_COARSE);


        		// requestSingleUpdate needs API level 9; with a null Looper the fix is delivered
        		// on the calling thread's looper.
        		locationManager.requestSingleUpdate(coarseCriteria, this, null);
        	}
        }

    }

    @Override
    public void onProviderEnabled(String provider) {
        subscribeToBestProvider();
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (provider.equals(currentProviderName)) {
            subscribeToBestProvider();
        }
    }

    public void removeLocationListener(CurrentLocationListener listener) {
        currentLocationListeners.remove(listener);
    }

    /**
     * A new listener is given the last accepted position right away, if there is one, so it does
     * not have to wait for the next fix.
     */
    public void addLocationListener(CurrentLocationListener listener) {
        currentLocationListeners.add(listener);
        if (lastLocation != null) {
            listener.onNewCurrentLocation(lastLocation);
        }
    }

    public void onContextPaused(@Observes OnPauseEvent event) {
        Log.i("My Location Provider", "Context Paused");
    }

    public boolean isNetworkEnabled(){
    	boolean res = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    	return res;
    }


    public boolean isGpsEnabled(){
    	boolean res = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	return res;
    }


    public void enableLocationSettings(Context context) {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(settingsIntent);
    }

    /**
     * Decides whether a new fix should replace the current best one, using age first, then
     * accuracy, then provider.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
    	boolean res = false;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            res = true;
        }
        else{
        	// Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            // For example, a timeDelta of 150000 ms is over 120000, so the new fix wins whatever
            // its accuracy.
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;


            // If it's been more than two minutes since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                res = true;
            }
            // If the new location is more than two minutes older, it must be worse
            else if(isSignificantlyOlder){
            	res = false;;
            }
            else{
            	//More accurate means more precise - lower number
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                // Accuracy is a radius in metres and is truncated to int, so a gap under one metre
                // counts as equal.
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // For example, accuracies of 250 against 30 give a delta of 220, which is
                // significantly less accurate; 150 against 30 gives 120, which is not.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // A newer fix is still accepted when it is up to 200 m less accurate, but only if
                // it comes from the same provider as the current best.
                if (isMoreAccurate) {
                    res = true;
                } else if (isNewer && !isLessAccurate) {
                    res = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    res = true;
                }
            }
        }
        return res;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null provider names count as the same provider.
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
