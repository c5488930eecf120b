/*
 * Drives the start screen under Robolectric against the test server that Screens brings up once
 * for the class. Each test opens a fresh StartingActivity through Screens, logs in or taps, then
 * reads from the shadow which activity the start screen launched next. The driver account decides
 * which screen follows login. A later start skips the login and forwards to the home menu, or to
 * the meter screen when last_activity in the default shared preferences names it.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@Test
	public void loginOpensTheHomeScreenOfTheDriversCabType() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		// The start screen's first two texts are the login and register buttons, in that order.
		assertEquals(Arrays.asList(start.getString(R.string.btn_login), start.getString(R.string.register_button)),
				Screens.texts(start).subList(0, 2));
		// Screens.login completes the login screen, which then finishes itself; the start screen
		// then forwards and finishes too.
		LoginActivity login = Screens.login(start, "driver1", "secret1");
		assertTrue(login.isFinishing());
		assertEquals(HomescreenActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void menuOptionTwoOpensTheSixButtonMenu() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		// driver2 leads to the six-button menu, where driver1 leads to the home screen.
		Screens.login(start, "driver2", "secret2");
		assertEquals(Menu6BtnsActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInStartOpensTheMenuOrTheMeterLastShown() {
		// The login outlives this activity, so the second StartingActivity forwards without
		// showing the login again.
		Screens.login(Screens.open(StartingActivity.class, null).get(), "driver1", "secret1");
		StartingActivity again = Screens.open(StartingActivity.class, null).get();
		assertEquals(HomescreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
		// As the meter screen records itself when shown.
		PreferenceManager.getDefaultSharedPreferences(again).edit().putString("last_activity", "DriverMeterActivity").commit();
		// With last_activity set, the same start goes to the meter screen instead of the home
		// menu.
		StartingActivity meter = Screens.open(StartingActivity.class, null).get();
		assertEquals(DriverMeterActivity.class.getName(), shadowOf(meter).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledLoginStaysOnTheStartScreen() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.tap(start, start.getString(R.string.btn_login));
		// This is the login request started by the tap; the next line answers it as cancelled.
		Intent request = shadowOf(start).getNextStartedActivity();
		shadowOf(start).receiveResult(request, Activity.RESULT_CANCELED, null);
		// A cancelled login launches nothing further and leaves the start screen open.
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(start.isFinishing());
	}
}
