/*
 * Formats a distance in metres as short display text: metres below 1000, kilometres otherwise.
 */
package com.synelia.navigation;

public class GenerateStringDistanceFromMeters {
    public static final String UNITS_KILOMETERS = " KM";
    public static final String UNITS_METERS = " m";
    public static final int ONE_KILOMETER = 1000;

    public CharSequence generateFromMeters(int distanceInMeters) {
        if (distanceInMeters < ONE_KILOMETER) {
            // Values under 1000, including zero and negative values, are shown as whole metres,
            // e.g. 850 gives "850 m".
            return distanceInMeters + UNITS_METERS;
        }
        else {
            return generateKilometersFromMeters(distanceInMeters);
        }
    }

    private CharSequence generateKilometersFromMeters(int distanceInM) {
        // Floating-point division keeps the fraction, e.g. 1567 m becomes 1.567.
        double distanceInKM = ((double) distanceInM / ONE_KILOMETER);
        String distanceKmString = String.valueOf(distanceInKM);
        int dotIndex = distanceKmString.indexOf('.');
        // Cuts to one decimal place without rounding: "1.567" becomes "1.5", so the result is "1.5
        // KM"; for 2000 the string "2.0" stays as it is.
        if (dotIndex > 0 && dotIndex < distanceKmString.length() - 1) {
            distanceKmString = distanceKmString.substring(0, dotIndex + 2);
        }
        return distanceKmString + UNITS_KILOMETERS;
    }
}
