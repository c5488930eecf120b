/*
 * Checks the city and cab-type catalogue returned by CityCabsApiConnector, the fares parsed from a
 * real order quote, and the day/night rule of IsItDayOrNight. The first test posts a customer p2p
 * order to get a quote, cancels it, parses the response with MultiCityFareInfoJsonParser and
 * compares the result with the raw estimated_cost entry. The second test checks the exact hour
 * boundaries for one city's cab type and for the default hours used when no cab type is given.
 */
package com.synelia.fare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synelia.entity.CabType;
import com.synelia.incarapp.Screens;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class CityCabsApiConnectorTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	/**
	 * Only the hour and minute are fixed. Date, seconds and milliseconds come from the current
	 * time in the default time zone.
	 */
	private static Date at(int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		return time.getTime();
	}

	@Test
	public void aCitysCabTypesAndItsFaresForTheHour() throws Exception {
		CityCabsApiConnector api = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CityCabsApiConnector.class);
		CityCabs cityCabs = api.getCityCabs();
		assertEquals(Arrays.asList("India"), cityCabs.getCountries());
		assertEquals(Arrays.asList("Bangalore", "Delhi/NCR"), cityCabs.getCityList("India"));
		// The first Delhi/NCR cab type must have a day fare of 13.5.
		assertEquals(13.5, cityCabs.getCabTypes("India", "Delhi/NCR").get(0).getDayFare(), 0);
		List<String> categories = new ArrayList<String>();
		for (CabType type : cityCabs.getCabTypes("India", "Bangalore")) {
			categories.add(type.getCategory());
		}
		// The list is compared with its order, so the categories must arrive in exactly this
		// order.
		assertEquals(Arrays.asList("economy", "regular", "premium"), categories);

		JSONObject quote = Screens.customer("POST", "/orders", new JSONObject().put("order_type", "p2p").put("phone", "9845000003")
				.put("start_location", new JSONObject().put("address", "MG Road").put("latitude", 12.9756).put("longitude", 77.605))
				.put("end_location", new JSONObject().put("address", "Hebbal").put("latitude", 13.0358).put("longitude", 77.597)));
		// Only the POST response carries the estimate, so the order itself is canceled straight
		// away.
		Screens.customer("PUT", "/orders/" + quote.getLong("id") + "/cancel", new JSONObject());
		ApproximatedFareForType regular = new MultiCityFareInfoJsonParser().parse(quote).getFareInfoForType("regular");
		// Index 1 of estimated_cost is taken to be the regular entry, so this depends on the
		// server's ordering.
		JSONObject cost = quote.getJSONArray("estimated_cost").getJSONObject(1);
		IsItDayOrNight clock = new IsItDayOrNight();
		// The night start hour is passed before the day start hour.
		assertTrue(clock.isItDay(at(10, 0), regular.getNightStartHr(), regular.getDayStartHr()));
		assertFalse(clock.isItDay(at(22, 0), regular.getNightStartHr(), regular.getDayStartHr()));
		// BigDecimal.equals also compares scale, and valueOf(double) uses Double.toString, so 15.0
		// has scale 1 and would not equal 15.00.
		assertEquals(BigDecimal.valueOf(cost.getDouble("day")), regular.getApproxCostDay());
		assertEquals(BigDecimal.valueOf(cost.getDouble("night")), regular.getApproxCostNight());
		assertEquals(BigDecimal.valueOf(15.0), regular.getPerKmCostDay());
		assertEquals(BigDecimal.valueOf(22.0), regular.getPerKmCostNight());
		// The currency is compared as the single character U+20B9, the Indian rupee sign.
		assertEquals("\u20B9", regular.getCurrency());
	}

	@Test
	public void nightRunsFromTheCitysNightHourToItsDayHourOrElevenToFive() throws Exception {
		CabType economy = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CityCabsApiConnector.class)
				.getCityCabs().getCabTypes("India", "Bangalore").get(0);
		IsItDayOrNight clock = new IsItDayOrNight();
		// For this economy type, night starts at 22:00 and day at 6:00, so 21:59 counts as day and
		// 22:00 as night. Likewise 5:59 is night and 6:00 is day.
		assertTrue(clock.isItDay(at(21, 59), economy));
		assertFalse(clock.isItDay(at(22, 0), economy));
		assertFalse(clock.isItDay(at(5, 59), economy));
		assertTrue(clock.isItDay(at(6, 0), economy));
		// With a null cab type the boundaries are 23:00 and 5:00, so 22:59 is still day and 4:59
		// is still night.
		assertTrue(clock.isItDay(at(22, 59), null));
		assertFalse(clock.isItDay(at(23, 0), null));
		assertFalse(clock.isItDay(at(4, 59), null));
		assertTrue(clock.isItDay(at(5, 0), null));
	}
}
