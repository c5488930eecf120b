/*
 * Checks the order reminder from end to end. A broadcast with action OrderReminder posts a
 * notification under ReminderReceiver.REMINDER_NOTIFY_CONSTANT only when its orderReminder extra
 * is true. Tapping that notification's content intent opens OrdersListPagerActivity on its second
 * page.
 */
package com.synelia.incarapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.activities.OrdersListPagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@Test
	public void theReminderAlarmNotifiesAndItsTapOpensTheAcceptedTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		app.sendBroadcast(new Intent("OrderReminder"));
		// Broadcasts are delivered on the main looper, so it is idled before the notification
		// manager is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Without the orderReminder extra, nothing is posted.
		assertNull(shadowOf(notifications).getNotification(ReminderReceiver.REMINDER_NOTIFY_CONSTANT));
		app.sendBroadcast(new Intent("OrderReminder").putExtra("orderReminder", true));
		shadowOf(Looper.getMainLooper()).idle();
		Notification reminder = shadowOf(notifications).getNotification(ReminderReceiver.REMINDER_NOTIFY_CONSTANT);
		assertEquals(app.getString(R.string.order_reminder_title), shadowOf(reminder).getContentTitle());
		// The intent saved in the notification's PendingIntent is what a tap would start.
		Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
		OrdersListPagerActivity pager = Screens.open(OrdersListPagerActivity.class, tap).get();
		// Index 1 is the pager's second page, the accepted orders tab.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
