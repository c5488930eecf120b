/*
 * Converts a map LatLng into an Android Location with the same coordinates and an empty provider
 * name.
 */
package com.synelia.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class GeoPointToLocation {
	
	public static Location getFromGeoPoint(LatLng latLng) {
		Location destinationLocation = new Location("");
		destinationLocation.setLatitude(latLng.latitude);
		destinationLocation.setLongitude(latLng.longitude);
		return destinationLocation;
	}
}
