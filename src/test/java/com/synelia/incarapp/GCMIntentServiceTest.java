/*
 * Checks how the app reacts to three push messages: a new order, an order accepted by another
 * driver, and an order canceled by the customer. Screens.push delivers each message, and the app
 * then works asynchronously, so every check polls with Screens.await. Two helpers record what
 * happens along the way. broadcasts() collects the actions of matching broadcasts in a list that
 * keeps filling after it is returned. started() moves newly started activity intents into a list
 * owned by the test and searches all of them, so an intent drained by an earlier call is still
 * found.
 */
package com.synelia.incarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.synelia.entity.Order;
import com.synelia.incarapp.activities.CommonNotificationActivity;
import com.synelia.incarapp.activities.ConfirmationActivity;
import com.synelia.incarapp.activities.ConfirmationActivityTest;
import com.synelia.incarapp.activities.DriverDialogActivity;
import com.synelia.incarapp.activities.HomescreenActivity;
import com.synelia.incarapp.activities.JourneyDetailsActivity;
import com.synelia.incarapp.activities.OrdersListPagerActivity;
import com.synelia.incarapp.activities.OrdersListPagerActivityTest;
import com.synelia.incarapp.application.IncarApp;
import com.tortavex.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	static List<String> broadcasts(String... actions) {
		final List<String> received = new ArrayList<String>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// The receiver is registered on the application, so it goes on collecting for the rest of
		// the test.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		}, filter);
		return received;
	}

	/** Drains the activities started so far into the list, and answers whether one is of the type. */
	static Intent started(List<Intent> started, Class<?> type) {
		// Each intent is taken off the shadow's queue, so it is kept in the caller's list in order
		// to survive later calls.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			started.add(next);
		}
		for (Intent intent : started) {
			// Implicit intents have no component and are skipped.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void newOrderPushNotifiesWithTheDriversSoundAndOpensTheConfirmation() throws Exception {
		OrdersListPagerActivityTest.home();
		long id = OrdersListPagerActivityTest.order("Push Street 7", "Push Avenue 8", 45);
		// The receiver is registered before the push, so the broadcast it triggers cannot be
		// missed.
		List<String> received = broadcasts(Constants.ACTION_NEW_ORDER);
		List<Intent> started = new ArrayList<Intent>();
		Screens.push(Constants.ACTION_NEW_ORDER, id);
		Screens.await(() -> started(started, ConfirmationActivity.class) != null);
		// The notification is looked up by tag NEW_ORDER and id 0.
		Notification notification = shadowOf(notifications()).getNotification("NEW_ORDER", 0);
		// driver1's cab type has alarm 1, which login saves as alarm_indicator
		assertEquals(Uri.parse("android.resource://com.synelia.incarapp/" + R.raw.driver_notification), notification.sound);
		// Exactly one NEW_ORDER broadcast must have been received.
		assertEquals(Arrays.asList(Constants.ACTION_NEW_ORDER), received);
		Intent confirmation = started(started, ConfirmationActivity.class);
		assertEquals(id, ((Order) confirmation.getParcelableExtra("extra_order")).getOrderId());
		// Opening the confirmation with the intent the push started must show the order's
		// destination.
		assertTrue(Screens.texts(Screens.open(ConfirmationActivity.class, confirmation).get()).contains("Push Avenue 8"));
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void acceptedPushClosesTheConfirmationOfThatOrderAndRefreshesTheListAndCount() throws Exception {
		// The order is created before the home screen opens, so the count shown already includes
		// it.
		long id = OrdersListPagerActivityTest.order("Taken Street 15", "Taken Avenue 16", 30);
		HomescreenActivity home = OrdersListPagerActivityTest.home();
		TextView count = (TextView) home.findViewById(R.id.number_of_new_english);
		Screens.tap(home, home.getString(R.string.btn_orders));
		OrdersListPagerActivity pager = Screens.follow(home, OrdersListPagerActivity.class);
		// The test waits for non-empty text because parseInt would throw NumberFormatException on
		// an empty string.
		Screens.await(() -> OrdersListPagerActivityTest.row(pager, id) != null && count.getText().length() > 0);
		int before = Integer.parseInt(count.getText().toString());
		OrdersListPagerActivityTest.tapRow(OrdersListPagerActivityTest.row(pager, id));
		ConfirmationActivity confirmation = Screens.follow(pager, ConfirmationActivity.class);
		// The order is accepted on the server first, so the ACCEPTED push reflects a real state
		// change.
		ConfirmationActivityTest.otherDriverAccepts(id);
		Screens.push("com.synelia.incarapp.ACCEPTED", id);
		// If before was 5, the count must read "4" once the confirmation has finished and the row
		// is gone.
		Screens.await(() -> confirmation.isFinishing() && OrdersListPagerActivityTest.row(pager, id) == null
				&& count.getText().toString().equals(String.valueOf(before - 1)));
	}

	@Test
	public void canceledPushNotifiesRemovesTrackAndReminderAndShowsTheJobCanceledDialog() throws Exception {
		long id = OrdersListPagerActivityTest.order("Canceled Street 17", "Canceled Avenue 18", 60);
		ConfirmationActivity confirmation = ConfirmationActivityTest.confirmation(id);
		ConfirmationActivityTest.acceptAndConfirm(confirmation);
		// Accepting and confirming starts the journey details screen asynchronously.
		Screens.await(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		JourneyDetailsActivity details = Screens.follow(confirmation, JourneyDetailsActivity.class);
		IncarApp app = (IncarApp) details.getApplication();
		// This creates a track for the order so that the cancel handling has one to remove.
		Track.generateId(app, id);
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The number of alarms is taken before the push, so the later check can require exactly
		// one fewer.
		int alarms = shadowOf(alarmManager).getScheduledAlarms().size();
		Screens.customer("PUT", "/orders/" + id + "/cancel", new JSONObject());
		List<Intent> started = new ArrayList<Intent>();
		Screens.push(Constants.ACTION_ORDER_CANCELED, id);
		// Both calls share the started list, so the two activities can be found even if they were
		// started at different moments.
		Screens.await(() -> started(started, DriverDialogActivity.class) != null && started(started, CommonNotificationActivity.class) != null);
		assertEquals(app.getString(R.string.order_canceled_short), shadowOf(shadowOf(notifications()).getNotification("CANCEL_ORDER", 0)).getContentTitle());
		assertEquals(app.getString(R.string.order_canceled), started(started, CommonNotificationActivity.class).getStringExtra("message"));
		assertEquals("Job canceled", started(started, DriverDialogActivity.class).getStringExtra(DriverDialogActivity.EXTRA_TITLE));
		// The track created above must be removed.
		assertFalse(Track.isTrackExist(app, "track" + id));
		assertEquals(alarms - 1, shadowOf(alarmManager).getScheduledAlarms().size());
	}
}
