package com.synelia.incarapp;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The platform takes GpsStatus listeners from apps that target SDK 30 or lower, as this one (17)
 * does; Robolectric refuses them above SDK 30 whatever the target. Named in
 * robolectric.properties, so every run has it.
 */
@Implements(LocationManager.class)
public class GpsStatusOfTargetSdk17 extends ShadowLocationManager {
	/**
	 * Takes every listener without keeping it, so no GPS status callback ever reaches the app in
	 * these tests.
	 */
	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	/**
	 * Nothing to remove, since no listener is ever kept.
	 */
	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
