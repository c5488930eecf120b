/*
 * Tests the driver's home screen end to end against the test server. Each test logs in through the
 * start screen with the GPS provider switched on. Simulated GPS fixes then move the map's car
 * marker and camera, the injected navigation controller draws a route, and availability toggles
 * against the server. The pending-order count follows orders created and pushed by id. The static
 * helpers read server endpoints with the token the app stored, so assertions can compare against
 * live values, and they create orders as a customer. The locations field is set in home() and read
 * by fix(), so home() must run before any fix.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.map.ExtendedMapFragment;
import com.synelia.navigation.GeoPointAndDrawable;
import com.synelia.navigation.MapNavigationController;
import com.synelia.utils.DecimalFormating;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class HomescreenActivityTest {

	/**
	 * Set only in home() and read by fix(); it stays null until a test has logged in through
	 * home().
	 */
	private LocationManager locations;

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	private HomescreenActivity home(String username, String password) {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		locations = (LocationManager) start.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before login, so it is already on when the home screen opens.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Screens.login(start, username, password);
		return Screens.follow(start, HomescreenActivity.class);
	}

	private static GoogleMap map(HomescreenActivity home) {
		return ((ExtendedMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
	}

	/**
	 * Builds a fresh GPS fix with 5 m accuracy and the current wall-clock and elapsed times. It
	 * feeds the fix to the shadowed location manager, then idles the main looper for three seconds
	 * so location callbacks and map updates run before the caller asserts.
	 */
	private void fix(double latitude, double longitude) throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// API 17's setElapsedRealtimeNanos, above the API the code compiles against
		Location.class.getMethod("setElapsedRealtimeNanos", long.class).invoke(fix, SystemClock.elapsedRealtime() * 1000000);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static void assertAt(double latitude, double longitude, LatLng point) {
		// The tolerance of 1e-5 degrees, about a metre of latitude, allows for small
		// floating-point differences in the map's coordinates.
		assertEquals(latitude, point.latitude, 1e-5);
		assertEquals(longitude, point.longitude, 1e-5);
	}

	/** What the server answers the logged-in driver for a GET, as the app's session. */
	static JSONObject server(Context context, String path) throws IOException, org.json.JSONException {
		// The path is appended to the fixed test API base. The Authorization header carries the
		// raw token the app saved at login, read from the same private preferences file; if no
		// token is saved, getString returns null and no token is sent.
		HttpURLConnection connection = (HttpURLConnection) new URL("https://api.cabservice.example" + path).openConnection();
		connection.setRequestProperty("Authorization",
				context.getSharedPreferences("com.synelia.incarapp.login", Context.MODE_PRIVATE).getString("token", null));
		// The "\A" delimiter makes Scanner return the whole response body as a single token.
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/**
	 * Creates a point-to-point economy order through the customer API and returns the server's
	 * JSON for it; callers read its id.
	 */
	static JSONObject newOrder() throws Exception {
		return Screens.customer("POST", "/orders", new JSONObject().put("order_type", "p2p").put("phone", "9845000002")
				.put("requested_cab_types", new JSONArray().put("economy"))
				.put("start_location", new JSONObject().put("address", "Ulsoor, Bangalore").put("latitude", 12.981).put("longitude", 77.62))
				.put("end_location", new JSONObject().put("address", "Domlur, Bangalore").put("latitude", 12.961).put("longitude", 77.638)));
	}

	@Test
	public void theCarFollowsTheDriversFixesAndTheRouteIsDrawn() throws Exception {
		HomescreenActivity home = home("driver1", "secret1");
		GoogleMap map = map(home);
		fix(12.97, 77.59);
		// Each fix leaves exactly one marker, the car, which moves to the new position instead of
		// a second marker being added.
		assertEquals(1, map.getMarkers().size());
		assertAt(12.97, 77.59, map.getMarkers().get(0).getPosition());
		fix(12.98, 77.60);
		assertEquals(1, map.getMarkers().size());
		assertAt(12.98, 77.60, map.getMarkers().get(0).getPosition());
		// The camera follows the car as long as the driver has not touched the map.
		assertAt(12.98, 77.60, map.getCameraPosition().target);

		// Resetting the controller's points with an end flag makes it draw a route from the car's
		// last fix to that end point.
		RoboGuice.getInjector(home).getInstance(MapNavigationController.class)
				.resetPoints(new GeoPointAndDrawable(R.drawable.flag_end, new LatLng(12.93, 77.62)));
		Screens.await(() -> map.getPolylines().size() == 1);
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		// Here the route has three points: the car at 12.98/77.60, a bend at 12.98/77.62, and the
		// end at 12.93/77.62.
		assertEquals(3, route.size());
		assertAt(12.98, 77.60, route.get(0));
		assertAt(12.98, 77.62, route.get(1));
		assertAt(12.93, 77.62, route.get(2));
		// Two markers now: the car and the end flag.
		assertEquals(2, map.getMarkers().size());

		// After the driver handles the map, the camera stays, and follows again 10 s later.
		View mapView = home.getSupportFragmentManager().findFragmentById(R.id.mapfragment).getView();
		int[] at = new int[2];
		mapView.getLocationInWindow(at);
		float x = at[0] + mapView.getWidth() / 2f, y = at[1] + mapView.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the map's centre, 100 ms apart, count as the driver handling the
		// map.
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		fix(12.99, 77.61);
		// The car has moved to 12.99/77.61, but the camera stays on the previous target.
		assertAt(12.98, 77.60, map.getCameraPosition().target);
		// Idling ten seconds lets the pause run out, so the next fix moves the camera again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		fix(13.0, 77.62);
		assertAt(13.0, 77.62, map.getCameraPosition().target);

		// The button's label names the current state: tapping "Traffic off" turns traffic on,
		// after which the label reads "Traffic on".
		Screens.tap(home, "Traffic off");
		assertTrue(map.isTrafficEnabled());
		Screens.tap(home, "Traffic on");
		assertFalse(map.isTrafficEnabled());
	}

	@Test
	public void aHindiDriverGetsTheHindiControls() throws Exception {
		// Registration throws an IOException when the driver already exists from an earlier run.
		// The exception is swallowed, so login goes ahead either way.
		try {
			Screens.customer("POST", "/cabs/register", new JSONObject().put("username", "driver3hindi").put("password", "secret3")
					.put("name", "Arjun Singh").put("phone", "9880001103").put("language", "Hindi").put("cab_type", "economy"));
		} catch (IOException alreadyRegistered) {
		}
		HomescreenActivity home = home("driver3hindi", "secret3");
		// A Hindi-language driver has the English traffic and availability controls hidden.
		assertEquals(View.GONE, home.findViewById(R.id.traffic_english).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.availability_english).getVisibility());
		home.findViewById(R.id.traffic_hindi).performClick();
		assertTrue(map(home).isTrafficEnabled());
		home.findViewById(R.id.traffic_hindi).performClick();
		assertFalse(map(home).isTrafficEnabled());

		View availability = home.findViewById(R.id.availability_hindi);
		availability.performClick();
		// The Hindi availability control shows its state through its content description rather
		// than through text.
		Screens.await(() -> "Busy".contentEquals(availability.getContentDescription()));
		availability.performClick();
		Screens.await(() -> "Free".contentEquals(availability.getContentDescription()));
	}

	@Test
	public void availabilityShowsTheServersAnswerAndComesBackOnANewScreen() throws Exception {
		HomescreenActivity home = home("driver1", "secret1");
		Button availability = (Button) home.findViewById(R.id.availability_english);
		assertEquals("Free", availability.getText().toString());
		Screens.tap(home, "Free");
		Screens.await(() -> availability.getText().toString().equals("Busy"));
		// Busy gives a red background. The green one for Free is checked after switching back
		// below.
		assertEquals(0xffec0000, ((ColorDrawable) availability.getBackground()).getColor());

		// A second home screen opens already showing Busy, so the state outlives the first
		// activity.
		HomescreenActivity again = Screens.open(HomescreenActivity.class, null).get();
		Button shown = (Button) again.findViewById(R.id.availability_english);
		assertEquals("Busy", shown.getText().toString());
		Screens.tap(again, "Busy");
		Screens.await(() -> shown.getText().toString().equals("Free"));
		assertEquals(0xff2ba140, ((ColorDrawable) shown.getBackground()).getColor());
	}

	@Test
	public void aRefusedAvailabilityChangeKeepsTheStateAndSaysWhy() {
		HomescreenActivity home = home("driver1", "secret1");
		// An invalid token stands in for the stored one. commit writes synchronously, so the
		// following tap already uses it.
		home.getSharedPreferences("com.synelia.incarapp.login", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
		// Counting toasts before the tap lets the wait detect a new toast rather than one shown
		// earlier.
		int toasts = ShadowToast.shownToastCount();
		Screens.tap(home, "Free");
		Screens.await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(home.getString(R.string.generic_authorization_error_msg), ShadowToast.getTextOfLatestToast());
		// The button still reads Free, so a refused change leaves the state as it was.
		assertEquals("Free", ((Button) home.findViewById(R.id.availability_english)).getText().toString());
	}

	@Test
	public void thePendingCountFollowsNewAndTakenOrders() throws Exception {
		HomescreenActivity home = home("driver1", "secret1");
		TextView count = (TextView) home.findViewById(R.id.number_of_new_english);
		// The baseline is read straight from the server, so the test works whatever pending orders
		// already exist.
		int before = server(home, "/orders/pending/count").getInt("count");
		Screens.await(() -> count.getText().toString().equals(String.valueOf(before)));
		// The balance is formatted with the app's own DecimalFormating so the expected text
		// matches the screen exactly.
		String balance = "Rs: " + DecimalFormating.getStringFormatted(server(home, "/cabs/balance").getDouble("current_balance"));
		Screens.await(() -> Screens.texts(home).contains(balance));

		long order = newOrder().getLong("id");
		// Pushing the new-order action with the order's id should raise the count by one.
		Screens.push("com.synelia.incarapp.NEW_ORDER", order);
		Screens.await(() -> count.getText().toString().equals(String.valueOf(before + 1)));
		// Cancelling the order and then pushing an accepted action for it must bring the count
		// back to the baseline.
		Screens.customer("PUT", "/orders/" + order + "/cancel", new JSONObject());
		Screens.push("com.synelia.incarapp.ACCEPTED", order);
		Screens.await(() -> count.getText().toString().equals(String.valueOf(before)));
	}
}
