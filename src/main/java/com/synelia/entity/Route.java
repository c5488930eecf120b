/*
 * Mutable path made of map points, plus a distance and two estimated times. It is built point by
 * point and passed between Android components as a Parcelable, with writeToParcel and the private
 * Parcel constructor using the same field order.
 */
package com.synelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Route implements Parcelable {

    /**
     * Initialized here so that addPoint works on a new Route and so that the Parcel constructor
     * has a list for readTypedList to fill.
     */
    private List<MapCoordinates> pointsList = new ArrayList<MapCoordinates>();
    private int distance;
    /**
     * Both times start at 0 and are parcelled as raw longs, with no null marker.
     */
    private long estimatedPickupTime = 0;
    private long estimatedArrivalTime = 0;

    public Route(){}

    public void addPoint(MapCoordinates point){
        this.pointsList.add(point);
    }

	public void addAllPoints(List<MapCoordinates> points) {
		this.pointsList.addAll(points);
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it alter this Route.
	 */
	public List<MapCoordinates> getPointsList() {
        return pointsList;
    }

    public int getDistance() {
    	return distance;
    }

    public void setDistance(int distance) {
    	this.distance = distance;
    }

    public long getEstimatedPickupTime() {
		return estimatedPickupTime;
	}

	public void setEstimatedPickupTime(long estimatedPickupTime) {
		this.estimatedPickupTime = estimatedPickupTime;
	}

	public long getEstimatedArrivalTime() {
		return estimatedArrivalTime;
	}

	public void setEstimatedArrivalTime(long estimatedArrivalTime) {
		this.estimatedArrivalTime = estimatedArrivalTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(pointsList);
		dest.writeInt(distance);
		dest.writeLong(estimatedPickupTime);
		dest.writeLong(estimatedArrivalTime);
	}

	public static final Creator<Route> CREATOR = new Creator<Route>() {
		@Override
		public Route createFromParcel(Parcel source) {
			return new Route(source);
		}

		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}
	};

	private Route(Parcel source){
		// Fills the list created by the field initializer, using MapCoordinates.CREATOR; it must
		// stay in step with the writeTypedList call in writeToParcel.
		source.readTypedList(pointsList, MapCoordinates.CREATOR);
		distance = source.readInt();
		estimatedPickupTime = source.readLong();
		estimatedArrivalTime = source.readLong();
	}
}
