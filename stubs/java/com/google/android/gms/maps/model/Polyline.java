// Stand-in for the Google Play services maps library, written for this project so the app's code can run without the real one.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line drawn on the map; removing it takes it off the map's list of polylines.
 */
public final class Polyline {
	private final List<Polyline> mapPolylines;
	private final List<LatLng> points;

	public Polyline(List<Polyline> mapPolylines, PolylineOptions options) {
		this.mapPolylines = mapPolylines;
		this.points = new ArrayList<LatLng>(options.getPoints());
	}

	/**
	 * Returns the live list, unlike the real getPoints, which returns a copy.
	 */
	public List<LatLng> getPoints() {
		return points;
	}

	public void remove() {
		mapPolylines.remove(this);
	}
}
