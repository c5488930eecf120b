/*
 * Supplies the car icon as the own-location marker, both as the Drawable injected by RoboGuice and
 * as its resource id.
 */
package com.synelia.incarapp.locations;

import android.graphics.drawable.Drawable;

import com.synelia.incarapp.R;
import com.synelia.navigation.MyLocationDrawableProvider;

import roboguice.inject.InjectResource;

public class DriverLocationDrawableProvider implements MyLocationDrawableProvider {

    /**
     * Null until RoboGuice injects this instance's members.
     */
    @InjectResource(R.drawable.car_icon)
    private Drawable drawable;

    @Override
    public Drawable getMyLocationDrawable() {
        return drawable;
    }

    @Override
    public int getMyLocationDrawableID() {
        return R.drawable.car_icon;
    }
}
