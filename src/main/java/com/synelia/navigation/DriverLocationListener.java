/*
 * Callback that receives a position together with a timestamp.
 */
package com.synelia.navigation;

import com.google.android.gms.maps.model.LatLng;

public interface DriverLocationListener {
    public void onNewCurrentLocation(LatLng currentLocation, long timeStamp);
}
