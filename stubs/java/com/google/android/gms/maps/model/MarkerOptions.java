// Stand-in for the Google Play services maps library, written for this project so the app's code can run without the real one.
package com.google.android.gms.maps.model;

/**
 * Position of a marker still to be added to the map; the stand-in draws no icon.
 */
public final class MarkerOptions {
	private LatLng position;

	/**
	 * Accepts null, unlike the real MarkerOptions, which throws IllegalArgumentException.
	 */
	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
