// Stand-in for the Google Play services maps library, written for this project so the app's code can run without the real one.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker shown on the map; removing it takes it off the map's list of markers.
 */
public final class Marker {
	private final List<Marker> mapMarkers;
	private LatLng position;

	public Marker(List<Marker> mapMarkers, MarkerOptions options) {
		this.mapMarkers = mapMarkers;
		this.position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void remove() {
		mapMarkers.remove(this);
	}
}
