package com.synelia.navigation;

import android.graphics.Color;

public class GetOverlayPropertiesForPosition {
    private static final int[] COLORS = {Color.BLUE, Color.RED};
    private static final int DEFAULT_STROKE_WIDTH = 6;

    /**
     * Colours alternate by position: 0 is blue, 1 is red, 2 is blue again. The modulo result is
     * negative for a negative position, so the position must not be negative.
     */
    public OverlaysForRouteGenerator.DirectionsOverlayProperties getPropertiesForPosition(int position) {
        OverlaysForRouteGenerator.DirectionsOverlayProperties properties = new OverlaysForRouteGenerator.DirectionsOverlayProperties();
        properties.setColor(COLORS[position%2]);
        properties.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        return properties;
    }
}
