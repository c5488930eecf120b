/*
 * Holds one cab's map position, availability status, image id and type for display. getLatLng
 * needs coordinates to be set first, or it throws NullPointerException.
 */
package com.synelia.entity;

import com.google.android.gms.maps.model.LatLng;

/**
 * Position, status and type of one cab shown around the user.
 */
public class SingleCabLocation {
	private MapCoordinates coordinates;
	private String availabilityStatus;
	private int image_id;
	private String type;

	public void setCoordinates(MapCoordinates coordinates) {
		this.coordinates = coordinates;
	}

	public void setAvailabilityStatus(String availabilityStatus) {
		this.availabilityStatus = availabilityStatus;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Each call builds a fresh LatLng from the stored coordinates.
	 */
	public LatLng getLatLng() {
		return coordinates.getLatLng();
	}
}
