/*
 * Lists pending and accepted orders in the order pager and checks where a tapped row leads. Its
 * public helpers are reused by other activity tests: home logs driver1 in, order creates a
 * customer order on the server, and row, tapRow and extraOrder find, tap and inspect list rows.
 * row searches every shown ListView in the window, scrolls to the order's row and idles the main
 * looper so the row is laid out before it is returned. extraOrder peeks at the next started
 * activity without removing it, so the activity class can still be checked afterwards with
 * getNextStartedActivity.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.orders.DriverOrderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class OrdersListPagerActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	public static HomescreenActivity home() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.login(start, "driver1", "secret1");
		return Screens.follow(start, HomescreenActivity.class);
	}

	/**
	 * Builds the JSON form of a location used in the order request: the address with its latitude
	 * and longitude.
	 */
	public static JSONObject place(String address, double lat, double lng) throws Exception {
		return new JSONObject().put("address", address).put("latitude", lat).put("longitude", lng);
	}

	/** A customer's new p2p order for an economy cab, picked up in that many minutes. */
	public static long order(String from, String to, long pickupInMinutes) throws Exception {
		// The pickup time is in Unix seconds: for 20 minutes it is the current second plus 1200.
		// Every order starts at 12.95,77.60 and ends at 12.99,77.65, and only the returned id
		// tells orders apart.
		return Screens.customer("POST", "/orders", new JSONObject().put("order_type", "p2p").put("phone", "9845000002")
				.put("start_location", place(from, 12.95, 77.60)).put("end_location", place(to, 12.99, 77.65))
				.put("requested_cab_types", new JSONArray().put("economy"))
				.put("requested_pickup_time", System.currentTimeMillis() / 1000 + pickupInMinutes * 60)).getLong("id");
	}

	/** The shown row of the order, scrolled to as a driver would, or null while not listed. */
	public static View row(Activity activity, long id) {
		// The search starts at the decor view, so lists on every pager page are found, including
		// pages that are not shown.
		for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<ListView>())) {
			// isShown is part of the loop condition, so a list on a hidden page is skipped without
			// reading its items.
			for (int i = 0; list.isShown() && i < list.getCount(); i++) {
				if (((Order) list.getItemAtPosition(i)).getOrderId() == id) {
					// setSelection scrolls the row into view, and idling the looper lays it out;
					// without these getChildAt could return null for a row off screen.
					list.setSelection(i);
					shadowOf(Looper.getMainLooper()).idle();
					// Children are counted from the first visible row: with the order at position
					// 7 and row 5 shown first, child 2 is returned.
					return list.getChildAt(i - list.getFirstVisiblePosition());
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first walk that adds every ListView to the given list, including lists nested inside
	 * other lists' view groups.
	 */
	private static List<ListView> lists(View view, List<ListView> lists) {
		if (view instanceof ListView) {
			lists.add((ListView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			lists(((ViewGroup) view).getChildAt(i), lists);
		}
		return lists;
	}

	/** Taps a list row as a driver would: its own click listener, else the list's item click. */
	public static void tapRow(View row) {
		// performClick returns false when the row has no click listener of its own; the list's
		// item click is then fired with the row's position and an id of 0.
		if (!row.performClick()) {
			ListView list = (ListView) row.getParent();
			list.performItemClick(row, list.getPositionForView(row), 0);
		}
		// Idles the main looper so any activity the tap starts has been recorded before the caller
		// checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Order extraOrder(Activity from) {
		// Peeks, so the intent stays queued for a later getNextStartedActivity or Screens.follow.
		return shadowOf(from).peekNextStartedActivity().getParcelableExtra("extra_order");
	}

	@Test
	public void newJobsListsThePendingOrdersAndARowOpensTheConfirmation() throws Exception {
		long id = order("Pending Street 1", "Pending Avenue 2", 60);
		HomescreenActivity home = home();
		Screens.tap(home, home.getString(R.string.btn_orders));
		OrdersListPagerActivity pager = Screens.follow(home, OrdersListPagerActivity.class);
		// The list is filled after the server answers, so the row is looked up again until it
		// appears.
		Screens.await(() -> row(pager, id) != null);
		// Texts are read before the tap, as the row shows them in the list.
		List<String> shown = Screens.texts(row(pager, id));
		tapRow(row(pager, id));
		assertEquals(id, extraOrder(pager).getOrderId());
		// The requested pickup time is in seconds, hence the multiplication by 1000 before
		// formatting it as the row does.
		String pickupTime = new SimpleDateFormat("d MMM, HH:mm aa").format(new Date(extraOrder(pager).getRequestedPickupTime() * 1000));
		assertEquals(Arrays.asList("Pending Street 1", "Pending Avenue 2", pickupTime, "119.39/-", "Accept"), shown);
		// Following the queued intent opens the confirmation that the row tap started.
		ConfirmationActivity confirmation = Screens.follow(pager, ConfirmationActivity.class);
		assertTrue(Screens.texts(confirmation).contains("Pending Avenue 2"));
		// The row's Accept button must lead to the same confirmation screen for the same order as
		// tapping the row itself.
		Screens.find(row(pager, id), pager.getString(R.string.btn_accept)).performClick();
		assertEquals(ConfirmationActivity.class.getName(), shadowOf(pager).peekNextStartedActivity().getComponent().getClassName());
		assertEquals(id, extraOrder(pager).getOrderId());
	}

	@Test
	public void theAcceptedTabOpensJourneyDetailsOrTheMeterOfAStartedMeteredOrder() throws Exception {
		long accepted = order("Accepted Street 3", "Accepted Avenue 4", 90);
		long metered = order("Metered Street 5", "Metered Avenue 6", 10);
		HomescreenActivity home = home();
		DriverOrderManager orders = RoboGuice.getInjector(home.getApplication()).getInstance(DriverOrderManager.class);
		orders.accept(accepted);
		orders.accept(metered);
		orders.startJourney(metered, "metered");
		// The GPS provider is allowed in secure settings and enabled on the shadow manager, both
		// before the pager opens, so opening the meter is not held back by a GPS check.
		Settings.Secure.putString(home.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Screens.tap(home, home.getString(R.string.btn_orders));
		OrdersListPagerActivity pager = Screens.follow(home, OrdersListPagerActivity.class);
		Screens.tap(pager, pager.getString(R.string.tab_title_accepted_orders));
		Screens.await(() -> row(pager, accepted) != null && row(pager, metered) != null);
		tapRow(row(pager, accepted));
		assertEquals(accepted, extraOrder(pager).getOrderId());
		// getNextStartedActivity removes the journey details intent, so the next tap's intent is
		// the one checked below.
		assertEquals(JourneyDetailsActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
		tapRow(row(pager, metered));
		assertEquals(metered, extraOrder(pager).getOrderId());
		assertEquals(DriverMeterActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
	}
}
