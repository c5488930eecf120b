/*
 * Robolectric tests of a driver's logout. In each test a driver logs in through the start and
 * login screens against the stub server. The driver then either taps logout on the home screen, or
 * resumes the home screen after the logout time has passed. Both tests expect the start screen to
 * open and the stored account to report logged out. The tap test also expects the server to reject
 * the old token, the driver's services to be stopped and no alarms to be left.
 */
package com.synelia.incarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.synelia.incarapp.activities.HomescreenActivity;
import com.synelia.incarapp.activities.StartingActivity;
import com.synelia.incarapp.gcm.HeartBeatGcmService;
import com.synelia.incarapp.locations.CabLocationsRepeaterSetup;
import com.tortavex.LocationService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class LogoutTaskTest {

	/**
	 * The stub server has to be up before any login or answerTo call, because both talk to it.
	 */
	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	/**
	 * Resolved from the app's RoboGuice injector, so the test reads the same login state that the
	 * screens write.
	 */
	private static LoginPreferences account() {
		return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(LoginPreferences.class);
	}

	/** The status the server answers to a driver's request made with the token. */
	public static int answerTo(String token) throws Exception {
		// No request method is set, so HttpURLConnection uses GET. Only the status code is read,
		// so a 401 answer does not throw, as reading the body would.
		HttpURLConnection connection = (HttpURLConnection) new URL("https://api.cabservice.example/cabs/balance").openConnection();
		connection.setRequestProperty("Authorization", token);
		return connection.getResponseCode();
	}

	/**
	 * The intent that the start screen launched after login only serves as the launch intent. The
	 * activity built is always of the given type, so callers must pass the screen that the start
	 * opens.
	 */
	private static <T extends Activity> ActivityController<T> menu(String username, String password, Class<T> type) {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.login(start, username, password);
		return Screens.open(type, shadowOf(start).getNextStartedActivity());
	}

	/**
	 * getNextStartedActivity consumes each intent, so the loop drains other screens until it
	 * reaches one for StartingActivity. A null result means the start screen was never launched.
	 */
	private static void assertBackAtStart(Activity menu) {
		Screens.await(menu::isFinishing);
		Intent next;
		do {
			next = shadowOf(menu).getNextStartedActivity();
		} while (next != null && !next.getComponent().getClassName().equals(StartingActivity.class.getName()));
		assertTrue("the start screen opens", next != null);
		assertFalse(account().isLoggedIn());
	}

	@Test
	public void homeLogoutEndsTheSessionAndStopsTheDriversServices() throws Exception {
		HomescreenActivity home = menu("driver1", "secret1", HomescreenActivity.class).get();
		// The token is read before logout so it can be replayed afterwards. A 200 turning into a
		// 401 shows that the session ended on the server, not only on the device.
		String token = account().getSsoToken();
		assertEquals(200, answerTo(token));
		home.findViewById(R.id.btn_logout_english).performClick();
		assertBackAtStart(home);
		assertEquals(401, answerTo(token));

		Application app = RuntimeEnvironment.getApplication();
		List<String> stopped = new ArrayList<String>();
		// Each stopped-service intent is taken off the queue once, so every stop is counted a
		// single time.
		for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
			stopped.add(service.getComponent().getClassName());
		}
		assertTrue(stopped.contains(HeartBeatGcmService.class.getName()));
		boolean locationStopped = false;
		// The location service is not stopped with stopService. It is sent a start request that
		// carries the boolean extra "stop" set to true, so the started queue is searched instead.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
			locationStopped |= service.getComponent().getClassName().equals(LocationService.class.getName()) && service.getBooleanExtra("stop", false);
		}
		assertTrue(locationStopped);
		// Neither the upload alarm nor the location library's alarm is left.
		assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		assertFalse(RoboGuice.getInjector(app).getInstance(CabLocationsRepeaterSetup.class).isAlarmServiceRunning());
	}

	@Test
	public void resumeLogsOutOnceTheLogoutTimeHasPassedSinceLogin() {
		ActivityController<HomescreenActivity> home = menu("driver1", "secret1", HomescreenActivity.class);
		// A pause and resume right after login must not log out.
		home.pause().resume();
		// A condition that is always true just idles the main looper once, so the work posted by
		// the resume runs before the check.
		Screens.await(() -> true);
		assertFalse(home.get().isFinishing());
		// The login happened logout_time hours (from the server's properties) and a minute ago.
		Application app = RuntimeEnvironment.getApplication();
		int hours = PreferenceManager.getDefaultSharedPreferences(app).getInt("logout_time", 0);
		assertEquals(4, hours);
		long loginTime = PreferenceManager.getDefaultSharedPreferences(app).getLong("login_time", 0);
		// For 4 hours the login time moves back 4 × 3600000 + 60000 = 14460000 ms, which is four
		// hours and a minute. The L suffix keeps the product a long.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("login_time", loginTime - hours * 3600000L - 60000).commit();
		home.pause().resume();
		assertBackAtStart(home.get());
	}
}
