/*
 * Shows an accepted, started order in the more-info popup and checks its addresses, its map and
 * its close button. The order is created through a customer request, then accepted and started
 * with the metered mode through the injected DriverOrderManager. The popup is opened from an
 * intent built the way the other activity tests build one. A simulated GPS fix then lets the map
 * draw a route, whose markers and last point are compared with the order's destination.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.orders.DriverOrderManager;
import com.synelia.map.ExtendedMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class MapMoreInfoPopupActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@Test
	public void showsPickupAndDestinationWithTheRouteAndCloses() throws Exception {
		long id = OrdersListPagerActivityTest.order("Popup Street 25", "Popup Avenue 26", 20);
		HomescreenActivity home = OrdersListPagerActivityTest.home();
		DriverOrderManager orders = RoboGuice.getInjector(home.getApplication()).getInstance(DriverOrderManager.class);
		orders.accept(id);
		// Accepting comes before starting the journey, matching the order a driver follows.
		orders.startJourney(id, "metered");
		LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// GPS must be enabled on the shadow LocationManager, or the simulated fix below would not
		// reach any listener.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Intent intent = new Intent(home, MapMoreInfoPopupActivity.class).putExtra("extra_order", JourneyDetailsActivityTest.listed(orders, id));
		MapMoreInfoPopupActivity popup = Screens.open(MapMoreInfoPopupActivity.class, JourneyDetailsActivityTest.delivered(intent)).get();
		assertTrue(Screens.texts(popup).containsAll(Arrays.asList("Popup Street 25", "Popup Avenue 26")));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(12.93);
		here.setLongitude(77.58);
		here.setTime(System.currentTimeMillis());
		// This fix is the starting point of the route; the test only checks where the route ends,
		// not where it starts.
		shadowOf(locations).simulateLocation(here);
		GoogleMap map = ((ExtendedMapFragment) popup.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
		// The route is drawn after the fix arrives, so the markers and polylines are read only
		// once a polyline exists.
		Screens.await(() -> !map.getPolylines().isEmpty());
		List<String> markers = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			// Double to string concatenation gives "12.99,77.65" for a marker at latitude 12.99
			// and longitude 77.65, the same form as the expected value.
			markers.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		// These are the end_location coordinates that OrdersListPagerActivityTest.order gives
		// every order, so one marker sits at the destination.
		assertTrue(markers.contains("12.99,77.65"));
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		// The last point of the first polyline must be the destination, so the route runs towards
		// the drop-off and not elsewhere.
		LatLng end = route.get(route.size() - 1);
		assertEquals("12.99,77.65", end.latitude + "," + end.longitude);
		popup.findViewById(R.id.img_close).performClick();
		assertTrue(popup.isFinishing());
	}
}
