/*
 * Drives the login screen against the test server that Screens.serverUp starts once per class,
 * entering each time through a fresh StartingActivity. A good login is checked in the injected
 * LoginPreferences, the application object, the default shared preferences, the started services
 * and the scheduled alarms. A wrong password and a disabled GPS must each leave the driver logged
 * out, with a toast and the screen still open. The last test reads the helpline number that the
 * login screen fetches from the server.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.gcm.HeartBeatGcmService;
import com.synelia.incarapp.locations.LittleFluffyLocationService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	/**
	 * Each call opens a new StartingActivity with no intent, so no test depends on a screen left
	 * over from another.
	 */
	private static StartingActivity start() {
		return Screens.open(StartingActivity.class, null).get();
	}

	@Test
	public void loginStartsTheDriversSession() {
		// Taken before logging in, so the stored login time can be checked against it further
		// down.
		long before = System.currentTimeMillis();
		Screens.login(start(), "driver1", "secret1");
		Application app = RuntimeEnvironment.getApplication();
		LoginPreferences account = RoboGuice.getInjector(app).getInstance(LoginPreferences.class);
		assertTrue(account.isLoggedIn());
		assertEquals("economy", account.getCabType());
		assertEquals("1", account.getMenuOption());
		assertTrue(account.getSsoToken().length() > 0);
		// The session token must not show up in any captured log message; the failing message
		// itself is reported.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(account.getSsoToken()));
		}
		assertEquals("economy", ((IncarApp) app).getObject().getCategory());
		// The default of 0 would fail this check, so the key must have been written, at or after
		// the moment taken in before.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("login_time", 0) >= before);
		// getNextStartedService removes the intent it returns, so these two calls expect the GCM
		// service to start first and the heartbeat service second.
		assertEquals("com.synelia.incarapp.GCMIntentService", shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(HeartBeatGcmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		boolean positions = false;
		// Only one scheduled alarm has to target the location service; the OR keeps a match once
		// it is found, whatever order the alarms come in.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			positions |= intent.getComponent().getClassName().equals(LittleFluffyLocationService.class.getName());
		}
		assertTrue(positions);
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = Screens.login(start(), "driver1", "not-the-password");
		assertFalse(login.isFinishing());
		assertEquals(login.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());
		assertFalse(RoboGuice.getInjector(login).getInstance(LoginPreferences.class).isLoggedIn());
	}

	@Test
	public void loginIsRefusedWhileGpsIsOff() {
		Application app = RuntimeEnvironment.getApplication();
		// Turned off before the login is attempted, so the refusal toast comes from the GPS check
		// and not from the credentials.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		LoginActivity login = Screens.login(start(), "driver1", "secret1");
		assertEquals(login.getString(R.string.dialog_gps_disabled_positive), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(RoboGuice.getInjector(login).getInstance(LoginPreferences.class).isLoggedIn());
	}

	@Test
	public void loginScreenShowsTheHelplineFromTheServer() throws Exception {
		StartingActivity start = start();
		Screens.tap(start, start.getString(R.string.btn_login));
		LoginActivity login = Screens.follow(start, LoginActivity.class);
		TextView helpline = (TextView) login.findViewById(R.id.phone);
		// The field reads "NONE" until the server answers, so the test waits for any other text
		// before it compares the number.
		Screens.await(() -> !"NONE".equals(helpline.getText().toString()));
		assertEquals("+91 80 4000 1000", helpline.getText().toString());
	}
}
