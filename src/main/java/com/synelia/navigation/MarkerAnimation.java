package com.synelia.navigation;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a marker smoothly to a new position on the main thread.
 */
public class MarkerAnimation {
	private static final long DURATION_MS = 1000;
	private static final long FRAME_MS = 16;

	/**
	 * Steps the marker from where it is now to finalPosition over one second, one frame at a time;
	 * the last step puts it exactly on finalPosition.
	 */
	public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition,
			final LatLngInterpolator latLngInterpolator) {
		final LatLng startPosition = marker.getPosition();
		// Uses the caller's looper, so call this from the main thread.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();

		handler.post(new Runnable() {
			@Override
			public void run() {
				// Capped at 1, so a late frame lands exactly on finalPosition. At 500 ms in, t is
				// 0.5.
				float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / DURATION_MS);
				float v = interpolator.getInterpolation(t);
				marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
				// Stops after the frame where t is 1. There is no cancel, so overlapping calls
				// both move the marker.
				if (t < 1) {
					handler.postDelayed(this, FRAME_MS);
				}
			}
		});
	}
}
