/*
 * A broadcast receiver that, on each broadcast it is registered for, asks for a fresh job count
 * and hands the listener given at construction to that request. MenuListeners registers and
 * unregisters it for the order actions.
 */
package com.synelia.incarapp.api;

import android.content.Context;
import android.content.Intent;

import com.synelia.incarapp.NumberOfJobsListener;

import roboguice.receiver.RoboBroadcastReceiver;

public class OrdersStatusChangedReceiver extends RoboBroadcastReceiver {

    private NumberOfJobsListener numberOfJobsListener;
    private Context ctx;

    public OrdersStatusChangedReceiver(Context context, NumberOfJobsListener numberOfJobsListener) {
        this.numberOfJobsListener = numberOfJobsListener;
        ctx = context;
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        // The screen's context stored in the constructor: the task needs a RoboGuice context.
        MenuListeners.getNumberOfJobs(ctx, numberOfJobsListener);
    }
}
