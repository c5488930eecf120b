/*
 * Restarts background work for a logged-in user when the receiver fires. It starts location
 * updates through Loginer and the HeartBeatGcmService, and starts LocationService when Track
 * reports tracking active on the static IncarApp.inapp. Nothing is started for a user who is not
 * logged in.
 */
package com.synelia.incarapp.locations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.tortavex.LocationService;
import com.tortavex.Track;
import com.synelia.incarapp.api.Loginer;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.gcm.HeartBeatGcmService;

public class StartupBroadcastReceiver extends BroadcastReceiver {
    @Inject
    private Loginer loginer;

    static final String TAG = "LittleFluffy: StartupBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Inside onReceive");
        // Nothing in this receiver injects loginer, so when it is still null a plain Loginer is
        // created and kept for later broadcasts.
        if(loginer==null) {
            loginer = new Loginer();
            Log.d(TAG, "Loginer not initialized");
        }
        if(loginer.isLoggedIn(context)) {
            Log.d(TAG, "Starting LittleFluffy location receiver");
            loginer.startLocationUpdates(context);
            Intent gcmIntent = new Intent(context, HeartBeatGcmService.class);
            context.startService(gcmIntent);

            // This depends on the static IncarApp.inapp, which Track receives as it stands at the
            // moment of this call.
            if(Track.isAnyTracking(IncarApp.inapp))
            {
                Intent startIntent = new Intent(context, LocationService.class);
                context.startService(startIntent);
            }
        } else {
            Log.d(TAG, " LittleFluffy location receiver will not be started");
        }
    }
}
