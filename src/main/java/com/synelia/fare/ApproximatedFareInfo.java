/*
 * Groups the per-category estimates for one trip with trip-wide values: the distance in metres,
 * the duration in seconds, and several display strings. getFareInfoForType searches the stored
 * list by category, and setTypes replaces that list.
 */
package com.synelia.fare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApproximatedFareInfo implements Serializable {
	private String bookingFees;

	public String getBookingFees() {
		return bookingFees;
	}
	public void setBookingFees(String bookingFees) {
		this.bookingFees = bookingFees;
	}
	public String getDisclaimer() {
		return disclaimer;
	}
	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}
	private String disclaimer;

	private String countryCode;

	private String nightCharges;

	private String economyNonACFare;
	private List<ApproximatedFareForType> types = new ArrayList<ApproximatedFareForType>();
	
	private int distanceInMeters, durationInSeconds;

	/**
	 * Linear scan that returns the first entry whose type equals the argument, or null when none
	 * does. Every stored entry needs a non-null type, because getType() is dereferenced.
	 */
	public ApproximatedFareForType getFareInfoForType(String type) {
		for (ApproximatedFareForType t: types) {
			if (t.getType().equals(type)) {
				return t;
			}
		}
		return null;
	}

	public List<ApproximatedFareForType> getTypes() {
		// return a copy of the list - to avoid side-effects
		return new ArrayList<ApproximatedFareForType>(types);
	}
	/**
	 * A null argument becomes an empty list so the scan in getFareInfoForType never meets null. A
	 * non-null list is stored itself, not copied, so later changes by the caller show up here.
	 */
	public void setTypes(List<ApproximatedFareForType> types) {
		this.types = types == null ? new ArrayList<ApproximatedFareForType>() : types;
	}

	public int getDistanceInMeters() {
		return distanceInMeters;
	}
	public void setDistanceInMeters(int distanceInMeters) {
		this.distanceInMeters = distanceInMeters;
	}
	public int getDurationInSeconds() {
		return durationInSeconds;
	}
	public void setDurationInSeconds(int durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
	}
	public String getEconomyNonACFare() {
		return economyNonACFare;
	}
	public void setEconomyNonACFare(String economyNonACFare) {
		this.economyNonACFare = economyNonACFare;
	}
	
	public String getNightCharges() {
		return nightCharges;
	}


	public void setNightCharges(String nightCharges) {
		this.nightCharges = nightCharges;
	}


	public String getCountryCode() {
		return countryCode;
	}


	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
