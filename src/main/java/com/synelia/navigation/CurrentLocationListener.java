/*
 * Callback that receives each new position as a LatLng.
 */
package com.synelia.navigation;

import com.google.android.gms.maps.model.LatLng;

public interface CurrentLocationListener {
    void onNewCurrentLocation(LatLng currentLocation);
}
