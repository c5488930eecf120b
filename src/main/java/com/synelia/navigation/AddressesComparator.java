/*
 * Sorts Address objects by how close they are to one fixed point, so the nearest address comes
 * first.
 */
package com.synelia.navigation;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public class AddressesComparator implements Comparator<Address> {
	private LatLng fromLocation;

	public AddressesComparator(LatLng myLocation) {
		this.fromLocation = myLocation;
	}

	@Override
	public int compare(Address first, Address second) {
		double latitude = fromLocation.latitude;
		double longitude = fromLocation.longitude;
		// Distance here is the latitude difference plus the longitude difference, in degrees, not
		// in metres: from (0,0), an address at (1,1) scores 2 and one at (0,3) scores 3, so res is
		// -1 and the first address sorts earlier.
		double res = Math.abs(first.getLatitude() - latitude)
				+ Math.abs(first.getLongitude() - longitude)
				- Math.abs(second.getLatitude() - latitude)
				- Math.abs(second.getLongitude() - longitude);
		// Reduces the difference to its sign, because casting a fraction such as -0.4 to int would
		// give 0.
		return res < 0 ? -1 : res > 0 ? 1 : 0;
	}

}
