/*
 * Formats the distance between a journey's pickup and destination points as display text, using
 * the injected calculator for the meters and the injected formatter for the string.
 */
package com.synelia.incarapp.orders.list;

import com.google.inject.Inject;
import com.synelia.cabs.GeoPointDistanceCalculator;
import com.synelia.incarapp.fare.JourneyInfo;
import com.synelia.navigation.GenerateStringDistanceFromMeters;

public class DistanceTextProviderForStartedOrders implements DistanceTextProvider
{
    private GeoPointDistanceCalculator geoPointDistanceCalculator;
    private GenerateStringDistanceFromMeters generateStringDistanceFromMeters;

    @Inject
    public DistanceTextProviderForStartedOrders(GenerateStringDistanceFromMeters generateStringDistanceFromMeters,
                                                GeoPointDistanceCalculator geoPointDistanceCalculator) {
        this.generateStringDistanceFromMeters = generateStringDistanceFromMeters;
        this.geoPointDistanceCalculator = geoPointDistanceCalculator;
    }

    @Override
    public CharSequence getDistanceText(JourneyInfo journeyInfo)
    {
        // Unlike the not-started variant, this needs no current location, so it always computes;
        // the journey must have both a pickup and a destination, since both positions are read
        // directly.
        int distanceInMeters = geoPointDistanceCalculator.getDistanceInMeters(journeyInfo.getPickup().getLatLng(), journeyInfo.getDestination().getLatLng());
        CharSequence distanceString = generateStringDistanceFromMeters.generateFromMeters(distanceInMeters);
        return distanceString;
    }
}
