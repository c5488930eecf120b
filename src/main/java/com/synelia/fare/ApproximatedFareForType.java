/*
 * Holds the fare estimate for one cab category: distance rates, initial, minimum and hire-time
 * fares split into day and night, waiting-time charges, and flags that steer what the screen
 * shows. ApproximatedFareForTypeParser fills an instance from one JSON object, and
 * ApproximatedFareInfo keeps a list of them that it searches by type. Some fields start with
 * non-null defaults, so an instance the parser only partly fills still carries those values. The
 * class is Serializable, so a filled instance can be passed around whole.
 */
package com.synelia.fare;

import com.synelia.entity.Promotion;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ApproximatedFareForType implements Serializable {

	public static final String ECONOMY = "economy";
	public static final String ECONOMY_PLUS = "economy_plus";
	public static final String REGULAR = "regular";
	public static final String REGULAR_PLUS = "regular_plus";
	public static final String PREMIUM = "premium";

	/**
	 * Arrival time value used when no taxi is available.
	 */
	public static final int NO_TAXI_AVAILABLE_NOW = -1;

	/**
	 * total fee
	 */
	private BigDecimal fee;

    private BigDecimal perKmCostDay; // cost for rs per kilo metre charges during day time

	private BigDecimal perKmCostNight;

    private String displayCategoryName;

	private String type;

	private String country;
	private String city;

	private BigDecimal approxCostDay; // rs fees due to per kilo metre charges, not including initial or 'fixed' fees
    private BigDecimal approxCostNight;

	/**
	 * Starts at NO_TAXI_AVAILABLE_NOW, so isArrivalTimeAvailable reports false until a real
	 * arrival time is set.
	 */
	private int approxTimeInSeconds = NO_TAXI_AVAILABLE_NOW;
	/**
	 * Used as they are unless the parser finds start_night_hr or start_day_hr in the JSON.
	 */
	private int nightStartHr = 11, dayStartHr = 5;

	private BigDecimal initialFeeDay;
	private BigDecimal initialFeeNight;
	private BigDecimal hireTimeFareDay;
	private BigDecimal hireTimeFareNight;

	private int minimum;
	private BigDecimal minFareDay;
	private BigDecimal minFareNight;

	private String cabModel;
	private BigDecimal waitTimeFare;
	private int waitTimeMinutes;
	/**
	 * Both unit strings default to "MINS" and are replaced only when the JSON supplies
	 * wait_time_unit or wt_initial_unit.
	 */
	private String waitTimeUnit = "MINS";

	private BigDecimal waitTimeInitialFare;
	private int waitTimeInitialMinutes;
	private String waitTimeInitialUnit = "MINS";

	private BigDecimal driverCharges;
	private String carCapacity = "4 person";

	/**
	 * Integer flags: defaultSelected and showTotalFare start at 0, while feeInclInitialFee and
	 * showMeterFare start at 1, until the JSON overrides them.
	 */
	private int defaultSelected = 0;
	private String distanceUnit="KM";
	private String subsequentDistUnit="KM";

	private String currency;

	private int feeInclInitialFee = 1;

	private int availability; //if at least 1 cab is available in that type
	private int imageID;
	private int showTotalFare;
	private int estimatedDistance;
	private int showMeterFare = 1;
	private Promotion promotion; // to store promotion info

	private String days; // to store days for which fare is applicable

    /**
     * Builds a new array on each call, so a caller that changes its copy does not affect other
     * callers. The order runs from economy to premium.
     */
    public static String[] getStringsOfAllTypes() {
		return new String[] {
				ECONOMY,
				ECONOMY_PLUS,
				REGULAR,
				REGULAR_PLUS,
				PREMIUM
		};
	}

	/**
	 * Returns one placeholder per category, five in all, with only the type set. Every cost stays
	 * null, so isCostAvailable is false, and the arrival time keeps its default, so
	 * isArrivalTimeAvailable is false.
	 */
	public static List<ApproximatedFareForType> getAllAvailableCabTypes() {
		List<ApproximatedFareForType> l = new ArrayList<ApproximatedFareForType>();
		for (String type: getStringsOfAllTypes()) {
			ApproximatedFareForType t = new ApproximatedFareForType();
			t.setType(type);
			l.add(t);
		}
		return l;
	}

	public BigDecimal getPerKmCostDay() {
		return perKmCostDay;
	}

	public void setPerKmCostDay(BigDecimal perKmCostDay) {
		this.perKmCostDay = perKmCostDay;
	}

	public BigDecimal getPerKmCostNight() {
		return perKmCostNight;
	}

	public void setPerKmCostNight(BigDecimal perKmCostNight) {
		this.perKmCostNight = perKmCostNight;
	}

    public String getType() {
        return type;
    }

    public BigDecimal getApproxCostNight() {
        return approxCostNight;
    }

    public void setApproxCostNight(BigDecimal approxCostNight) {
        this.approxCostNight = approxCostNight;
    }

	public void setType(String type) {
		this.type = type;
	}

	public BigDecimal getApproxCostDay() {
		return approxCostDay;
	}

	public void setApproxCostDay(BigDecimal approxCostDay) {
		this.approxCostDay = approxCostDay;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	public int getApproxTimeInSeconds() {
		return approxTimeInSeconds;
	}

	public void setApproxTimeInSeconds(int approxTimeInSeconds) {
		this.approxTimeInSeconds = approxTimeInSeconds;
	}

	/**
	 * Checks only the two approximate costs and needs both of them. A day cost with no night cost
	 * counts as unavailable, and fee and per-km rates are not consulted.
	 */
	public boolean isCostAvailable() {
		return approxCostDay != null && approxCostNight != null;
	}

	/**
	 * Any value except -1 counts as a known arrival time, including 0.
	 */
	public boolean isArrivalTimeAvailable() {
		return approxTimeInSeconds != NO_TAXI_AVAILABLE_NOW;
	}

	public int getAvailability() {
		return availability;
	}

	public void setAvailability(int availability) {
		this.availability = availability;
	}

    public String getDisplayCategoryName() {
        return displayCategoryName;
    }

    public void setDisplayCategoryName(String displayCategoryName) {
        this.displayCategoryName = displayCategoryName;
    }

	public int getShowTotalFare() {
		return showTotalFare;
	}

	public void setShowTotalFare(int showTotalFare) {
		this.showTotalFare = showTotalFare;
	}

	public int getImageID() {
		return imageID;
	}


	public void setImageID(int imageID) {
		this.imageID = imageID;
	}


	/**
	 * Assumes currency has been set. "Rs" and "Rs." in any letter case become the Unicode rupee
	 * sign U+20B9, and every other code is returned unchanged; for example "rs." gives the symbol
	 * and "USD" gives "USD".
	 */
	public String getCurrency() {
		if(currency.equalsIgnoreCase("Rs") || currency.equalsIgnoreCase("Rs.")) {
			return "\u20B9";
		} else {
			return currency;
		}
	}

	public void setCurrency(String currency) {
		this.currency = currency;

	}

	public int getNightStartHr() {
		return nightStartHr;
	}

	public void setNightStartHr(int nightStartHr) {
		this.nightStartHr = nightStartHr;
	}

	public int getDayStartHr() {
		return dayStartHr;
	}

	public void setDayStartHr(int dayStartHr) {
		this.dayStartHr = dayStartHr;
	}

	public BigDecimal getInitialFeeDay() {
		return initialFeeDay;
	}

	public void setInitialFeeDay(BigDecimal initialFee) {
		this.initialFeeDay = initialFee;
	}

	public BigDecimal getInitialFeeNight() {
		return initialFeeNight;
	}

	public void setInitialFeeNight(BigDecimal initialFee) {
		this.initialFeeNight = initialFee;
	}


	public int getMinimum() {
		return minimum;
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	public String getCabModel() {
		return cabModel;
	}

	public void setCabModel(String cabModel) {
		this.cabModel = cabModel;
	}

	public BigDecimal getWaitTimeFare() {
		return waitTimeFare;
	}

	public void setWaitTimeFare(BigDecimal waitTimeFare) {
		this.waitTimeFare = waitTimeFare;
	}

	public int getWaitTimeMinutes() {
		return waitTimeMinutes;
	}

	public void setWaitTimeMinutes(int waitTimeMinutes) {
		this.waitTimeMinutes = waitTimeMinutes;
	}

	public BigDecimal getDriverCharges() {
		return driverCharges;
	}

	public void setDriverCharges(BigDecimal driverCharges) {
		this.driverCharges = driverCharges;
	}

	public String getCarCapacity() {
		return carCapacity;
	}

	public void setCarCapacity(String carCapacity) {
		this.carCapacity = carCapacity;
	}


	public String getWaitTimeUnit() {
		return waitTimeUnit;
	}

	public void setWaitTimeUnit(String waitTimeUnit) {
		this.waitTimeUnit = waitTimeUnit;
	}


	public BigDecimal getMinFareDay() {
		return minFareDay;
	}


	public void setMinFareDay(BigDecimal minFareDay) {
		this.minFareDay = minFareDay;

	}

	public BigDecimal getMinFareNight() {
		return minFareNight;
	}


	public void setMinFareNight(BigDecimal minFareNight) {
		this.minFareNight = minFareNight;
	}

	public int getDefaultSelected() {
		return defaultSelected;
	}

	public void setDefaultSelected(int defaultSelected) {
		this.defaultSelected = defaultSelected;
	}


	public String getDistanceUnit() {
		return distanceUnit;
	}


	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public String getSubsequentDistUnit() {
		return subsequentDistUnit;
	}

	public void setSubsequentDistUnit(String subsequentDistUnit) {
		this.subsequentDistUnit = subsequentDistUnit;

	}

	public BigDecimal getWaitTimeInitialFare() {
		return waitTimeInitialFare;
	}

	public void setWaitTimeInitialFare(BigDecimal waitTimeInitialFare) {
		this.waitTimeInitialFare = waitTimeInitialFare;
	}

	public int getWaitTimeInitialMinutes() {
		return waitTimeInitialMinutes;
	}

	public void setWaitTimeInitialMinutes(int waitTimeInitialMinutes) {
		this.waitTimeInitialMinutes = waitTimeInitialMinutes;
	}

	public String getWaitTimeInitialUnit() {
		return waitTimeInitialUnit;
	}

	public void setWaitTimeInitialUnit(String waitTimeIntialUnit) {
		this.waitTimeInitialUnit = waitTimeIntialUnit;
	}

	public int getFeeInclInitialFee() {
		return feeInclInitialFee;
	}

	public void setFeeInclInitialFee(int feeInclInitialFee) {
		this.feeInclInitialFee = feeInclInitialFee;
	}

	public int getEstimatedDistance() {
		return estimatedDistance;
	}

	public void setEstimatedDistance(int estimatedDistance) {
		this.estimatedDistance = estimatedDistance;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public int getShowMeterFare() {
		return showMeterFare;
	}

	public void setShowMeterFare(int showMeterFare) {
		this.showMeterFare = showMeterFare;
	}

	public BigDecimal getHireTimeFareDay() {
		return hireTimeFareDay;
	}

	public void setHireTimeFareDay(BigDecimal hireTimeFareDay) {
		this.hireTimeFareDay = hireTimeFareDay;
	}

	public BigDecimal getHireTimeFareNight() {
		return hireTimeFareNight;
	}

	public void setHireTimeFareNight(BigDecimal hireTimeFareNight) {
		this.hireTimeFareNight = hireTimeFareNight;
	}

	public Promotion getPromotion() {
		return promotion;
	}

	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	/**
	 * Set by the parser from the boolean key is_fixed_fare; it stays false when that key is
	 * absent.
	 */
	private boolean isFixedFare = false;

	public boolean isFixedFare() {
		return isFixedFare;
	}

	public void setFixedFare(boolean isFixedFare) {
		this.isFixedFare = isFixedFare;
	}
}
