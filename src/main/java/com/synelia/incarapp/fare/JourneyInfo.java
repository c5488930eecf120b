/*
 * Holds the places, distance, duration, requested pickup time and fare values for one order in
 * plain mutable fields, each written and read through its own setter and getter with no checks.
 * The one computed value is the kilometre figure, which is derived from the stored metres every
 * time it is asked for.
 */
package com.synelia.incarapp.fare;

import com.synelia.entity.Place;

import java.math.BigDecimal;

/**
 * What a driver is shown about one order: the places, the estimated distance and time, and the
 * fares that apply to the driver's cab type.
 */
public class JourneyInfo {

	private Place pickup;
	private Place destination;
	/**
	 * Whole metres, and the only input of getDistanceInKM, so setting this also changes the
	 * kilometre value reported.
	 */
	private int distanceInMeters;
	private int durationInSeconds;
	/**
	 * In seconds; null for an immediate pickup.
	 */
	private Long requestedPickupTime;
	/**
	 * BigDecimal is immutable, so a stored fare cannot be changed through the reference the caller
	 * passed in. Every fare field stays null until it is set.
	 */
	private BigDecimal cost;
	private BigDecimal initialFare;
	private BigDecimal perKMFare;
	private BigDecimal dayPerKmFare;
	private BigDecimal fee;
	private BigDecimal hireTimeFareDay;
	private int minimum;
	private int days;
	private int hideFee;
	private String packageType;
	private String bookingType;

	public Place getPickup() {
		return pickup;
	}

	public void setPickup(Place pickup) {
		this.pickup = pickup;
	}

	public Place getDestination() {
		return destination;
	}

	public void setDestination(Place destination) {
		this.destination = destination;
	}

	public int getDistanceInMeters() {
		return distanceInMeters;
	}

	public void setDistanceInMeters(int distanceInMeters) {
		this.distanceInMeters = distanceInMeters;
	}

	/**
	 * Rounded to one decimal: 12345 m gives 12.3.
	 */
	public double getDistanceInKM() {
		// Dividing by 100.0 gives tenths of a kilometre, Math.round rounds those half up to a
		// whole number, and dividing by 10.0 brings the value back to kilometres. For example, 950
		// m gives 9.5, which rounds to 10 and returns 1.0. 949 m gives 9.49, which rounds to 9 and
		// returns 0.9.
		return Math.round(distanceInMeters / 100.0) / 10.0;
	}

	public void setDurationInSeconds(int durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
	}

	public Long getRequestedPickupTime() {
		return requestedPickupTime;
	}

	public void setRequestedPickupTime(Long requestedPickupTime) {
		this.requestedPickupTime = requestedPickupTime;
	}

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}

	public BigDecimal getInitialFare() {
		return initialFare;
	}

	public void setInitialFare(BigDecimal initialFare) {
		this.initialFare = initialFare;
	}

	public BigDecimal getPerKMFare() {
		return perKMFare;
	}

	public void setPerKMFare(BigDecimal perKMFare) {
		this.perKMFare = perKMFare;
	}

	public void setDayPerKmFare(BigDecimal dayPerKmFare) {
		this.dayPerKmFare = dayPerKmFare;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	public BigDecimal getHireTimeFareDay() {
		return hireTimeFareDay;
	}

	public void setHireTimeFareDay(BigDecimal hireTimeFareDay) {
		this.hireTimeFareDay = hireTimeFareDay;
	}

	public int getMinimum() {
		return minimum;
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	public int getDays() {
		return days;
	}

	/**
	 * Any int is stored as given, including zero or a negative number.
	 */
	public void setDays(int days) {
		this.days = days;
	}

	public int getHideFee() {
		return hideFee;
	}

	public void setHideFee(int hideFee) {
		this.hideFee = hideFee;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public String getBookingType() {
		return bookingType;
	}

	public void setBookingType(String bookingType) {
		this.bookingType = bookingType;
	}
}
