/*
 * Supplies a timestamp in epoch milliseconds that comes from a cached location fix when one
 * exists. Because the fix time is used, the result can lag the real time by the age of that fix.
 */
package com.synelia.incarapp.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class SystemTime {
    public static long getSystemTime(Context ctx){

        long currentTime = 0;
        /** Initialize the location manager*/
        LocationManager mlocManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        /**Check which providers are enabled*/
        boolean gps_enabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        Location loc=null;
        /**Logic priority is GPS, Network and then java System clock*/
        if(gps_enabled)
            loc = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A disabled GPS provider leaves loc null and falls through to the network check. A cached
        // fix is used however old it is, e.g. a fix taken ten minutes ago returns a time ten
        // minutes behind.
        if(loc!=null)
            currentTime = loc.getTime();
        else{
            if(network_enabled)
                loc = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(loc!=null)
                currentTime = loc.getTime();
            else
                currentTime = System.currentTimeMillis();
        }
        return currentTime;
    }
}
