/*
 * Opens a time picker in the app's dialog theme, preset to the given date's hour and minute, and
 * returns the shown dialog.
 */
package com.synelia.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import com.synelia.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogFactory {
	
	public static TimePickerDialog show(Context ctx, TimePickerDialog.OnTimeSetListener listener, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		// HOUR_OF_DAY gives 0 to 23, and is24HourFormat makes the picker follow the device's 12-
		// or 24-hour setting.
		TimePickerDialog timeDialog = new TimePickerDialog(ctx, R.style.TaxiExchange_DialogActivity, listener, 
				calendar.get(Calendar.HOUR_OF_DAY),  calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(ctx));
		timeDialog.show();
		return timeDialog;
	}

}
