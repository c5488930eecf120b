/*
 * Contract for turning a journey into display text describing a distance.
 */
package com.synelia.incarapp.orders.list;

import com.synelia.incarapp.fare.JourneyInfo;

public interface DistanceTextProvider
{
    CharSequence getDistanceText(JourneyInfo journeyInfo);
}
