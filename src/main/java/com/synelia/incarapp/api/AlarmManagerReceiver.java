/*
 * Broadcast receiver that, on each broadcast, takes a partial wake lock and releases it straight
 * away, reading nothing from the intent.
 */
package com.synelia.incarapp.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class AlarmManagerReceiver  extends BroadcastReceiver
{
    public static final String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        //Acquire the lock
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        wakeLock.acquire();

        //Release the lock
        wakeLock.release();
    }
}
