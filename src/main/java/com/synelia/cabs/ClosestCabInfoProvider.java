/*
 * Finds the cab nearest a point by straight-line distance and packages it with that distance in a
 * ClosestCabInfo. findClosestCab scans the list once, and getClosestTaxiInfo then measures the
 * winning cab's distance again.
 */
package com.synelia.cabs;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.synelia.entity.SingleCabLocation;
import com.synelia.utils.GeoPointToLocation;

import java.util.List;

public class ClosestCabInfoProvider {

  public ClosestCabInfo getClosestTaxiInfo(LatLng myLocation, List<SingleCabLocation> cabLocations) {
    ClosestCabInfo cabInfo = new ClosestCabInfo();

    SingleCabLocation closestTaxi = findClosestCab(myLocation, cabLocations);
    // An empty list leaves closestTaxi null, so the returned info has no cab and a zero distance.
    if (closestTaxi != null) {
      Location mine = GeoPointToLocation.getFromGeoPoint(myLocation);
      Location closestCab = GeoPointToLocation.getFromGeoPoint(closestTaxi.getLatLng());
      cabInfo.setCabLocation(closestTaxi);
      cabInfo.setDistanceInMeters(mine.distanceTo(closestCab));
    }
    return cabInfo;
  }

  private SingleCabLocation findClosestCab(LatLng myLocation, List<SingleCabLocation> cabLocations) {
    SingleCabLocation closest = null;

    LatLng cabLocation;
    float distance;
    // Starting from the largest float lets the first measured cab replace it.
    float smallestDistance = Float.MAX_VALUE;
    Location mine = new Location("A");
    mine.setLatitude(myLocation.latitude);
    mine.setLongitude(myLocation.longitude);
    int index = 0;
    Location cab;
    for (SingleCabLocation singleCabLocation : cabLocations) {
      index++;
      cabLocation = singleCabLocation.getLatLng();
      cab = new Location("B" + index);
      cab.setLatitude(cabLocation.latitude);
      cab.setLongitude(cabLocation.longitude);

      distance = mine.distanceTo(cab);
      // The strict comparison keeps the earlier cab on ties, so cabs at 300 m, 300 m and 500 m
      // return the first.
      if (distance < smallestDistance) {
        smallestDistance = distance;
        closest = singleCabLocation;
      }
    }

    return closest;
  }
}
