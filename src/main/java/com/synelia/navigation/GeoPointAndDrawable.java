/*
 * Holds a map position together with a drawable resource ID for a marker on a route. Two instances
 * are equal when both the ID and the position match, and a null position equals only another null
 * position.
 */
package com.synelia.navigation;

import com.google.android.gms.maps.model.LatLng;

public class GeoPointAndDrawable {
    private LatLng latLng;
    private int drawableID;

    public GeoPointAndDrawable() { }

    public GeoPointAndDrawable(int drawableID, LatLng latLng) {
        this.latLng = latLng;
        this.drawableID = drawableID;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng geoPoint) {
        this.latLng = geoPoint;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GeoPointAndDrawable)) return false;

        GeoPointAndDrawable that = (GeoPointAndDrawable) o;

        // Both branches come down to comparing the two drawable IDs directly.
        if (drawableID != 0 ? drawableID != that.drawableID : that.drawableID != 0) return false;
        if (latLng != null ? !latLng.equals(that.latLng) : that.latLng != null) return false;

        return true;
    }
}
