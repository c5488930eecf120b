/*
 * Checks how NotificationCreator.showNewOrderNotification maps its second argument to a
 * notification sound, with the creator taken from the RoboGuice injector.
 */
package com.synelia.incarapp.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.media.RingtoneManager;
import android.net.Uri;

import com.synelia.incarapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class NotificationCreatorTest {

	/**
	 * Builds the resource URI of a raw sound in the app's package, in the form the notification's
	 * sound field holds.
	 */
	private static Uri raw(int id) {
		return Uri.parse("android.resource://com.synelia.incarapp/" + id);
	}

	@Test
	public void theAlarmIndicatorPicksTheSound() {
		NotificationCreator creator = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(NotificationCreator.class);
		// Each value picks its own sound: 1 the driver_notification sound, 2 the default alarm
		// ringtone, 3 the default sound flag, 4 the whistle and 5 the jingle. 0, outside that
		// range, also falls back to the default sound flag.
		assertEquals(raw(R.raw.driver_notification), creator.showNewOrderNotification(null, 1).sound);
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), creator.showNewOrderNotification(null, 2).sound);
		assertEquals(Notification.DEFAULT_SOUND, creator.showNewOrderNotification(null, 3).defaults);
		assertEquals(raw(R.raw.whistle_notification), creator.showNewOrderNotification(null, 4).sound);
		assertEquals(raw(R.raw.jingle), creator.showNewOrderNotification(null, 5).sound);
		assertEquals(Notification.DEFAULT_SOUND, creator.showNewOrderNotification(null, 0).defaults);
	}
}
