/*
 * Supplies the current-location marker icon as a Drawable or resource ID.
 */
package com.synelia.navigation;

import android.graphics.drawable.Drawable;

public interface MyLocationDrawableProvider {
	Drawable getMyLocationDrawable();
	int getMyLocationDrawableID();
}
