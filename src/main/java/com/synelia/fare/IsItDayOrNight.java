/*
 * Decides whether a moment falls in night hours by reading its hour of day, 0 to 23, from a
 * default-zone Calendar. Night is an hour at or after the night start or before the day start; the
 * bounds are 23 and 5, a CabType's bounds, or explicit integers. Each isItDay variant is the
 * negation.
 */
package com.synelia.fare;

import com.synelia.entity.CabType;

import java.util.Calendar;
import java.util.Date;

public class IsItDayOrNight {


	public boolean isItDay() {
		return !isItNight();
	}

	public boolean isItNight() {
		Date date = new Date(System.currentTimeMillis());
		return isItNight(date, null);
	}

	public boolean isItDay(Date date) {
		return !isItNight(date, null);
	}

	public boolean isItDay(Date date, CabType cabType) {
		return !isItNight(date, cabType);
	}

	public boolean isItDay(Date date, int nightStartHr, int dayStartHr){
		if(date == null){
			date = new Date(System.currentTimeMillis() + 45*60*1000);
		}
		return !isItNight(date, nightStartHr, dayStartHr);
	}

	/**
	 * Needs a non-null date, unlike the integer overloads. For example, with no cab type, 23:30
	 * and 04:59 are night and 05:00 is day.
	 */
	public boolean isItNight(Date date, CabType cabType) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		boolean isNight = false;

		if (cabType == null) {
			if (hour >= 23 || hour < 5) {
				isNight = true;
			}
		} else {
			if (hour >= cabType.getStartNightHr() || hour < cabType.getStartDayHr()) {
				isNight = true;
			}
		}

		return isNight;
	}

	public boolean isItNight(Date date, int nightStartHr, int dayStartHr) {
		Calendar calendar = Calendar.getInstance();
		// A null date means now plus 45 minutes.
		if(date == null){
			date = new Date(System.currentTimeMillis() + 45*60*1000);
		}
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// This OR test treats night as a span that wraps past midnight, so it needs nightStartHr
		// greater than dayStartHr.
		if (hour >= nightStartHr || hour < dayStartHr) {
			return true;
		} else {
			return false;
		}
	}
}
