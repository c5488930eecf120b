/*
 * Runs an availability change as a dialog-backed API task. call() sends the requested availability
 * string through the injected AvailabilityManager. On success the server's reply string goes to
 * the listener given to the constructor, and on failure the exception goes to the standard error
 * handler.
 */
package com.synelia.incarapp.account;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.api.StandardActionsErrorHandler;
import com.synelia.incarapp.AvailabilityListener;
import com.synelia.incarapp.api.AvailabilityManager;

/**
 * This is the asynchronous task that changes the availability of the driver
 *
 */
public class SetAvailability extends DialogApiAsyncTask<String> {

	@Inject
	private AvailabilityManager availabilityManager;

	@Inject
	private StandardActionsErrorHandler availableErrorHandler;

	private String availability;

	private AvailabilityListener availabilityListener;

	public SetAvailability(Context context, String availability, AvailabilityListener availabilityListener) {
		super(context);

		this.availability = availability;

		this.availabilityListener = availabilityListener;
	}

	@Override
	public String call() throws Exception {
		return availabilityManager.setAvailability(availability);
	}

	@Override
	protected void onSuccess(String response) throws Exception {
		super.onSuccess(response);
		Log.d("DRIVERS", "AVAILABILITY after server changes - " + response);
		// The listener gets the value the server returned, not the value that was requested.
		availabilityListener.onChangedAvailability(response);
	}

	@Override
	protected void onException(Exception exception) throws RuntimeException {
		// Appending an empty string turns a null exception message into the text "null", so the
		// log call always receives a string.
		Log.e("Exception occured in HomeScreenActivity:", exception.getMessage() + "");
		availableErrorHandler.handleException(exception);

	}

}
