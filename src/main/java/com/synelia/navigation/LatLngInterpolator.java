package com.synelia.navigation;

import com.google.android.gms.maps.model.LatLng;

/**
 * Computes a point between two positions for a fraction of the way from the first to the second.
 */
public interface LatLngInterpolator {
	LatLng interpolate(float fraction, LatLng a, LatLng b);

	/**
	 * Straight-line interpolation of latitude and longitude.
	 */
	public class Linear implements LatLngInterpolator {
		@Override
		public LatLng interpolate(float fraction, LatLng a, LatLng b) {
			// Fraction 0 gives a and 1 gives b. Fraction 0.5 from latitude 10 to 20 gives 15.
			double lat = (b.latitude - a.latitude) * fraction + a.latitude;
			// Longitude does not wrap: from 179 to -179 the point goes through 0.
			double lng = (b.longitude - a.longitude) * fraction + a.longitude;
			return new LatLng(lat, lng);
		}
	}
}
