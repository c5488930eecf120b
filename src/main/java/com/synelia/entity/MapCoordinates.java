/*
 * Stores a latitude and longitude pair and turns it into the Maps LatLng type on demand.
 * writeToParcel writes the two doubles, and CREATOR reads them back in the same order.
 */
package com.synelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point on the map in decimal degrees, passed between components as a Parcelable.
 */
public class MapCoordinates implements Parcelable {
	private double latitude;
	private double longitude;

	/**
	 * Leaves both values at 0.0; callers fill them in with the setters.
	 */
	public MapCoordinates() {
	}

	public MapCoordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public LatLng getLatLng() {
		// Builds a new LatLng on each call, so later setter calls do not change a LatLng that was
		// already returned.
		return new LatLng(latitude, longitude);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Creator<MapCoordinates> CREATOR = new Creator<MapCoordinates>() {
		@Override
		public MapCoordinates createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readDouble fills latitude and
			// the second fills longitude, matching the write order.
			return new MapCoordinates(source.readDouble(), source.readDouble());
		}

		@Override
		public MapCoordinates[] newArray(int size) {
			return new MapCoordinates[size];
		}
	};
}
