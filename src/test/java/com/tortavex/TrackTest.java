/*
 * Exercises Track's static, id-keyed state on the device's real clock. Tracking time freezes on
 * stop and resumes on start, and the waiting timer sums its periods until cleared. Destroying one
 * track keeps another whose id starts with it. A LocationService that was created and destroyed
 * leaves the GPS alone when tracking starts. The timing checks use sleeps with loose bounds.
 */
package com.tortavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.synelia.incarapp.application.IncarApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Time keeping of a track and of its waiting timer, on the device's clock; the tracks' prefs; the
 * GPS service that tracking wakes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

	private final IncarApp app = (IncarApp) RuntimeEnvironment.getApplication();
	/**
	 * Every test works on the track id generated for 7.
	 */
	private final String id = Track.generateId(app, 7);

	@Test
	public void timeRunsWhileTrackingAndResumesFromWhereItStopped() throws Exception {
		Track.startTracking(app, id);
		Thread.sleep(1000);
		// The app's background timer folds the running time into the track.
		assertTrue(app.getTracks().get(id).getTimeElapsed() > 0);
		Track.stopTracking(app, id);
		long stopped = Track.getTimeElapsedLong(app, id);
		assertTrue(stopped >= 1000);
		Thread.sleep(300);
		// A second stop, 300 ms after the first, adds no time.
		Track.stopTracking(app, id);
		assertEquals(stopped, Track.getTimeElapsedLong(app, id));
		Track.startTracking(app, id);
		Thread.sleep(300);
		long resumed = Track.getTimeElapsedLong(app, id);
		// Resuming adds the 300 ms slept; staying below stopped plus 1000 shows the stopped period
		// was not counted.
		assertTrue(resumed >= stopped + 300 && resumed < stopped + 1000);
	}

	@Test
	public void waitingTimeAddsUpItsPeriodsUntilCleared() throws Exception {
		Track.startTimerWait(app, id);
		Thread.sleep(300);
		Track.stopTimerWait(app, id);
		Thread.sleep(1000);
		Track.startTimerWait(app, id);
		Thread.sleep(300);
		Track.stopTimerWait(app, id);
		long waited = Track.getWaitTimeElapsedLong(app, id);
		// Two 300 ms waits give at least 600 ms; staying under 1300 shows the 1 s gap between them
		// was not counted.
		assertTrue(waited >= 600 && waited < 1300);
		Track.clearWaitTimer(app, id);
		assertEquals(0, Track.getWaitTimeElapsedLong(app, id));
	}

	@Test
	public void destroyingATrackKeepsTheTracksWhoseIdsStartWithIt() {
		// Destroying the track for 7 must leave the one for 70, which got its start time from its
		// waiting timer alone.
		String seventy = Track.generateId(app, 70);
		Track.startTimerWait(app, seventy);
		Track.destroy(app, id);
		assertTrue(Track.getStartTime(app, seventy) > 0 && Track.getIsWaitTracking(app, seventy));
		assertEquals(0, Track.getStartTime(app, id));
	}

	@Test
	public void aDestroyedGpsServiceLeavesTheGpsAloneWhenTrackingStarts() throws Exception {
		Robolectric.buildService(LocationService.class).create().destroy();
		Track.startTracking(app, id);
		// The sleep and the idle let any work posted by startTracking run before the listeners are
		// checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(gps).getRequestLocationUpdateListeners().isEmpty());
	}
}
