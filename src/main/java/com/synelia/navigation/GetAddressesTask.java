/*
 * Reverse-geocodes one LatLng into an Address on a background thread and reports the outcome to
 * CurrentPlaceListener objects on success. call asks the Geocoder for one result. If that fails,
 * it tries once more with the coordinates rounded to six decimal places. onSuccess treats null as
 * an error, an empty list as no place found, and anything else as a found place. Runner keeps the
 * task it started most recently and cancels that task before starting a new one.
 */
package com.synelia.navigation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.synelia.addresses.AddressToPlaceConverter;
import com.synelia.entity.Place;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.util.RoboAsyncTask;

public class GetAddressesTask extends RoboAsyncTask<List<Address>> {
    private Geocoder geocoder;
    private LatLng location;
    @Inject
    private AddressToPlaceConverter addressToPlaceConverter;
    private List<CurrentPlaceListener> currentPlaceListeners;

    public GetAddressesTask(Context context, LatLng location, List<CurrentPlaceListener> currentPlaceListeners) {
        super(context);
        this.geocoder = new Geocoder(context);
        this.location = location;
        this.currentPlaceListeners = currentPlaceListeners;
    }

	@Override
	public List<Address> call() throws Exception {
		// findAddress returns null on any exception, so null here means the lookup failed, not
		// that nothing was found; an empty list is not retried.
		List<Address> addressList = findAddress(location.latitude, location.longitude);
		//If the first call didn't work, run it again with less precise coordinates (6 digits after the decimal point).
        if (addressList == null) {
        	// Locale.US makes sure the decimal separator is a dot, so that Double.valueOf can
        	// parse the formatted text in any device locale.
        	DecimalFormat sixDecimalsFormat = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
        	// For example, 48.85661234567 is formatted as "48.856612" and parsed back to
        	// 48.856612.
        	double newLatitude = Double.valueOf(sixDecimalsFormat.format(location.latitude));
		    double newLongitude = Double.valueOf(sixDecimalsFormat.format(location.longitude));
		    addressList = findAddress(newLatitude, newLongitude);
        }
        return addressList;
	}

    private List<Address> findAddress(double latitude, double longitude) {
	    List<Address> addressList = null;
	    try {
	        // A maximum of 1 means at most one address is returned.
	        addressList = geocoder.getFromLocation(latitude, longitude, 1);
	    }
	    catch (IOException e) {
	        //IO Error, return null;
	    } catch(Exception e) {
	        //Geocoder throws exception when Geocoder doesn't exist
	    }
	    return addressList;
	}

	@Override
	protected void onSuccess(List<Address> result) throws Exception {
		//A null result means the geocoder failed on both attempts
		if (result == null) {
			// A null result means both attempts threw an exception.
			for (CurrentPlaceListener listener : currentPlaceListeners) {
				listener.onPlaceError();
			}
		}
        else if(result.size() > 0) {
            for (CurrentPlaceListener listener : currentPlaceListeners) {
                // Only the first address is used, and it is converted again for each listener, so
                // each listener gets its own Place.
                Place place = addressToPlaceConverter.addressToPlace(result.get(0));
                listener.onNewPlace(place);
            }
        }
        else if(result.size() == 0) {
        	Log.d("AddressException: GetAddressTask: onSuccess: ", "No Address found");
        	// An empty list means the geocoder answered but found no address for these
        	// coordinates.
        	for (CurrentPlaceListener listener : currentPlaceListeners) {
        		listener.onNoLocationFound();
            }
        }
	}

    /**
     * Keeps one lookup running per Runner, so a result for old coordinates cannot reach listeners
     * after newer coordinates have been asked for.
     */
    public static class Runner {
        private Context context;
        private GetAddressesTask oldTask;

        @Inject
        public Runner(Context context) {
            this.context = context;
        }

        public void runTask(LatLng coords, CurrentPlaceListener currentPlaceListener) {
            List<CurrentPlaceListener> currentPlaceListeners = new ArrayList<CurrentPlaceListener>();
            currentPlaceListeners.add(currentPlaceListener);
            runTask(coords, currentPlaceListeners);

        }

        public void runTask(LatLng coords, List<CurrentPlaceListener> currentPlaceListeners) {
            if (oldTask != null) {
            	Log.d("AddressException: ", "Old task is still running");
                // Cancels with interruption allowed; oldTask still points to the last task started
                // even after it finishes, so this also runs on tasks that have already completed.
                oldTask.cancel(true);
            }
            Log.d("AddressException: GetAddressTask: runTask: ", "Finding location description");
            oldTask = new GetAddressesTask(context, coords, currentPlaceListeners);
            oldTask.execute();
        }
    }
}
