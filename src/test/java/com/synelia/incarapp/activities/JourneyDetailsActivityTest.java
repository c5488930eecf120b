/*
 * Tests the journey-details screen for an accepted order. Orders are created with the pager test's
 * helpers and accepted, or started, through the injected DriverOrderManager. The screen is then
 * opened either by tapping the order's row in the accepted tab or directly with a prepared intent.
 * delivered passes intents through a Parcel, so the activity gets its extras the way Android would
 * deliver them. confirm answers the confirmation dialog and hands its result back. listed finds
 * the order's current state among the manager's accepted, unfinished orders.
 */
package com.synelia.incarapp.activities;

import static com.synelia.incarapp.activities.OrdersListPagerActivityTest.order;
import static com.synelia.incarapp.activities.OrdersListPagerActivityTest.row;
import static com.synelia.incarapp.activities.OrdersListPagerActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.Button;

import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.orders.DriverOrderManager;

import com.tortavex.Track;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class JourneyDetailsActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	/** The intent as the started activity gets it: Android passes its extras through a Parcel. */
	static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinding to position 0 is needed before reading, or createFromParcel would start at the
		// end of the written data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Without the app's class loader, the Order parcelable in the extras could not be
		// unmarshalled.
		copy.setExtrasClassLoader(Order.class.getClassLoader());
		return copy;
	}

	/** Opens the accepted order's details from the accepted tab, with GPS on. */
	static JourneyDetailsActivity details(HomescreenActivity home, long id) {
		// GPS is switched on both in the secure settings and in the shadowed location manager, so
		// the screen opens without the GPS prompt.
		Settings.Secure.putString(home.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Screens.tap(home, home.getString(R.string.btn_orders));
		OrdersListPagerActivity pager = Screens.follow(home, OrdersListPagerActivity.class);
		Screens.tap(pager, pager.getString(R.string.tab_title_accepted_orders));
		Screens.await(() -> row(pager, id) != null);
		tapRow(row(pager, id));
		// Robolectric records the launch but does not start the activity, so the intent is taken
		// here and replayed through delivered.
		Intent next = shadowOf(pager).getNextStartedActivity();
		assertEquals(JourneyDetailsActivity.class.getName(), next.getComponent().getClassName());
		return Screens.open(JourneyDetailsActivity.class, delivered(next)).get();
	}

	/** Taps the button, then the confirmation dialog's Accept, and hands the result back. */
	static void confirm(JourneyDetailsActivity details, String button) {
		Screens.tap(details, button);
		// Peeking leaves the request in the queue; the test keeps the intent so the dialog's
		// result can be returned against it.
		Intent request = shadowOf(details).peekNextStartedActivity();
		DriverDialogActivity dialog = Screens.follow(details, DriverDialogActivity.class);
		Screens.tap(dialog, dialog.getString(R.string.btn_accept));
		// Hands the dialog's result code and data back to the details screen as the result of that
		// request.
		shadowOf(details).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	@Test
	public void notifyThenStartOpensTheMeterAndCallAndNavigateOpenDialerAndMaps() throws Exception {
		long id = order("Journey Street 19", "Journey Avenue 20", 30);
		HomescreenActivity home = OrdersListPagerActivityTest.home();
		DriverOrderManager orders = RoboGuice.getInjector(home.getApplication()).getInstance(DriverOrderManager.class);
		orders.accept(id);
		JourneyDetailsActivity details = details(home, id);
		Button button = (Button) details.findViewById(R.id.start_end_journey_button);

		Screens.tap(details, "9845000002");
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9845000002", dial.getDataString());
		details.findViewById(R.id.navigate).performClick();
		Intent navigate = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		// daddr holds the pickup coordinates to six decimals, followed by the pickup address in
		// parentheses.
		assertEquals("http://maps.google.com/maps?daddr=12.950000,77.600000 (Journey Street 19)", navigate.getDataString());

		confirm(details, details.getString(R.string.btn_notify_journey_label));
		Screens.await(() -> button.getText().toString().equals(details.getString(R.string.btn_start_journey_label)));
		// Notifying sets status started with sub-status notified, and the button turns into Start.
		assertEquals("started/notified", listed(orders, id).getStatus() + "/" + listed(orders, id).getSubStatus());

		confirm(details, details.getString(R.string.btn_start_journey_label));
		// The meter launch comes some time after the confirmation, so the test waits until an
		// intent has been started.
		Screens.await(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent meter = shadowOf(details).getNextStartedActivity();
		assertEquals(DriverMeterActivity.class.getName(), meter.getComponent().getClassName());
		// The order is handed to the meter under the "extra_order" key.
		assertEquals(id, ((Order) meter.getParcelableExtra("extra_order")).getOrderId());
		assertEquals("metered", listed(orders, id).getSubStatus());
	}

	/** Logs driver1 in, and gives a new order of theirs whose meter the server has started. */
	static Intent meteredOrder(String from, String to) throws Exception {
		long id = order(from, to, 30);
		HomescreenActivity home = OrdersListPagerActivityTest.home();
		DriverOrderManager orders = RoboGuice.getInjector(home.getApplication()).getInstance(DriverOrderManager.class);
		orders.accept(id);
		// The server starts the journey with sub-status metered directly, without going through
		// the screen.
		orders.startJourney(id, "metered");
		// The intent carries the order as the manager currently lists it, and is parcelled like a
		// real launch.
		return delivered(new Intent(home, JourneyDetailsActivity.class).putExtra("extra_order", listed(orders, id)));
	}

	@Test
	public void aMeteredOrderKeepsItsSubStatusAndGoesToTheMeter() throws Exception {
		JourneyDetailsActivity details = Screens.open(JourneyDetailsActivity.class, meteredOrder("Metered Street 21", "Metered Avenue 22")).get();
		// Opening a metered order goes straight on to the meter.
		assertEquals(DriverMeterActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMeteredOrderWithGpsOffAsksForGpsThenOpensTheMeterBelowTheSettings() throws Exception {
		Intent intent = meteredOrder("Gps Street 25", "Gps Avenue 26");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
		JourneyDetailsActivity details = Screens.open(JourneyDetailsActivity.class, intent).get();
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		// With GPS off, a dialog shows while the screen stays open and nothing has been started
		// yet.
		assertTrue(gps.isShowing() && !details.isFinishing());
		assertNull(shadowOf(details).peekNextStartedActivity());
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await(details::isFinishing);
		// The settings intent is started before the meter intent, and the details screen finishes.
		Intent settings = shadowOf(details).getNextStartedActivity();
		Intent meter = shadowOf(details).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		assertEquals(DriverMeterActivity.class.getName(), meter.getComponent().getClassName());
	}

	@Test
	public void startWarnsWithoutGpsAndWhileAMeterRuns() throws Exception {
		long id = order("Warning Street 23", "Warning Avenue 24", 30);
		HomescreenActivity home = OrdersListPagerActivityTest.home();
		DriverOrderManager orders = RoboGuice.getInjector(home.getApplication()).getInstance(DriverOrderManager.class);
		orders.accept(id);
		orders.startJourney(id, "notified");
		JourneyDetailsActivity details = details(home, id);
		// After this call, the confirmed start brings up the meter-running notice instead of the
		// meter.
		Track.generateId((IncarApp) details.getApplication(), 1);
		confirm(details, details.getString(R.string.btn_start_journey_label));
		Intent warning = shadowOf(details).getNextStartedActivity();
		assertEquals(CommonNotificationActivity.class.getName(), warning.getComponent().getClassName());
		assertEquals(details.getString(R.string.driver_meter_running), warning.getStringExtra("message"));
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS off, a plain tap is enough to bring up the GPS notice, without the confirmation
		// dialog.
		Screens.tap(details, details.getString(R.string.btn_start_journey_label));
		assertEquals(details.getString(R.string.dialog_gps_disabled_positive), shadowOf(details).getNextStartedActivity().getStringExtra("message"));
		// Neither refused start changed the order's sub-status.
		assertEquals("notified", listed(orders, id).getSubStatus());
	}

	/**
	 * Returns null when the id is not among the accepted, unfinished orders.
	 */
	static Order listed(DriverOrderManager orders, long id) throws Exception {
		for (Order order : orders.getAcceptedAndNotFinishedOrders()) {
			if (order.getOrderId() == id) {
				return order;
			}
		}
		return null;
	}
}
