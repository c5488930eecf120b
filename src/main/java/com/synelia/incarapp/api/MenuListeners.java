/*
 * Static entry points that menus and screens call to navigate, start background tasks and read or
 * write small driver values in the default shared preferences. The navigation methods build an
 * Intent on the given context and start an activity. setAvailability, logout, getBalance and
 * getNumberOfJobs each create a new task and call execute, handing it the listener passed in.
 * Availability and balance live in the default preferences under fixed keys, and
 * registerJobReceiver and unRegisterJobReceiver bracket an order-status receiver on an activity.
 */
package com.synelia.incarapp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.synelia.incarapp.AvailabilityListener;
import com.synelia.incarapp.BalanceListener;
import com.synelia.incarapp.BalanceTask;
import com.synelia.incarapp.LogoutTask;
import com.synelia.incarapp.NumberOfJobsGetter;
import com.synelia.incarapp.NumberOfJobsListener;
import com.synelia.incarapp.account.SetAvailability;
import com.synelia.incarapp.activities.BalanceActivity;
import com.synelia.incarapp.activities.FinishedOrderList;
import com.synelia.incarapp.activities.OrdersListPagerActivity;
import com.synelia.incarapp.activities.RegistrationActivity;

public class MenuListeners {

    public static void goToNewJobs(Context context) {
        Intent intent = new Intent(context, OrdersListPagerActivity.class);
        context.startActivity(intent);
    }

    public static void goToMyJobs(Context context) {
        // Opens the same screen as goToNewJobs and differs only by the "tab" extra set to
        // "accepted".
        Intent intent = new Intent(context, OrdersListPagerActivity.class);
        intent.putExtra("tab", "accepted");
        context.startActivity(intent);
    }
    
    public static void goToBalance(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    public static void goToProfile(Context context) {
        // Delegates to the registration screen's runner instead of building an Intent here,
        // passing true to start.
        RegistrationActivity.Runner registrationActivityRunner = new RegistrationActivity.Runner();
        registrationActivityRunner.start(context, true);
    }

    public static void goToCompleted(Context context) {
        Intent intent = new Intent(context, FinishedOrderList.class);
        context.startActivity(intent);
    }

    /**
     * This entry and the next three only show a short toast with their label and open no screen.
     */
    public static void goToMessages(Context context) {
        Toast.makeText(context, "MESSAGES", Toast.LENGTH_SHORT).show();
    }

    public static void goToRating(Context context) {
        Toast.makeText(context, "RATING", Toast.LENGTH_SHORT).show();
    }

    public static void goToSetLocation(Context context) {
        Toast.makeText(context, "SET LOCATION", Toast.LENGTH_SHORT).show();
    }

    public static void goToContacts(Context context) {
        Toast.makeText(context, "CONTACTS", Toast.LENGTH_SHORT).show();
    }
    
    public static void setAvailability(Context context, String availability, AvailabilityListener availabilityListener) {
        // A fresh task object is created per call, so repeated taps start separate tasks.
        new SetAvailability(context, availability, availabilityListener).execute();
    }
    
    public static void logout(Context context) {
        new LogoutTask(context).execute();
    }
    
    /**
     * Returns null when no availability has been saved yet, so callers must handle a missing
     * value.
     */
    public static String getSavedAvailability(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("availability", null);
    }

    public static void saveAvailability(Context context, String availabilityStatus) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        
        prefsEditor.putString("availability", availabilityStatus);
        // commit writes synchronously on the calling thread before returning.
        prefsEditor.commit();
    }

    /**
     * The Double is narrowed to float, so balances keep only about seven significant digits, and a
     * null balance throws NullPointerException at floatValue.
     */
    public static void saveBalance(Context context, Double balance) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        
        prefsEditor.putFloat("balance", balance.floatValue());
        Log.d("DRIVERS","BALANCE to save: " + balance);
        prefsEditor.commit();
    }
    
    public static void getBalance(Context context, BalanceListener balanceListener) {
        new BalanceTask(context, balanceListener).execute();
    }

    public static void getNumberOfJobs(Context context, NumberOfJobsListener numberOfJobsListener) {
        new NumberOfJobsGetter(context, numberOfJobsListener).execute();
    }
    
    /**
     * The cast requires an Activity context; any other Context throws ClassCastException. Each
     * register call must be matched by unRegisterJobReceiver with the same receiver instance, or
     * the activity leaks the receiver.
     */
    public static void registerJobReceiver(Context context, OrdersStatusChangedReceiver ordersStatusChangedReceiver) {
        // Both actions go to one receiver, so a new order and an order accepted elsewhere trigger
        // the same handling.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.synelia.incarapp.NEW_ORDER");
        intentFilter.addAction("order_accepted_by_someone_else");
        ((Activity)context).registerReceiver(ordersStatusChangedReceiver, intentFilter);
    }

    /**
     * Must get the same instance that was registered; Android throws IllegalArgumentException when
     * asked to unregister a receiver that is not registered.
     */
    public static void unRegisterJobReceiver(Context context, OrdersStatusChangedReceiver ordersStatusChangedReceiver) {
        ((Activity)context).unregisterReceiver(ordersStatusChangedReceiver);
    }
}
