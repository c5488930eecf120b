/*
 * Feeds made-up GPS fixes into IncarApp.newLocationRecieved and reads back the distance the
 * running track gathers, split into day and night distance by the cab type's hours. Before each
 * test a fresh track starts, with day from 6 and night from 22, and fixes are timed from 12
 * o'clock today.
 */
package com.synelia.incarapp.application;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;

import com.synelia.entity.CabType;
import com.tortavex.MyTrack;
import com.tortavex.Track;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How IncarApp turns GPS fixes into the distance of the running track: day from 6 to 22.
 */
@RunWith(RobolectricTestRunner.class)
public class IncarAppTest {

	private IncarApp app;
	private MyTrack track;
	private long noon;

	@Before
	public void startTrack() {
		app = (IncarApp) RuntimeEnvironment.getApplication();
		CabType cab = new CabType();
		cab.setStartDayHr(6);
		cab.setStartNightHr(22);
		app.setCabType(cab);
		Track.startTracking(app, Track.generateId(app, 1));
		track = app.getTracks().get("track1");
		Calendar clock = Calendar.getInstance();
		// Only the hour is set, so noon keeps today's date and the current minutes and seconds.
		clock.set(Calendar.HOUR_OF_DAY, 12);
		noon = clock.getTimeInMillis();
	}

	private void fix(double metresNorth, long at, float accuracy, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// The metres are divided by the Earth's mean radius of 6371000 m and turned into degrees,
		// so 1000 m north adds about 0.008993 degrees of latitude.
		location.setLatitude(12.9 + metresNorth / 6371000 * 180 / Math.PI);
		location.setLongitude(77.6);
		location.setAccuracy(accuracy);
		location.setSpeed(speed);
		location.setTime(at);
		app.newLocationRecieved(location);
	}

	@Test
	public void onlyAccurateFixesBeyondTheMovementThresholdAddDistance() {
		fix(0, noon, 5, 0);
		// A fix with 80 m accuracy adds nothing however far it moves, and the 10 m step after it
		// is under the movement threshold.
		fix(1000, noon + 60000, 80, 16.7f);
		fix(10, noon + 120000, 5, 0);
		assertEquals(0, track.getDistance(), 0);
		fix(1000, noon + 180000, 5, 16.7f);
		// The result is 1000 within 1 m, not 990, which shows the distance is counted from the
		// first fix and the 10 m fix was not kept.
		assertEquals(1000, track.getDistance(), 1);
		assertEquals(1000, track.getDistanceDay(), 1);
		assertEquals(0, track.getDistanceNight(), 0);
	}

	@Test
	public void distanceFromTheNightHourOnIsNightDistance() {
		// Noon plus 10 hours falls in the 22 o'clock hour, where night starts.
		long night = noon + 10 * 3600000L;
		fix(0, night, 5, 0);
		fix(1000, night + 60000, 5, 16.7f);
		assertEquals(0, track.getDistanceDay(), 0);
		assertEquals(1000, track.getDistanceNight(), 1);
	}
}
