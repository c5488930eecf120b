/*
 * Tests of the taximeter screen, written in two styles. In the journey tests a driver logs in, a
 * customer orders through the stub server, and the order is accepted and started, after which
 * simulated GPS fixes move the cab. In the fare tests a meter is opened on a built order, fare
 * information is injected by reflection, and the track's distances and times are set before
 * updateFare. Static fields tie the helpers together: shown holds the open meter for leaveMeter,
 * lat and time carry position and clock between fixes, and service holds the GPS service.
 * startMeter resets all three before drive is used.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synelia.entity.CabType;
import com.synelia.entity.Order;
import com.synelia.entity.json.OrderJsonParser;
import com.synelia.fare.ApproximatedFareForType;
import com.synelia.fare.ApproximatedFareForTypeParser;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.orders.DriverOrderManager;
import com.tortavex.LocationService;
import com.tortavex.MyTrack;
import com.tortavex.Track;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class DriverMeterActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	/**
	 * Static so that other test classes' leaveMeter, called on a fresh instance, reaches it. Both
	 * startMeter and meter set it.
	 */
	private static ActivityController<DriverMeterActivity> shown;

	/** Leaves the meter as Android does when its screen goes: its timer stops. */
	@After
	public void leaveMeter() {
		// Only pauses, then clears the field, so a second call does nothing.
		if (shown != null) {
			shown.pause();
			shown = null;
		}
	}

	/** Economy by day: 49 for the first 4 km, then 12 a km; the fee is in the initial fee. */
	@Test
	public void meterShowsDistanceTimeAndFareOfTheJourney() throws Exception {
		DriverMeterActivity meter = startMeter("9845000002", "Jayanagar, Bangalore");
		drive(5);
		// 49 + (5 − 4) × 12 = 61. The total time must also have left zero.
		Screens.await(() -> text(meter, R.id.tv_distance_travelled_value).equals("5.00 km")
				&& text(meter, R.id.tv_fare_value).equals("\u20B9 " + (49 + (5 - 4) * 12))
				&& !text(meter, R.id.tv_total_time_value).equals("00:00:00"));
	}

	@Test
	public void controlsPauseResumeAndResetTheTripAndTheWaitingTimer() throws Exception {
		DriverMeterActivity meter = startMeter("9845000002", "Jayanagar, Bangalore");
		View reset = meter.findViewById(R.id.btn_reset_total);
		// Each click on btn_locked toggles the controls: the first shows reset, the second hides
		// it again.
		meter.findViewById(R.id.btn_locked).performClick();
		assertEquals(View.VISIBLE, reset.getVisibility());
		meter.findViewById(R.id.btn_locked).performClick();
		assertEquals(View.GONE, reset.getVisibility());
		drive(2);
		control(meter, R.id.btn_play_pause_total);
		// Lets the GPS service act on the requests that the pause sent, so the next kilometre is
		// driven while paused.
		services();
		drive(1);
		String paused = awaitTime(meter, R.id.tv_total_time_value);
		Thread.sleep(1100);
		// While paused, the total time must read the same after another 1.1 s.
		assertEquals(paused, awaitTime(meter, R.id.tv_total_time_value));
		control(meter, R.id.btn_play_pause_total);
		// Resuming sends the service a request again, and listen waits until it listens to the
		// GPS.
		listen();
		// The first movement after a pause spans the paused stretch and is left out.
		drive(2);
		// Two kilometres before the pause count, none while paused, and only the second of the two
		// after it: 2 + 0 + 1 = 3.00 km.
		Screens.await(() -> text(meter, R.id.tv_distance_travelled_value).equals("3.00 km")
				&& !text(meter, R.id.tv_total_time_value).equals(paused));
		control(meter, R.id.btn_reset_total);
		Screens.await(() -> text(meter, R.id.tv_distance_travelled_value).equals("0.00 km"));
		// The reset restarts the clock from zero, so a few seconds later it still reads under ten.
		assertTrue(text(meter, R.id.tv_total_time_value).startsWith("00:00:0"));
		control(meter, R.id.btn_play_pause_wait);
		String waited = awaitTime(meter, R.id.tv_wait_time_value);
		// The times are zero-padded with a fixed width, so comparing them as strings orders them
		// as times.
		assertTrue(waited, waited.compareTo("00:00:01") >= 0);
		control(meter, R.id.btn_play_pause_wait);
		Thread.sleep(1100);
		assertEquals(waited, awaitTime(meter, R.id.tv_wait_time_value));
		control(meter, R.id.btn_reset_wait);
		assertEquals("00:00:00", text(meter, R.id.tv_wait_time_value));
	}

	@Test
	public void endingTheJourneyChargesAddsChargesRatesAndFinishes() throws Exception {
		DriverMeterActivity meter = startMeter("9845000003", "Lalbagh West Gate, Bangalore");
		drive(5);
		Screens.await(() -> text(meter, R.id.tv_fare_value).equals("\u20B9 61"));
		Screens.tap(meter, meter.getString(R.string.end_journey));
		confirm(meter);
		Intent request = shadowOf(meter).peekNextStartedActivity();
		DriverDialogFareActivity fare = Screens.follow(meter, DriverDialogFareActivity.class);
		// The customer's wallet (400) pays the whole fare: nothing remains to pay.
		Screens.await(() -> text(fare, R.id.paid_value).equals("61") && text(fare, R.id.fare_value).equals("0"));
		fare.findViewById(R.id.add_charges).performClick();
		Intent chargesRequest = shadowOf(fare).peekNextStartedActivity();
		AdditionalChargesActivity charges = Screens.follow(fare, AdditionalChargesActivity.class);
		((EditText) charges.findViewById(R.id.parking_value)).setText("20");
		((EditText) charges.findViewById(R.id.tip_value)).setText("30");
		charges.findViewById(R.id.positive_english).performClick();
		// Parking 20 + tip 30 = 50 in other charges. The paid amount becomes 61 + 50 = 111.
		shadowOf(fare).receiveResult(chargesRequest, shadowOf(charges).getResultCode(), shadowOf(charges).getResultIntent());
		assertEquals("50", text(fare, R.id.other_charges_value));
		assertEquals("111", text(fare, R.id.paid_value));
		((RatingBar) fare.findViewById(R.id.ratingBar)).setRating(4);
		Screens.tap(fare, fare.getString(R.string.charge));
		// Once the meter has the fare dialog's answer it talks to the server, and the wait lasts
		// until it opens the credit notice.
		shadowOf(meter).receiveResult(request, shadowOf(fare).getResultCode(), shadowOf(fare).getResultIntent());
		Screens.await(() -> shadowOf(meter).peekNextStartedActivity() != null);
		Intent credit = shadowOf(meter).peekNextStartedActivity();
		DriverDialogActivity notice = Screens.follow(meter, DriverDialogActivity.class);
		// The credit text is formatted with 111.0 as a double, the way the expected string is
		// built.
		assertTrue(Screens.texts(notice).toString(), Screens.texts(notice).contains(String.format(meter.getString(R.string.amount_credited), 111.0)));
		notice.findViewById(R.id.positive_english).performClick();
		shadowOf(meter).receiveResult(credit, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		// After the credit notice the meter finishes and opens the finished list, which must show
		// the journey's destination.
		assertTrue(meter.isFinishing());
		FinishedOrderList finished = Screens.follow(meter, FinishedOrderList.class);
		Screens.await(() -> Screens.texts(finished).contains("Lalbagh West Gate, Bangalore"));
	}

	/** Day, fee not in the initial fee: 2 km is within the minimum distance, so 49, raised to 60. */
	@Test
	public void tripWithinTheMinimumDistancePaysTheMinimumFarePlusTheFee() throws Exception {
		// The hour is 12, so day fares apply, and fee_incl_initial_fee 0 adds the fee of 10 on
		// top.
		DriverMeterActivity meter = meter(12, new JSONObject(), new JSONObject("{fee_incl_initial_fee: 0}"));
		MyTrack track = trip(2, 0, 0, 0);
		meter.updateFare(false);
		assertEquals("\u20B9 " + (60 + 10), text(meter, R.id.tv_fare_value));
		track.setDistance(6000);
		meter.updateFare(false);
		// At 6 km the minimum no longer applies: 49 + (6 − 4) × 12 + 10 = 83.
		assertEquals("\u20B9 " + (49 + 2 * 12 + 10), text(meter, R.id.tv_fare_value));
	}

	/**
	 * A trip started at night (23:00) takes its 4 km minimum from the night distance (2 km), the
	 * rest from the day distance (3 km), charged at the day rate; 12 minutes of waiting pay 5 for the
	 * first 5 minutes then 1 a minute; 10.5 minutes of hire pay 2 a whole minute.
	 */
	@Test
	public void nightTripChargesTheRestOfTheMinimumDistanceAndWaitingAndHireTime() throws Exception {
		DriverMeterActivity meter = meter(23, new JSONObject("{hire_time_fare_day: 2}"), new JSONObject("{wt_inital_fare: 5}"));
		trip(5, 2, 12, 10.5);
		meter.updateFare(false);
		// The sum is 12 + 79 + 12 + 20 = 123. The base fares include the fee in the initial fee,
		// so no 10 is added.
		assertEquals("\u20B9 " + ((3 - 2) * 12 + 79 + (5 + 7 * 1) + 10 * 2), text(meter, R.id.tv_fare_value));
	}

	@Test
	public void fixedFareOfTheOrderReplacesTheDistanceFare() throws Exception {
		DriverMeterActivity meter = meter(12, new JSONObject("{is_fixed_fare: true}"), new JSONObject());
		trip(7, 0, 0, 0);
		meter.updateFare(false);
		// The fixed 150 of the day estimate replaces the distance fare, which for 7 km would be 49
		// + 3 × 12 = 85.
		assertEquals("\u20B9 150", text(meter, R.id.tv_fare_value));
	}

	/** At the promotion's 8 a km, 61 becomes 57, raised to the minimum fare 60, then 10% off: 54. */
	@Test
	public void promotionLowersTheTotalInTheFareDialog() throws Exception {
		DriverMeterActivity meter = meter(12, new JSONObject().put("promotion",
				new JSONObject("{id: 5, day_fare: 8, initial_day_fare: 40, discount_percent: 10}")), new JSONObject());
		trip(5, 0, 0, 0);
		// The currency button starts the fare dialog, and only its intent's extras are checked.
		// The dialog itself is not built.
		meter.findViewById(R.id.btn_currency).performClick();
		Intent dialog = shadowOf(meter).getNextStartedActivity();
		assertEquals("61", dialog.getStringExtra(DriverDialogFareActivity.EXTRA_ACTUAL_FARE));
		assertEquals("54", dialog.getStringExtra(DriverDialogFareActivity.EXTRA_TOTAL_FARE));
		// The actual fare stays at the unpromoted 61, and the discount is 61 − 54 = 7.
		assertEquals("7", dialog.getStringExtra(DriverDialogFareActivity.EXTRA_DISCOUNT));
	}

	/** A 25-day full-day package includes 25 × 24 h: an hour's trip pays the package fare alone. */
	@Test
	public void aLongPackageIncludesAllItsDays() throws Exception {
		DriverMeterActivity meter = meter(12, new JSONObject(), new JSONObject("{wait_time_fare: 600}"),
				new JSONObject("{order_type: package, package_type: 'FULL DAY', days: 25}"));
		// A 60-minute trip lies well inside 25 × 24 = 600 hours.
		trip(0, 0, 0, 60);
		meter.updateFare(false);
		assertEquals("\u20B9 150", text(meter, R.id.tv_fare_value));
	}

	/** A journey that the server does not finish stays on the meter, which says so. */
	@Test
	public void aJourneyThatTheServerDoesNotFinishStaysOnTheMeter() throws Exception {
		// The meter is built straight on order 9001 and was never started through the server.
		DriverMeterActivity meter = meter(12, new JSONObject(), new JSONObject());
		trip(5, 0, 0, 10);
		Screens.tap(meter, meter.getString(R.string.end_journey));
		confirm(meter);
		Intent request = shadowOf(meter).peekNextStartedActivity();
		DriverDialogFareActivity fare = Screens.follow(meter, DriverDialogFareActivity.class);
		Screens.tap(fare, fare.getString(R.string.charge));
		shadowOf(meter).receiveResult(request, shadowOf(fare).getResultCode(), shadowOf(fare).getResultIntent());
		Screens.await(() -> meter.getString(R.string.finished_error).equals(ShadowToast.getTextOfLatestToast()));
		// The finished_error toast is shown and the meter does not finish.
		assertFalse(meter.isFinishing());
	}

	static DriverMeterActivity meter(int hour, JSONObject cost, JSONObject fares) throws Exception {
		return meter(hour, cost, fares, new JSONObject());
	}

	/**
	 * The meter of a started economy order whose estimated cost (fixed fare 150 by day), cab
	 * fares and order take the changes given, with the fare information handed over as its task
	 * does, on a GPS clock at the given hour.
	 */
	static DriverMeterActivity meter(int hour, JSONObject cost, JSONObject fares, JSONObject orderChanges) throws Exception {
		IncarApp app = (IncarApp) RuntimeEnvironment.getApplication();
		CabType cab = new CabType();
		cab.setLanguage("English");
		cab.setCategory("economy");
		app.setCabType(cab);
		// Only the hour is replaced, so the minutes are today's current ones. The GPS fix's time
		// gives the meter its clock.
		Calendar clock = Calendar.getInstance();
		clock.set(Calendar.HOUR_OF_DAY, hour);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setTime(clock.getTimeInMillis());
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		JSONObject place = new JSONObject("{id: 1, address: 'MG Road', latitude: 12.97, longitude: 77.6}");
		// The id 9001 matches the track key "track9001" that trip uses.
		JSONObject order = new JSONObject().put("id", 9001).put("order_type", "p2p").put("phone", "9845000002")
				.put("status", "started").put("sub_status", "metered").put("requested_pickup_time", clock.getTimeInMillis() / 1000)
				.put("requested_cab_types", new JSONArray().put("economy")).put("start_location", place).put("end_location", place)
				.put("estimated_cost", new JSONArray().put(with(new JSONObject("{category: economy, day: 150, night: 180, fee: 10, minimum: 4}"), cost)))
				.put("fares", new JSONArray().put(new JSONObject("{category: economy, display_category_name: Economy, day: 12, night: 18,"
						+ " currency: Rs, show_total_fare: 1, start_day_hr: 6, start_night_hr: 22, country_phone_code: '+91'}")));
		// Assigned to shown so that leaveMeter pauses this meter too.
		shown = Screens.open(DriverMeterActivity.class, new Intent(app, DriverMeterActivity.class).putExtra("extra_order", new OrderJsonParser().parse(with(order, orderChanges))));
		DriverMeterActivity meter = shown.get();
		// Until fare information arrives the meter shows "-".
		assertEquals("-", text(meter, R.id.tv_fare_value));
		// setFareInformation is not public, so it is reached by reflection.
		Method deliver = DriverMeterActivity.class.getDeclaredMethod("setFareInformation", ApproximatedFareForType.class);
		deliver.setAccessible(true);
		// The base fares merged with the test's changes. A changed key overrides the base value.
		deliver.invoke(meter, new ApproximatedFareForTypeParser().parse(with(new JSONObject("{category: economy, currency: Rs,"
				+ " day: 12, night: 18, minimum: 4, initial_fee_day: 49, initial_fee_night: 79, minimum_fare_day: 60,"
				+ " minimum_fare_night: 79, fee: 10, fee_incl_initial_fee: 1, wait_time_fare: 1, wait_time_duration: 1,"
				+ " wait_time_unit: MINS, wt_inital_fare: 0, wt_inital_duration: 5, wt_initial_unit: MINS,"
				+ " subsequent_dis_unit: KM, start_day_hr: 6, start_night_hr: 22, show_meter_fare: 1}"), fares)));
		return meter;
	}

	/** The stopped track of that order: its distances (km) and its waiting and total times (min). */
	static MyTrack trip(double km, double nightKm, double waitMinutes, double minutes) {
		IncarApp app = (IncarApp) RuntimeEnvironment.getApplication();
		// The track is stopped first, so the meter reads only the values set below.
		Track.stopTracking(app, "track9001");
		MyTrack track = app.getTracks().get("track9001");
		track.setDistance((float) km * 1000);
		track.setDistanceNight((float) nightKm * 1000);
		// Minutes become milliseconds, for example 10.5 × 60000 = 630000.
		track.setTimeElapsed((long) (minutes * 60000));
		// The waiting time is kept apart from the track, in prefsSmall under the track key plus
		// "waittimeelapsed".
		app.prefsSmall.edit().putLong("track9001waittimeelapsed", (long) (waitMinutes * 60000)).commit();
		return track;
	}

	static JSONObject with(JSONObject base, JSONObject changes) throws Exception {
		// Every key of changes is copied onto base, overwriting equal keys. base itself is changed
		// and returned, and empty changes leave it as it was.
		for (java.util.Iterator<?> keys = changes.keys(); keys.hasNext(); ) {
			String key = (String) keys.next();
			base.put(key, changes.get(key));
		}
		return base;
	}

	/** Taps a control, unlocking the controls first unless they are shown (they lock after 7 s). */
	static void control(DriverMeterActivity meter, int id) {
		// A visible reset button shows that the controls are unlocked.
		if (meter.findViewById(R.id.btn_reset_total).getVisibility() != View.VISIBLE) {
			meter.findViewById(R.id.btn_locked).performClick();
		}
		meter.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The time shown once the meter's next second has passed. */
	static String awaitTime(DriverMeterActivity meter, int id) throws InterruptedException {
		// Sleeps a real second, then idles the main looper so the meter's timer ticks are run.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		return text(meter, id);
	}

	/**
	 * Position and clock of the last fix. startMeter sets them, and each drive step moves them on.
	 */
	private static double lat;
	private static long time;

	/** A GPS fix as the device's receiver gives it. */
	static void fix(double latitude, long at, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(77.6);
		location.setAccuracy(5);
		location.setSpeed(speed);
		location.setTime(at);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Delivers the fix to the location listeners, and the idle then runs the work it posted.
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drives north at 60 km/h, one fix a kilometre. */
	static void drive(int km) {
		for (int i = 0; i < km; i++) {
			// 1000 m divided by the earth radius of 6371000 m gives radians, and × 180 / π turns
			// them into about 0.008993° per km. Adding 60 s per kilometre makes 60 km/h, matching
			// the speed of 1000 / 60 ≈ 16.67 m/s.
			lat += 1000 / 6371000.0 * 180 / Math.PI;
			time += 60000;
			fix(lat, time, 1000 / 60f);
		}
	}

	static DriverMeterActivity startMeter(String phone, String destination) throws Exception {
		return startMeter("driver1", "secret1", phone, destination);
	}

	/**
	 * Logs the driver in, has a customer order a cab of the driver's type, accepts it on the
	 * confirmation screen and starts it metered on the journey screen, with GPS fixes at noon;
	 * answers the meter with its GPS service listening.
	 */
	static DriverMeterActivity startMeter(String username, String password, String phone, String destination) throws Exception {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.login(start, username, password);
		// After login the start screen must have opened the home screen.
		assertEquals(HomescreenActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		JSONObject place = new JSONObject().put("address", "Koramangala, Bangalore").put("latitude", 12.9352).put("longitude", 77.6245);
		// The customer orders the cab category of the logged-in driver. The destination differs
		// from the start only in its address and its latitude of 12.925.
		long id = Screens.customer("POST", "/orders", new JSONObject().put("order_type", "p2p").put("phone", phone)
				.put("requested_cab_types", new JSONArray().put(((IncarApp) start.getApplication()).getCabType().getCategory())).put("start_location", place)
				.put("end_location", new JSONObject(place.toString()).put("address", destination).put("latitude", 12.925))).getLong("id");
		Order order = null;
		// Keeps the pending order whose id matches the new order's.
		for (Order pending : RoboGuice.getInjector(start).getInstance(DriverOrderManager.class).getPendingOrders()) {
			if (pending.getOrderId() == id) {
				order = pending;
			}
		}
		LocationManager manager = (LocationManager) start.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		lat = 12.9;
		time = noon.getTimeInMillis();
		// A first, stationary fix at noon, so day fares apply from the start.
		fix(lat, time, 0);
		ConfirmationActivity confirmation = Screens.open(ConfirmationActivity.class, new Intent(start, ConfirmationActivity.class).putExtra("extra_order", order)).get();
		Screens.tap(confirmation, confirmation.getString(R.string.btn_accept));
		confirm(confirmation);
		Screens.await(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		JourneyDetailsActivity details = Screens.follow(confirmation, JourneyDetailsActivity.class);
		Screens.tap(details, details.getString(R.string.btn_notify_journey_label));
		confirm(details);
		// The start label appears on the button once the notification has gone through.
		Screens.await(() -> text(details, R.id.start_end_journey_button).equals(details.getString(R.string.btn_start_journey_label)));
		Screens.tap(details, details.getString(R.string.btn_start_journey_label));
		confirm(details);
		Screens.await(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(DriverMeterActivity.class.getName(), next.getComponent().getClassName());
		shown = Screens.open(DriverMeterActivity.class, next);
		DriverMeterActivity meter = shown.get();
		// Cleared so that services builds a fresh LocationService for this journey.
		service = null;
		listen();
		// A second fix at the same point and time, delivered now that the GPS service listens.
		fix(lat, time, 0);
		return meter;
	}

	/**
	 * The LocationService run for the current journey, or null while none is running.
	 */
	private static ServiceController<LocationService> service;

	/** Runs the GPS service as Android would on the app's start and stop requests. */
	static void services() {
		// Drains the started services. Only LocationService intents are handled, and the rest are
		// dropped.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (next.getComponent().getClassName().equals(LocationService.class.getName())) {
				if (service == null) {
					// Created only on the first request. Later requests go to the running service,
					// as Android delivers them.
					service = Robolectric.buildService(LocationService.class, next).create();
				}
				// Each request is delivered with flags 0 and start id 1.
				service.withIntent(next).startCommand(0, 1);
				// A service that stopped itself is destroyed and cleared, so the next start
				// request builds a new one.
				if (shadowOf(service.get()).isStoppedBySelf()) {
					service.destroy();
					service = null;
				}
			}
		}
	}

	/** Waits until the GPS service listens to the GPS. */
	static void listen() {
		services();
		Screens.await(() -> ((IncarApp) RuntimeEnvironment.getApplication()).isListening);
	}

	/** Accepts the confirmation dialog that the screen opened, and hands its answer back. */
	static void confirm(Activity from) {
		Intent request = shadowOf(from).peekNextStartedActivity();
		DriverDialogActivity dialog = Screens.follow(from, DriverDialogActivity.class);
		dialog.findViewById(R.id.positive_english).performClick();
		shadowOf(from).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Idles so that the screen acts on the answer before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
