package com.synelia.navigation;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the directions request between two points; {@link RouteJsonParser} reads its answer.
 */
public class RouteApiUrlGenerator {
	private static final String DIRECTIONS_URL = "https://maps.example/maps/api/directions/json";

	/**
	 * Coordinates are written with Double.toString, so the separator is a dot in every locale.
	 */
	public String generateUrl(LatLng from, LatLng to) {
		// Values are appended unencoded. Digits, dot, minus and comma need no escaping in a URL
		// query.
		return DIRECTIONS_URL + "?origin=" + from.latitude + "," + from.longitude
				+ "&destination=" + to.latitude + "," + to.longitude + "&sensor=true";
	}
}
