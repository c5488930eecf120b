/*
 * Logs a driver in and checks that each action-bar entry on the home screen launches the right
 * activity. Completed jobs opens the finished-order list, account opens registration with its edit
 * flag set, and money opens the balance screen. Each getNextStartedActivity call takes the intent
 * it returns, so each assertion sees only the launch from the step just before it.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncarActionBarConfiguratorTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@Test
	public void theActionBarItemsOpenFinishedJobsProfileAndBalance() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.login(start, "driver1", "secret1");
		HomescreenActivity home = Screens.follow(start, HomescreenActivity.class);
		Screens.tap(home, home.getString(R.string.menu_completed_jobs));
		assertEquals(FinishedOrderList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_account));
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("edit", false));
		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_money));
		assertEquals(BalanceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
