/*
 * Background task that asks DriverOrderManager for the number of pending tasks and, on success,
 * passes it to the listener given at construction and logs it.
 */
package com.synelia.incarapp;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.incarapp.orders.DriverOrderManager;

import roboguice.util.RoboAsyncTask;

public class NumberOfJobsGetter extends RoboAsyncTask<Integer> {
	
	private NumberOfJobsListener numberOfJobsListener;
	
	@Inject
	private DriverOrderManager driverOrderManager;

	public NumberOfJobsGetter(Context context, NumberOfJobsListener numberOfJobsListener) {
		super(context);
		this.numberOfJobsListener = numberOfJobsListener;
	}
	
	@Override
	public Integer call() throws Exception {
		Integer number = driverOrderManager.getNumberOfPendingTasks();
		return number;
	}

	
	@Override
	protected void onSuccess(Integer number) throws Exception {
		// The listener is called unconditionally, so the constructor must receive a non-null one.
		numberOfJobsListener.onNumberOfJobsChanged(number);
		Log.d("DRIVERS"," GET jobs number: " +  number +", " + getClass().toString());
	}
}
