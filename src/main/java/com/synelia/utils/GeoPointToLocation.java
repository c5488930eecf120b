package com.synelia.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class GeoPointToLocation {
	
	public static Location getFromGeoPoint(LatLng location) {
		Location destinationLocation = new Location("");
		destinationLocation.setLatitude(location.latitude);
		destinationLocation.setLongitude(location.longitude);
		return destinationLocation;
	}
}
