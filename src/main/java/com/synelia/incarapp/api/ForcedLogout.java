/*
 * Decides from the stored login time whether the session has outlived its timeout.
 * registerLoginTime writes the current wall-clock time to the default shared preferences under
 * login_time. isLogoutRequired compares the elapsed time with logout_time hours, 24 by default,
 * and logout only logs a line when that limit is reached.
 */
package com.synelia.incarapp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class ForcedLogout {

    static final int TIME_OUT = 24;

    public static void registerLoginTime(Context context) {

        //get preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        SharedPreferences.Editor editor = settings.edit();

        Calendar calendar = Calendar.getInstance();

        editor.putLong("login_time", calendar.getTimeInMillis());

        Log.d("ForcedLogout: registerLoginTime", "Logging in: " + calendar.getTimeInMillis());

        // Commit the edits!
        editor.commit();

    }


    public static boolean isLogoutRequired(Context context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // With no stored time the default Long.MAX_VALUE makes the elapsed time negative, so no
        // logout is required before registerLoginTime has run.
        long loginTime = settings.getLong("login_time", Long.MAX_VALUE);

        Log.d("ForcedLogout: registerLoginTime", "Log in time : " + loginTime);

        //read logout time if it is there, default of 24 hours
        int timeout = settings.getInt("logout_time", TIME_OUT);
        // Hours to milliseconds: 24 gives 86,400,000 ms. A login at time T then requires logout
        // from T + 86,400,000 on, because the >= makes the boundary itself count.
        long logout_time_millisecs = timeout * 60 * 60 * 1000L;


        Calendar calendar = Calendar.getInstance();

        Log.d("ForcedLogout: registerLoginTime", "Current Time: " + calendar.getTimeInMillis());

        Log.d("ForcedLogout: registerLoginTime", "Time Out: " + TIME_OUT);

        //logout time is reached if the timeout has passed
        if (calendar.getTimeInMillis() - loginTime >= logout_time_millisecs) {
            return true;
        }


        return false;

    }

    public static void logout(Context context) {

        if (isLogoutRequired(context)) {
            Log.d("ForcedLogout: logout", "Logging off");
        }
    }

}
