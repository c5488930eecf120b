/*
 * Opens a date picker in the app's dialog theme, preset to the given date, and returns the
 * already-shown dialog so the caller can dismiss it.
 */
package com.synelia.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import com.synelia.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFactory {
	
	public static DatePickerDialog show(Context ctx, DatePickerDialog.OnDateSetListener listener, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so no shift is needed; date
		// must not be null.
		DatePickerDialog dateDialog = new DatePickerDialog(ctx, R.style.TaxiExchange_DialogActivity, listener, 
				calendar.get(Calendar.YEAR),  calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
		return dateDialog;
	}

}
