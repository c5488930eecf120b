/*
 * Holds a server id, an address text and a MapCoordinates, and passes all three through a Parcel.
 * The coordinate getters delegate to the MapCoordinates, so they work only once it has been set.
 */
package com.synelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A described location: its id on the server, its address text and its coordinates. Passed
 * between components as a Parcelable.
 */
public class Place implements Parcelable {
	/**
	 * Goes through the Parcel with the other fields; a Place built by AddressToPlaceConverter
	 * never has it set and keeps 0.
	 */
	private long id;
	private String description;
	/**
	 * Null until setMapCoordinates is called; until then getLatitude, getLongitude and getLatLng
	 * throw NullPointerException.
	 */
	private MapCoordinates mapCoordinates;

	public Place() {
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMapCoordinates(MapCoordinates mapCoordinates) {
		this.mapCoordinates = mapCoordinates;
	}

	public double getLatitude() {
		return mapCoordinates.getLatitude();
	}

	public double getLongitude() {
		return mapCoordinates.getLongitude();
	}

	public LatLng getLatLng() {
		return mapCoordinates.getLatLng();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(description);
		// writeParcelable stores the class name before the coordinates, so the reader must pass a
		// class loader that can load MapCoordinates.
		dest.writeParcelable(mapCoordinates, flags);
	}

	public static final Creator<Place> CREATOR = new Creator<Place>() {
		@Override
		public Place createFromParcel(Parcel source) {
			return new Place(source);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private Place(Parcel source) {
		id = source.readLong();
		description = source.readString();
		// Uses the class loader of MapCoordinates so the nested object can be found; this keeps
		// read order id, description, coordinates, matching writeToParcel.
		mapCoordinates = source.readParcelable(MapCoordinates.class.getClassLoader());
	}
}
