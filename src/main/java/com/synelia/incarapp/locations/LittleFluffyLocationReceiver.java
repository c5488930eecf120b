/*
 * Receives location broadcasts and stores the LocationInfo extra in a static field. Every instance
 * therefore reads the same latest update through getNewLocationInfo.
 */
package com.synelia.incarapp.locations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.synelia.littlefluffy.LocationInfo;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class LittleFluffyLocationReceiver extends BroadcastReceiver {

    private static LocationInfo newLocationInfo;

    public LittleFluffyLocationReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LittleFluffy: LittleFluffyLocationReceiver", "onReceive: received location update");

        // to get all details about the location:
        LocationInfo locationInfo = (LocationInfo) intent.getSerializableExtra("com.synelia.littlefluffy.LocationInfo");

        // The value is stored before the null check, so a broadcast without the extra clears the
        // previous location to null.
        setNewLocationInfo(locationInfo);

        if (locationInfo == null)
        {
            Log.d("LittleFluffy: LittleFluffyLocationReceiver","No location received");
            return;
        }

        // This reads the static field just set; the value stays until the next broadcast
        // overwrites it.
        Log.d("LittleFluffy: LittleFluffyLocationReceiver", "Longitude: " + getNewLocationInfo().lastLong + ", Latitude: " + getNewLocationInfo().lastLat);
    }

    public LocationInfo getNewLocationInfo()
    {
        return newLocationInfo;
    }

    public void setNewLocationInfo(LocationInfo ninfo)
    {
        newLocationInfo = ninfo;

    }


}
