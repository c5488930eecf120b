/*
 * Schedules and tears down periodic location reporting. start sets up the location library, then
 * sets a repeating wakeup alarm that launches LittleFluffyLocationService every interval
 * milliseconds. stop cancels that alarm and the library's own alarm and listener. start always
 * calls stop first, so a repeated start replaces the alarm rather than adding one. start, stop and
 * isAlarmServiceRunning all build the same service PendingIntent with request code 0, which is how
 * they find each other's alarm.
 */
package com.synelia.incarapp.locations;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.littlefluffy.LocationLibrary;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class CabLocationsRepeaterSetup {

    /**
     * The receiver from the latest start is kept only in this static field.
     */
    private static LittleFluffyLocationReceiver locationReceiver;
    @Inject
    private AlarmManager alarmManager;
    @Inject
    private Context context;
    /**
     * One minute in milliseconds, the default alarm interval.
     */
    public static final int ONE_MINUTE_INTERVAL = 60000;

    public CabLocationsRepeaterSetup()
    {

    }

    public void start(LittleFluffyLocationReceiver locationReceiver)
    {
        start(locationReceiver,context,ONE_MINUTE_INTERVAL);
    }

    public void start(LittleFluffyLocationReceiver locationReceiver,Context in_context)
    {
        start(locationReceiver,in_context,ONE_MINUTE_INTERVAL);
    }

    public void start(LittleFluffyLocationReceiver locationReceiver, Context in_context, int interval)
    {
        // The application context is stored here, and stop and generatePendingIntent use it later.
        context = in_context.getApplicationContext();

        // When the instance was built without injection, the AlarmManager is fetched here, before
        // stop needs it.
        if(alarmManager==null)
            alarmManager = (AlarmManager) in_context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // This must come after the AlarmManager check, because stop calls alarmManager.cancel.
        stop();

        CabLocationsRepeaterSetup.locationReceiver = locationReceiver;

        LocationLibrary.showDebugOutput(true);    // optional - can be set to false to silence log output

        try
        {
            Log.d("LittleFluffy: CabSetUp", "Starting Service");

            // Intervals up to 30000 ms go to the library as they are. Anything longer makes the
            // library poll every 45 s; for example, the default 60000 becomes 45000. Both branches
            // use a 900000 ms (15 minute) timeout.
            if(interval <= ONE_MINUTE_INTERVAL/2)
                LocationLibrary.initialiseLibrary(context, interval, 15 * ONE_MINUTE_INTERVAL, "com.synelia.incarapp.locations");   // fifteen minute timeout if no locations returned
            else
                LocationLibrary.initialiseLibrary(context, 45 * 1000L, 15 * ONE_MINUTE_INTERVAL, "com.synelia.incarapp.locations");   // fifteen minute timeout if no locations returned if interval is more than half a minute

            Log.d("LittleFluffy: CabSetUp", "Library Initialized");
        }
        catch(UnsupportedOperationException e)
        {
            Log.d("LittleFluffy: CabSetUp", "UnsupportedOperationException thrown - the device doesn't have any location providers");
        }

        Log.d("LittleFluffy: CabSetUp", "Setting Alarm");
        // Trigger time 0 on the elapsed-realtime clock is already past, so the service fires at
        // once and then every interval. The alarm is set even if the library setup threw.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, interval, generatePendingIntent(true));
    }

    public void stop()
    {
        Log.d("LittleFluffy: Cabs Location update", "Stopping Alarm Manager Service");
        // Same intent and request code as in start, so FLAG_UPDATE_CURRENT returns the matching
        // PendingIntent. Cancelling the PendingIntent too makes isAlarmServiceRunning report false
        // afterwards.
        PendingIntent pendingIntent = generatePendingIntent(false);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        Log.d("LittleFluffy: Cabs Location update", "Canceled pending intent");
        LocationLibrary.stopAlarmAndListener(context);
        Log.d("LittleFluffy: Cabs Location update", "Alarm Manager Service stopped");
    }

    private PendingIntent generatePendingIntent(boolean start) {
        Intent serviceIntent = new Intent(context, LittleFluffyLocationService.class);

        PendingIntent intent = PendingIntent.getService(context.getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return intent;
    }

    public boolean isAlarmServiceRunning()
    {
        Intent serviceIntent = new Intent(context.getApplicationContext(), LittleFluffyLocationService.class);

        // FLAG_NO_CREATE returns null instead of creating a PendingIntent. The result is true only
        // while a matching one exists, which start creates and stop cancels.
        boolean isAlarmUp = (PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_NO_CREATE) != null);

        return isAlarmUp;
    }

    public void stopLocationUpdateService()
    {
        try
        {
            Intent serviceIntent = new Intent(context.getApplicationContext(), LittleFluffyLocationService.class);
            // This stops a running service instance; the repeating alarm is left in place. Any
            // error is only printed.
            context.getApplicationContext().stopService(serviceIntent);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
