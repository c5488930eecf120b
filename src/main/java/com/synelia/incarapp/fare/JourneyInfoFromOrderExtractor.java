/*
 * Builds a JourneyInfo from an Order: route, estimates and booking fields are copied straight
 * across, while fare figures are looked up in the order's approximated fare info under a single
 * cab type name. That name is the driver's saved cab type, stepped down to a cheaper type the
 * order lists when the order does not list the driver's own. Each fare helper repeats the same
 * lookup by that name. The day or night fare set is chosen from the pickup time and the cab type
 * that the public entry point keeps in a field.
 */
package com.synelia.incarapp.fare;

import android.util.Log;

import com.google.inject.Inject;
import com.synelia.entity.CabType;
import com.synelia.entity.Order;
import com.synelia.fare.ApproximatedFareForType;
import com.synelia.fare.ApproximatedFareInfo;
import com.synelia.fare.IsItDayOrNight;
import com.synelia.incarapp.LoginPreferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class JourneyInfoFromOrderExtractor {
    
    @Inject
    private LoginPreferences loginPreferences;

    @Inject
    private IsItDayOrNight isItDayOrNight;
    
    /**
     * Written at the start of every three-argument getJourneyInfo call and read later in that call
     * by setCostOfFare, so it always holds the cab type of the most recent call.
     */
    CabType cabType;
	
	/**
	 * Passes no 100-meter flag and a null cab type, so only the order's own flag can scale the
	 * per-km fare, and the day or night check receives null.
	 */
	public JourneyInfo getJourneyInfo(Order order) {
		return getJourneyInfo(order, false, null);
	}
	
	public JourneyInfo getJourneyInfo(Order order, boolean is100MFare, CabType cabType) {
		// Must be stored before setCostOfFare runs, since that method reads the field rather than
		// taking the cab type as an argument.
		this.cabType = cabType;
		JourneyInfo journeyInfo = new JourneyInfo();

		// Resolved once and reused by all three fare helpers, so they all read the same fare
		// entry.
		String cabTypeName = getAllowedPriceType(order);
		journeyInfo.setPickup(order.getStartLocation());
		journeyInfo.setDestination(order.getEndLocation());
		journeyInfo.setDistanceInMeters(order.getDistanceEstimated());
		journeyInfo.setDurationInSeconds(order.getDurationEstimated());
		journeyInfo.setRequestedPickupTime(order.getRequestedPickupTime());
		setCostOfFare(journeyInfo, order, cabTypeName);
        journeyInfo.setFee(getFee(order, cabTypeName));
		// Separate from the per-km fare set in setCostOfFare: this one is always the day rate,
		// scaled for 100-meter fares.
		journeyInfo.setDayPerKmFare(getDayPerKmCost(order, cabTypeName, is100MFare));
		journeyInfo.setPackageType(order.getPackageType());
		journeyInfo.setBookingType(order.getBookingType());
		journeyInfo.setDays(order.getDays());
		
		journeyInfo.setHideFee(order.getHideFee());
		return journeyInfo;
	}
	
    private void setCostOfFare(JourneyInfo journeyInfo, Order order,
			String cabTypeName) {
    	ApproximatedFareInfo approximatedFareInfo = order.getApproximatedFareInfo();
        ApproximatedFareForType fareInfo = approximatedFareInfo.getFareInfoForType(cabTypeName);

        Date dateToCalculate;
        // With no requested pickup time, the order's own date decides day or night.
        if(order.getRequestedPickupTime() == null){
            dateToCalculate = order.getDate();
            Log.d("getCostOfFare: requested pick up time: ", "Pick up time not found");
        }else {
            Log.d("getCostOfFare: requested pick up time: ", order.getRequestedPickupTime().toString());
            // requested pickup time is in seconds
            long pickUpTimeInLong = order.getRequestedPickupTime().longValue() * 1000L;
            // Date expects milliseconds, so a value of 90 becomes 90,000.
            dateToCalculate = new Date(pickUpTimeInLong);
        }


        Log.d("getCostOfFare: datetoCalculate: ", dateToCalculate.toString());
        Log.d("getCostOfFare: isitDayorNight", "" + isItDayOrNight.isItDay(dateToCalculate, cabType));

        // Cost, initial fare and per-km fare all come from the same side, so day and night figures
        // are never mixed.
        if(isItDayOrNight.isItDay(dateToCalculate, cabType)){
            journeyInfo.setCost(fareInfo.getApproxCostDay());
            journeyInfo.setInitialFare(fareInfo.getInitialFeeDay());
            journeyInfo.setPerKMFare(fareInfo.getPerKmCostDay());
        }else {
            journeyInfo.setCost(fareInfo.getApproxCostNight());
            journeyInfo.setInitialFare(fareInfo.getInitialFeeNight());
            journeyInfo.setPerKMFare(fareInfo.getPerKmCostNight());
        }
        journeyInfo.setMinimum(fareInfo.getMinimum());
        journeyInfo.setHireTimeFareDay(fareInfo.getHireTimeFareDay());
    }

	private BigDecimal getDayPerKmCost(Order order,
			String cabTypeName, boolean is100MFare) {
		BigDecimal dayPerKmCost = null;
    	ApproximatedFareInfo approximatedFareInfo = order.getApproximatedFareInfo();
    	ApproximatedFareForType fareInfo = approximatedFareInfo.getFareInfoForType(cabTypeName);
    	// Scales when the order's flag is 1 or the caller passes true; for example, a day per-km
    	// cost of 1.25 becomes 12.5.
    	if(order.getIs100MFare() == 1 || is100MFare) {
    		dayPerKmCost = new BigDecimal(fareInfo.getPerKmCostDay().doubleValue() * 10);
    	}else {
    		dayPerKmCost = fareInfo.getPerKmCostDay();
    	}
    	return dayPerKmCost;
	}

    private BigDecimal getFee(Order order,
                              String cabTypeName) {
        ApproximatedFareInfo approximatedFareInfo = order.getApproximatedFareInfo();
        ApproximatedFareForType fareInfo = approximatedFareInfo.getFareInfoForType(cabTypeName);
        BigDecimal feeBigDecimal = fareInfo.getFee();
        return feeBigDecimal;
    }

	/**
	 * Matches only when the whole string is one or more digits, so "42" gives true and an empty
	 * string gives false.
	 */
	public boolean isNumeric(String str) {
		return Pattern.matches("\\d+", str);
	}
	
	private String getAllowedPriceType(Order order) {
		String driverCabType = loginPreferences.getCabType();
		return getAllowedPriceType(order, driverCabType);
	}
	
    /**
     * Keeps the driver's cab type when the order has no cab type list or lists that type;
     * otherwise steps down to the highest lower type the order lists, ending at economy, which is
     * returned without checking the list. For example, a premium driver on an order listing
     * economy and regular gets regular. Names other than the five handled here are returned
     * unchanged, and driverCabType must not be null once the list is non-null, since equals is
     * called on it.
     */
    public static String getAllowedPriceType(Order order, String driverCabType) {
        ArrayList<String> cabTypes = order.getCabTypes();
        if(cabTypes != null) {
	        if(!cabTypes.contains(driverCabType)) {
	            // fall back to the best lower cab type the order allows
		        if(driverCabType.equals("economy") || driverCabType.equals("economy_plus")) {
		        	driverCabType = "economy";
		        }else if(driverCabType.equals("regular")) {
		            if(cabTypes.contains("economy_plus")) {
		                driverCabType = "economy_plus";
		            }else {
		                driverCabType = "economy";
		            }
		        }else if(driverCabType.equals("regular_plus")) {
		            if(cabTypes.contains("regular")) {
		                driverCabType = "regular";
		            }else if(cabTypes.contains("economy_plus")){
		                driverCabType = "economy_plus";
		            }else {
		                driverCabType = "economy";
		            }
		        }else if(driverCabType.equals("premium")) {
		            if(cabTypes.contains("regular_plus")) {
		                driverCabType = "regular_plus";
		            }else if(cabTypes.contains("regular")) {
		                driverCabType = "regular";
		            }else if(cabTypes.contains("economy_plus")) {
		                driverCabType = "economy_plus";
		            }else {
		                driverCabType = "economy";
		            }
		        }
	        }
        }
        return driverCabType;
   }
    
}
