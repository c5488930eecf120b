/*
 * Two tests of the notice screen. In the first, the server's required app version is raised, so
 * the login is refused and the notice sends the driver to the store listing. In the second, a
 * cancelled-order push opens a notice that back does not dismiss and whose OK opens the accepted
 * tab of the jobs list.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class CommonNotificationActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@Test
	public void anOldVersionIsSentToTheStore() throws Exception {
		// The finally block puts the version back to 32 even when the login fails, so later logins
		// against the same stub server are not refused.
		Screens.customer("PUT", "/app_version", new JSONObject().put("version", 33));
		LoginActivity login;
		try {
			login = Screens.login(Screens.open(StartingActivity.class, null).get(), "driver1", "secret1");
		} finally {
			Screens.customer("PUT", "/app_version", new JSONObject().put("version", 32));
		}
		// The login screen stays open and nothing is stored as logged in. The notice is the screen
		// that the login started.
		assertFalse(login.isFinishing());
		assertFalse(RoboGuice.getInjector(login).getInstance(LoginPreferences.class).isLoggedIn());
		CommonNotificationActivity notice = Screens.follow(login, CommonNotificationActivity.class);
		assertEquals("Warning!!", notice.getTitle().toString());
		assertTrue(Screens.texts(notice).contains(notice.getString(R.string.download_new_app)));
		Screens.tap(notice, notice.getString(R.string.status_ok));
		Intent store = shadowOf(notice).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.synelia.incarapp", store.getDataString());
		assertTrue(notice.isFinishing());
	}

	@Test
	public void aCancelledOrderNoticeLeadsToMyJobsAndOnlyOk() {
		Screens.push("com.synelia.incarapp.CANCELED", 4242);
		// The push starts the notice through the application, so its intent is read from the
		// application's shadow rather than from an activity's.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CommonNotificationActivity notice = Screens.open(CommonNotificationActivity.class, shown).get();
		assertTrue(Screens.texts(notice).contains(notice.getString(R.string.order_canceled)));
		// Back is expected to be ignored. Only the OK tap closes this notice.
		notice.onBackPressed();
		assertFalse(notice.isFinishing());
		Screens.tap(notice, notice.getString(R.string.status_ok));
		Intent myJobs = shadowOf(notice).getNextStartedActivity();
		assertEquals(OrdersListPagerActivity.class.getName(), myJobs.getComponent().getClassName());
		assertEquals("accepted", myJobs.getStringExtra("tab"));
		assertTrue(notice.isFinishing());
	}
}
