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

	public boolean isItNight(Date date, CabType cabType) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		int hr1 = cal1.get(Calendar.HOUR_OF_DAY);
		boolean isNight = false;

		if (cabType == null) {
			if (hr1 >= 23 || hr1 < 5) {
				isNight = true;
			}
		} else {
			if (hr1 >= cabType.getStartNightHr() || hr1 < cabType.getStartDayHr()) {
				isNight = true;
			}
		}

		return isNight;
	}

	public boolean isItNight(Date date, int nightStartHr, int dayStartHr) {
		Calendar cal1 = Calendar.getInstance();
		if(date == null){
			date = new Date(System.currentTimeMillis() + 45*60*1000);
		}
		cal1.setTime(date);
		int hr1 = cal1.get(Calendar.HOUR_OF_DAY);

		if (hr1 >= nightStartHr || hr1 < dayStartHr) {
			return true;
		} else {
			return false;
		}
	}
}
