/*
 * Intent service that sends one position to the server with an HTTP PUT each time it is started by
 * the repeating alarm. It takes the coordinates from the LocationInfo extra if present, otherwise
 * from getBestKnownLocation, and otherwise uses fixed default coordinates. It sends them as
 * integer microdegrees in JSON. Errors while building or sending the request are logged and
 * swallowed, so a failed report is skipped until the next start. onHandleIntent runs on the
 * IntentService worker thread, one intent at a time.
 */
package com.synelia.incarapp.locations;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.http.HttpHandler;
import com.synelia.littlefluffy.LocationInfo;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.service.RoboIntentService;

public class LittleFluffyLocationService extends RoboIntentService {

    public static final String SERVICE_NAME = "com.synelia.incarapp.REFRESH_LOCATION";
    /**
     * A fix counts as recent in getBestKnownLocation if it is younger than this many milliseconds.
     */
    private static final long MAX_TIME = 60000L;

    @Inject
    private HttpHandler httpHandler;

    @Inject
    private LocationManager locationManager;

    private long lastGoodLocReceivedTS = 0;

    public LittleFluffyLocationService() {
        super(SERVICE_NAME);

    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.d("LittleFluffy: Location Service: ", "Subscribing to Location Service");
    }

    @Override
    public void onDestroy() {
        Log.d("LittleFluffy: Service: ","UNSUBscribing  Location Service");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Fixed defaults, sent only when neither the extra nor any provider gives a location.
        double lastLat = 28.612359;
        double lastLong = 77.231391;
        // The timestamp is only logged; it is never sent to the server.
        long timeStamp = 0;

        LocationInfo locationInfo = (LocationInfo) intent.getSerializableExtra("com.synelia.littlefluffy.LocationInfo");
        if(locationInfo != null){
            lastLat = locationInfo.lastLat;
            lastLong = locationInfo.lastLong;
            timeStamp = locationInfo.lastLocationUpdateTimestamp;
            Log.d("LittleFluffy: LocationService: TS: ", "" + timeStamp  );

        }else {
            Log.d("LittleFluffy: LocationService: ", "No location received from Fluffy");
            Location location = getBestKnownLocation();

            if(location!=null) {
                lastLat = location.getLatitude();
                lastLong = location.getLongitude();
                timeStamp = location.getTime();
                String source = location.getProvider();
                Log.d("LittleFluffy: Using LocationManager: TS/provider: ", "" + timeStamp +" : " + source );
                Log.d("LittleFluffy: Updating location", "latitude: " + lastLat + ": longitude: " + lastLong);
            }
        }

        try {
            JSONObject json = new JSONObject();
            // Degrees scaled by 1,000,000 and truncated to int, e.g. 12.345678 becomes 12345678.
            json.put("latitude", (int) (lastLat * 1000000));
            // The cast truncates toward zero; for example, -12.3456789 becomes -12345678. Plus or
            // minus 180 degrees scales to plus or minus 180000000, well inside int range.
            json.put("longitude", (int) (lastLong * 1000000));
            httpHandler.executePut("https://location-api.example/cabs/location", json.toString());
        } catch (JSONException e) {
            Log.e("LittleFluffy: Parsing Error", "Failed in location update");
        } catch (IOException e) {
            Log.e("LittleFluffy: IO Error", "Failed in location update");
        } catch (Exception e) {
            // This catch-all also logs the stack trace, so an unexpected failure still does not
            // stop the service.
            Log.e("LittleFluffy: Error", "Failed in location update",e);
        }
    }

    private Location getBestKnownLocation() {

        // Only fixes newer than now minus MAX_TIME can become bestResult.
        long bestTime = System.currentTimeMillis() - MAX_TIME;
        Location bestResult = null;
        float bestAccuracy = Float.MAX_VALUE;

        Location secondBest = null;
        long tempTS = 0;


        List<String> matchingProviders = locationManager.getAllProviders();

        for(String provider:matchingProviders) {
            Log.d("LittleFluffy: Found Provider: ", provider);
            Location location = locationManager.getLastKnownLocation(provider);

            if(location!=null)
            {
                Log.d("LittleFluffy: Provider returned not null location: ", provider);

                float accuracy = location.getAccuracy();
                long time = location.getTime();

                // Among recent fixes, the smallest accuracy radius wins, and a tie keeps the
                // provider listed earlier. For example, a GPS fix 30 s old at 10 m beats a network
                // fix 5 s old at 50 m.
                if(time > bestTime && accuracy < bestAccuracy) {
                    bestResult = location;
                    bestAccuracy = accuracy;
                    Log.d("LittleFluffy: Using Best Provider: ",provider);
                }

                // The newest fix of any age and accuracy is tracked separately as the fallback. A
                // fix with time 0 never qualifies, because tempTS starts at 0.
                if(time > tempTS)
                {
                    tempTS = time;
                    secondBest = location;
                }

            }
        }

        // With no fix inside the last minute, the newest older fix is returned. The result is null
        // only when no provider has a last known location.
        if(bestResult == null)
        {
            Log.d("LittleFluffy: Using Provider: ","Second Best Provider");
            bestResult = secondBest;
        }

        return bestResult;
    }

    /**
     * Not called anywhere.
     */
    private Location getLastKnownLocation()
    {
        boolean gps_enabled=false;
        boolean network_enabled=false;

        try{
            gps_enabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){}
        try{
            network_enabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){}

        Location gps_loc=null,network_loc=null,location=null;
        if(gps_enabled)
            gps_loc=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(network_enabled)
            network_loc=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if(gps_loc!=null && network_loc!=null){
            //Try to return the most recent location
            if (gps_loc.getTime() > (network_loc.getTime()-30))
            {
                Log.d("LittleFluffy: Location Service: GPS Location better than Net Loc: ", "" + gps_loc.getTime()  );
                location=gps_loc;
            }
            else{
                Log.d("LittleFluffy: Location Service: Net Location better than GPS Loc: ", "" + network_loc.getTime()   );
                location=network_loc;
            }
        }else if (gps_loc!=null) {
            location=gps_loc;
            Log.d("LittleFluffy: Location Service: GPS Loc returned: ", "" + location.getTime()  );
        }else if (network_loc!=null){
            location=network_loc;
            Log.d("LittleFluffy: Location Service: NET Loc returned: ", "" + location.getTime()  );
        }

        return location;
    }

}
