/*
 * Gives the straight-line distance between two map points in whole meters, and one shared instance
 * is injected as a singleton.
 */
package com.synelia.cabs;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Singleton;
import com.synelia.utils.GeoPointToLocation;

@Singleton
public class GeoPointDistanceCalculator {

  public int getDistanceInMeters(LatLng origin, LatLng destination) {
    Location first = GeoPointToLocation.getFromGeoPoint(origin);

    // The cast truncates, so 99.9 m becomes 99.
    return (int) first.distanceTo(GeoPointToLocation.getFromGeoPoint(destination));
  }

}
