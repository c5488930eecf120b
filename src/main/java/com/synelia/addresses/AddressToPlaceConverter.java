package com.synelia.addresses;

import android.location.Address;

import com.synelia.entity.MapCoordinates;
import com.synelia.entity.Place;

/**
 * Turns a geocoder address into a Place: its address lines joined by commas, and its coordinates.
 */
public class AddressToPlaceConverter {

	public Place addressToPlace(Address address) {
		StringBuilder description = new StringBuilder();
		// The upper index is inclusive, and it is -1 when there are no lines, which gives an empty
		// description. Lines "A" and "B" give "A, B".
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (i > 0) {
				description.append(", ");
			}
			description.append(address.getAddressLine(i));
		}

		Place place = new Place();
		place.setDescription(description.toString());
		place.setMapCoordinates(new MapCoordinates(address.getLatitude(), address.getLongitude()));
		return place;
	}
}
