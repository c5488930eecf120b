// Stand-in for the Google Play services maps library, written for this project so the app's code can run without the real one.
package com.google.android.gms.maps.model;

/**
 * An icon for a marker, kept as the drawable resource it was made from.
 */
public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
