// Stand-in for the Google Play services maps library, written for this project so the app's code can run without the real one.
package com.google.android.gms.maps.model;

/**
 * An icon for a marker.
 */
public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
