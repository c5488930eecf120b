/*
 * Tests of the order confirmation screen reached from the pending list. They cover accepting an
 * order (cost warning, balance update, reminder alarm and accepted list), accepting through the
 * Hindi dialog, accepting an order that another driver already holds, and a pickup beyond the
 * 12-hour window. The static helpers confirmation, acceptAndConfirm and otherDriverAccepts serve
 * other test classes too. The last argument of order is taken in minutes ahead, as 13 * 60 against
 * the 12-hour message shows.
 */
package com.synelia.incarapp.activities;

import static com.synelia.incarapp.activities.OrdersListPagerActivityTest.extraOrder;
import static com.synelia.incarapp.activities.OrdersListPagerActivityTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelia.incarapp.R;
import com.synelia.entity.Order;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.orders.DriverOrderManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	/** Logs in, opens the pending list and taps the order's row. */
	public static ConfirmationActivity confirmation(long id) {
		HomescreenActivity home = OrdersListPagerActivityTest.home();
		Screens.tap(home, home.getString(R.string.btn_orders));
		return confirmation(home, id);
	}

	/** Follows the pending list that the screen opened and taps the order's row. */
	static ConfirmationActivity confirmation(Activity opener, long id) {
		OrdersListPagerActivity pager = Screens.follow(opener, OrdersListPagerActivity.class);
		Screens.await(() -> OrdersListPagerActivityTest.row(pager, id) != null);
		OrdersListPagerActivityTest.tapRow(OrdersListPagerActivityTest.row(pager, id));
		return Screens.follow(pager, ConfirmationActivity.class);
	}

	/** Taps Accept, then the dialog's Accept, and hands the dialog's result back. */
	public static DriverDialogActivity acceptAndConfirm(ConfirmationActivity confirmation) {
		Screens.tap(confirmation, confirmation.getString(R.string.btn_accept));
		// The intent is peeked before follow consumes it, so it can serve as the request when the
		// dialog's result is handed back.
		Intent request = shadowOf(confirmation).peekNextStartedActivity();
		DriverDialogActivity dialog = Screens.follow(confirmation, DriverDialogActivity.class);
		Screens.tap(dialog, dialog.getString(R.string.btn_accept));
		// Activities built one by one do not get each other's results, so the dialog's result is
		// delivered by hand.
		shadowOf(confirmation).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return dialog;
	}

	/** Another driver (driver2) takes the order on the server, as that driver's app would. */
	public static void otherDriverAccepts(long id) throws Exception {
		// Logs driver2 in through the sessions endpoint and reuses its sso_token as that driver's
		// Authorization header.
		String token = Screens.customer("POST", "/sessions/cabs", new JSONObject().put("username", "driver2").put("password", "secret2"))
				.getString("sso_token");
		HttpURLConnection connection = (HttpURLConnection) new URL("http://dispatch.example/orders/" + id + "/accept").openConnection();
		connection.setRequestMethod("PUT");
		connection.setRequestProperty("Authorization", token);
		assertEquals(200, connection.getResponseCode());
	}

	@Test
	public void acceptConfirmsTheCostsAcceptsSetsTheReminderAndOpensJourneyDetails() throws Exception {
		long id = order("Accept Street 9", "Accept Avenue 10", 60);
		ConfirmationActivity confirmation = confirmation(id);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(confirmation);
		// The value −1 is a sentinel that the wait below checks. getFloat also answers −1 when the
		// key is absent, so the wait only ends once the accept has stored a real balance.
		preferences.edit().putFloat("balance", -1).commit();
		DriverDialogActivity dialog = acceptAndConfirm(confirmation);
		// The cost warning is expected as the dialog's second shown text, with its two lines
		// joined by a newline.
		assertEquals("If you cancel this job you will be charged Rs 50\nIf you do not show up you will be charged Rs 100",
				Screens.texts(dialog).get(1));
		Screens.await(() -> shadowOf(confirmation).peekNextStartedActivity() != null && preferences.getFloat("balance", -1) != -1);
		assertEquals(id, extraOrder(confirmation).getOrderId());
		assertEquals(JourneyDetailsActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
		assertTrue(confirmation.isFinishing());
		ScheduledAlarm alarm = null;
		// Keeps the last scheduled alarm whose saved intent has the action OrderReminder. If there
		// is none, alarm stays null and the test fails at the next line.
		for (ScheduledAlarm scheduled : shadowOf((AlarmManager) confirmation.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			alarm = "OrderReminder".equals(shadowOf(scheduled.operation).getSavedIntent().getAction()) ? scheduled : alarm;
		}
		// The pending intent's request code is the order id. The int is widened to long for the
		// comparison.
		assertEquals(id, shadowOf(alarm.operation).getRequestCode());
		assertTrue(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("orderReminder", false));
		boolean mine = false;
		for (Order order : RoboGuice.getInjector(confirmation.getApplication()).getInstance(DriverOrderManager.class).getAcceptedAndNotFinishedOrders()) {
			mine |= order.getOrderId() == id;
			if (order.getOrderId() == id) {
				// The alarm fires 20 minutes before pickup. The pickup time is in seconds, so a
				// pickup at 3600 s gives 3600000 − 1200000 = 2400000 ms.
				assertEquals(order.getRequestedPickupTime() * 1000 - 20 * 60 * 1000, alarm.getTriggerAtMs());
			}
		}
		assertTrue(mine);
	}

	@Test
	public void aHindiDriverSeesTheWholeHindiDialogAndAcceptsWithItsYes() throws Exception {
		long id = order("Hindi Street 15", "Hindi Avenue 16", 60);
		// driver4's login leads to the six-button menu, whose new jobs button opens the pending
		// list directly.
		Menu6BtnsActivity menu = Menu6BtnsActivityTest.menu("driver4", "secret4");
		menu.findViewById(R.id.btn_new_jobs).performClick();
		ConfirmationActivity confirmation = confirmation(menu, id);
		confirmation.findViewById(R.id.accept_hindi).performClick();
		Intent request = shadowOf(confirmation).peekNextStartedActivity();
		DriverDialogActivity dialog = Screens.follow(confirmation, DriverDialogActivity.class);
		// Each Hindi image button must be laid out at its drawable's full intrinsic width, not
		// squeezed.
		for (int button : new int[] {R.id.negative_hindi, R.id.positive_hindi}) {
			ImageView shown = (ImageView) dialog.findViewById(button);
			assertEquals(shown.getDrawable().getIntrinsicWidth(), shown.getWidth());
		}
		TextView title = (TextView) dialog.findViewById(R.id.primary_message);
		// The title's text, measured with its own paint, must fit the view's width.
		assertTrue(title.getPaint().measureText(title.getText().toString()) <= title.getWidth());
		dialog.findViewById(R.id.positive_hindi).performClick();
		shadowOf(confirmation).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Screens.await(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		assertEquals(JourneyDetailsActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOrderThatAnotherDriverHasIsReportedAndClosed() throws Exception {
		long id = order("Taken Street 11", "Taken Avenue 12", 60);
		ConfirmationActivity confirmation = confirmation(id);
		// driver2 takes the order after the screen has opened and before this driver accepts.
		otherDriverAccepts(id);
		acceptAndConfirm(confirmation);
		Screens.await(() -> confirmation.isFinishing());
		assertEquals(confirmation.getString(R.string.order_has_been_already_accepted), ShadowToast.getTextOfLatestToast());
		// No journey details screen is started, only the toast and the finish.
		assertNull(shadowOf(confirmation).getNextStartedActivity());
	}

	@Test
	public void aPickupBeyondTheAllowedWindowShowsTheWarningInstead() throws Exception {
		long id = order("Later Street 13", "Later Avenue 14", 13 * 60);
		ConfirmationActivity confirmation = confirmation(id);
		Screens.tap(confirmation, confirmation.getString(R.string.btn_accept));
		// Here Accept opens the warning at once, with no cost dialog in between.
		Intent warning = shadowOf(confirmation).getNextStartedActivity();
		assertEquals(CommonNotificationActivity.class.getName(), warning.getComponent().getClassName());
		assertEquals("You can only accept jobs that start within 12 hours.", warning.getStringExtra("message"));
	}
}
