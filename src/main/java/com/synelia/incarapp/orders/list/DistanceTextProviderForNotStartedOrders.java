/*
 * Formats the distance from the most recently supplied location to a journey's pickup point,
 * giving empty text until setLastLocation has provided a location.
 */
package com.synelia.incarapp.orders.list;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.synelia.cabs.GeoPointDistanceCalculator;
import com.synelia.incarapp.fare.JourneyInfo;
import com.synelia.navigation.GenerateStringDistanceFromMeters;

public class DistanceTextProviderForNotStartedOrders implements DistanceTextProvider
{
    private GeoPointDistanceCalculator geoPointDistanceCalculator;
    private GenerateStringDistanceFromMeters generateStringDistanceFromMeters;
    /**
     * Null until setLastLocation is called; while it is null, getDistanceText skips the
     * calculation entirely.
     */
    private LatLng lastLocation;

    @Inject
    public DistanceTextProviderForNotStartedOrders(GeoPointDistanceCalculator geoPointDistanceCalculator,
                                                   GenerateStringDistanceFromMeters generateStringDistanceFromMeters)
    {
        this.generateStringDistanceFromMeters = generateStringDistanceFromMeters;
        this.geoPointDistanceCalculator = geoPointDistanceCalculator;
    }

    @Override
    public CharSequence getDistanceText(JourneyInfo journeyInfo)
    {
        CharSequence distanceString = "";
        // Without a known location no distance can be computed, so the empty string is returned
        // instead of any number.
        if (null != lastLocation)
        {
            int distanceInMeters = geoPointDistanceCalculator.getDistanceInMeters(lastLocation, journeyInfo.getPickup().getLatLng());
            distanceString = generateStringDistanceFromMeters.generateFromMeters(distanceInMeters);
        }
        return distanceString;
    }

    /**
     * Replaces the reference point used by later getDistanceText calls; passing null makes the
     * provider return empty text again.
     */
    public void setLastLocation(LatLng lastLocation)
    {
        this.lastLocation = lastLocation;
    }
}
