/*
 * Checks the push registration kept by GCMRegistrar through a driver login and logout. login()
 * drives the start screen to the home screen and then hands the queued registration intents to
 * GCMIntentService, which saves the registration id. The logout test then checks that the id is
 * cleared and that a started service carries the old id as unregistered.
 */
package com.synelia.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.synelia.incarapp.GCMIntentService;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.activities.HomescreenActivity;
import com.synelia.incarapp.activities.StartingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	/** Hands GCM's REGISTRATION intents, as the app's GCMIntentService gets them, to that service. */
	private static void deliverRegistrations() {
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService removes each intent it returns, so this empties the queue, and
		// intents that are not registrations are dropped.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (GCMBaseIntentService.ACTION_REGISTRATION.equals(intent.getAction())) {
				// Runs the service through its create, handle and destroy steps for each
				// registration intent.
				Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent().destroy();
			}
		}
	}

	private static HomescreenActivity login() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.login(start, "driver1", "secret1");
		HomescreenActivity home = Screens.follow(start, HomescreenActivity.class);
		// Runs after the home screen is reached, so the registration intents started during login
		// are already queued.
		deliverRegistrations();
		return home;
	}

	@Test
	public void loginSendsTheGcmRegistrationIdToTheServer() {
		login();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(GCMRegistrar.getRegistrationId(app).length() > 0);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void logoutUnregistersFromGcm() {
		HomescreenActivity home = login();
		Application app = RuntimeEnvironment.getApplication();
		String registered = GCMRegistrar.getRegistrationId(app);
		home.findViewById(R.id.btn_logout_english).performClick();
		Screens.await(home::isFinishing);
		// A cleared registration id reads as the empty string.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		boolean unregistered = false;
		// login() already drained the queue, so only services started by the logout are seen here.
		// Any one of them carrying the old id is enough to pass.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			unregistered |= registered.equals(intent.getStringExtra(GCMBaseIntentService.EXTRA_UNREGISTERED));
		}
		assertTrue(unregistered);
	}
}
