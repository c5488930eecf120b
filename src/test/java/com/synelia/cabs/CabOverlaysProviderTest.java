/*
 * Checks that cabs fetched by GetCabLocationsTask appear as markers on an ExtendedMapFragment, and
 * that CabOverlaysProvider reports the closest cab for a given current location. The first test
 * logs driver3 in, puts a driver location, hosts the map in a bare activity and runs the task. It
 * then fetches the same cab list straight from the server to learn the expected count, order and
 * positions. The second test needs no server and checks the empty case of ClosestCabInfoProvider.
 */
package com.synelia.cabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.synelia.http.HttpHandler;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.activities.StartingActivity;
import com.synelia.map.ExtendedMapFragment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import roboguice.activity.RoboFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class CabOverlaysProviderTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	private static LatLng at(JSONObject cab) throws Exception {
		JSONObject location = cab.getJSONObject("current_location");
		// Positions arrive as integer microdegrees, so 28613900 / 1E6 gives 28.6139 degrees.
		return new LatLng(location.getInt("latitude") / 1E6, location.getInt("longitude") / 1E6);
	}

	/** Among the listed cabs is driver3's economy-plus cab, a type without its own icon. */
	@Test
	public void theListedCabsGoOnTheMapAndTheClosestIsReported() throws Exception {
		Screens.login(Screens.open(StartingActivity.class, null).get(), "driver3", "secret3");
		// The body uses the same microdegree integers that at() decodes, so 28613900 means 28.6139
		// degrees.
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(HttpHandler.class)
				.executePut("https://location-api.example/cabs/location", "{\"latitude\": 28613900, \"longitude\": 77209000}");
		RoboFragmentActivity host = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
		ExtendedMapFragment mapFragment = new ExtendedMapFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commit();
		// commit() only schedules the transaction, so this runs it now. Without it the fragment
		// would have no view and no map when getMap is called on the next line.
		host.getSupportFragmentManager().executePendingTransactions();
		GoogleMap map = mapFragment.getMap();

		CabOverlaysProvider cabs = RoboGuice.getInjector(host).getInstance(CabOverlaysProvider.class);
		cabs.setMapFragment(mapFragment);
		List<ClosestCabInfo> closest = new ArrayList<ClosestCabInfo>();
		// Every report is appended, so the last element is always the most recent closest-cab
		// result.
		cabs.setClosestCabInfoListener(closest::add);
		new GetCabLocationsTask(host, cabs).execute();

		// The \A delimiter makes next() return the whole response body as one token.
		JSONArray listed = new JSONArray(new Scanner(new URL("http://driver.cabservice.example/cabs/").openStream(), "UTF-8")
				.useDelimiter("\\A").next());
		// Markers are added asynchronously by the task, so the test polls until the count matches
		// the full list, the cab type without its own icon included.
		Screens.await(() -> map.getMarkers().size() == listed.length());
		// The exact, zero-delta comparison relies on marker index 1 being the cab at list index 1,
		// so markers must be added in list order.
		LatLng second = at(listed.getJSONObject(1)), shown = map.getMarkers().get(1).getPosition();
		assertEquals(second.latitude, shown.latitude, 0);
		assertEquals(second.longitude, shown.longitude, 0);

		// Standing exactly on each of the first two cabs must give a distance of 0 and that cab's
		// own type as the closest.
		for (int i = 0; i < 2; i++) {
			cabs.onNewCurrentLocation(at(listed.getJSONObject(i)));
			ClosestCabInfo info = closest.get(closest.size() - 1);
			assertEquals(0, info.getDistanceInMeters());
			assertEquals(listed.getJSONObject(i).getString("cab_type"), info.getTypeOfClosestTaxi());
		}
	}

	@Test
	public void noCabsMeansNoTaxi() {
		// An empty cab list must report that no taxi is available.
		assertFalse(new ClosestCabInfoProvider().getClosestTaxiInfo(new LatLng(12.97, 77.59),
				Collections.<com.synelia.entity.SingleCabLocation>emptyList()).anyTaxiAvailable());
	}
}
