/*
 * Tests the periodic position upload. After a driver logs in, an alarm starts
 * LittleFluffyLocationService, which sends the last known position to the test server. The tests
 * check the upload by asking the server for the cabs around. Fixes are planted through the shadow
 * location manager, the alarm is fired by hand, and the services it starts are run at once on the
 * test thread. The reboot test shows BOOT_COMPLETED scheduling the upload and starting
 * HeartBeatGcmService only for a logged-in driver.
 */
package com.synelia.incarapp.locations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.synelia.cabs.CabLocationsDownloader;
import com.synelia.entity.SingleCabLocation;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.activities.StartingActivity;
import com.synelia.incarapp.gcm.HeartBeatGcmService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class LittleFluffyLocationServiceTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm that runs the position upload, or null. */
	private static ShadowAlarmManager.ScheduledAlarm uploadAlarm() {
		// An alarm is matched by the component of the intent its PendingIntent would start.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (LittleFluffyLocationService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	private static Location fix(String provider, double latitude, double longitude, long age, float accuracy) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis() - age);
		location.setAccuracy(accuracy);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, location);
		return location;
	}

	private static void login() {
		Screens.login(Screens.open(StartingActivity.class, null).get(), "driver1", "secret1");
	}

	/** Fires the upload alarm and runs the service it starts, as Android would. */
	private static void alarmGoesOff() {
		// fireAlarm only sends the PendingIntent; Robolectric records the service it starts
		// without running it.
		alarms().fireAlarm(uploadAlarm());
		// Drains the queue of started services, running each upload service intent through create,
		// handleIntent and destroy, and dropping any other.
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
			if (intent.getComponent().getClassName().equals(LittleFluffyLocationService.class.getName())) {
				Robolectric.buildIntentService(LittleFluffyLocationService.class, intent).create().handleIntent().destroy();
			}
		}
	}

	/** Whether the app, asking for the cabs around, finds a cab at the position. */
	private static boolean serverShowsACabAt(Location position) throws Exception {
		// Cabs without a position are skipped. A match needs both coordinates within 2e-6 degrees,
		// about 0.2 m of latitude.
		for (SingleCabLocation cab : RoboGuice.getInjector(app()).getInstance(CabLocationsDownloader.class).getCabLocations(null)) {
			if (cab.getLatLng() != null && Math.abs(cab.getLatLng().latitude - position.getLatitude()) < 2e-6
					&& Math.abs(cab.getLatLng().longitude - position.getLongitude()) < 2e-6) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void alarmUploadsTheDriversLastKnownPosition() throws Exception {
		// The nanoTime offset, below 0.001 degrees, varies the position from run to run, so a
		// position left on the server by an earlier run is unlikely to match.
		Location here = fix(LocationManager.GPS_PROVIDER, 12.93 + System.nanoTime() % 9973 / 1e7, 77.61, 5000, 8);
		login();
		alarmGoesOff();
		assertTrue(serverShowsACabAt(here));
	}

	@Test
	public void aRecentFixWinsOverAMoreAccurateStaleOne() throws Exception {
		login();
		// A fix ten minutes old with 3 m accuracy is set against one a second old with 40 m
		// accuracy; the upload must pick the recent network fix.
		Location stale = fix(LocationManager.GPS_PROVIDER, 12.95 + System.nanoTime() % 9973 / 1e7, 77.62, 10 * 60000, 3);
		Location recent = fix(LocationManager.NETWORK_PROVIDER, 12.96 + System.nanoTime() % 9973 / 1e7, 77.63, 1000, 40);
		alarmGoesOff();
		assertTrue(serverShowsACabAt(recent));
		assertFalse(serverShowsACabAt(stale));
	}

	@Test
	public void withoutAnyFixTheDefaultPositionIsUploaded() throws Exception {
		login();
		alarmGoesOff();
		// With no last known fix from any provider, the service uploads these fixed coordinates.
		Location fallback = new Location("default");
		fallback.setLatitude(28.612359);
		fallback.setLongitude(77.231391);
		assertTrue(serverShowsACabAt(fallback));
	}

	@Test
	public void rebootRestartsUploadsOnlyForALoggedInDriver() throws Exception {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Screens.await(() -> true);
		// Before any login, the boot broadcast schedules no upload alarm.
		assertTrue(uploadAlarm() == null);

		login();
		// A reboot clears every alarm and stops every service.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		}
		shadowOf(app()).clearStartedServices();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Screens.await(() -> true);
		assertTrue(uploadAlarm() != null);
		// Services started before the boot were cleared, so the first one found is the heartbeat
		// service started by the boot.
		assertTrue(HeartBeatGcmService.class.getName().equals(shadowOf(app()).getNextStartedService().getComponent().getClassName()));
		Location here = fix(LocationManager.GPS_PROVIDER, 12.97 + System.nanoTime() % 9973 / 1e7, 77.64, 2000, 8);
		alarmGoesOff();
		assertTrue(serverShowsACabAt(here));
	}
}
