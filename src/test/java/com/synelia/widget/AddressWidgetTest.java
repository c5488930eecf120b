/*
 * Tests AddressWidget's reverse geocoding inside a bare RoboActivity, with
 * Geocoder.getFromLocation replaced by the KnownAddresses shadow. Each test sets what the geocoder
 * answers and hands the widget a location through onNewCurrentLocation. It then waits through
 * Screens.await for the place, the shown text or a toast before asserting.
 */
package com.synelia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.synelia.R;
import com.synelia.incarapp.Screens;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import roboguice.activity.RoboActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressWidgetTest.KnownAddresses.class)
public class AddressWidgetTest {

	private RoboActivity host;
	private AddressWidget widget;

	@Before
	public void widget() {
		// The widget's host activity is created, started and resumed. The widget is then given it
		// as its parent and set as its content.
		host = Robolectric.buildActivity(RoboActivity.class).setup().get();
		widget = new AddressWidget(host);
		widget.setParentActivity(host);
		host.setContentView(widget);
	}

	/** The device's geocoder, answering what the test gives it, or failing as without a network when given null. */
	@Implements(Geocoder.class)
	public static class KnownAddresses {
		/**
		 * The field is static, so its value outlives a test; each test sets it through
		 * geocoderFinds before its first lookup.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			if (addresses == null) {
				throw new IOException("no network");
			}
			return addresses;
		}
	}

	private static void geocoderFinds(Address... addresses) {
		// A null array stands for a failing geocoder. A call with no arguments gives an empty
		// list, meaning no addresses were found.
		KnownAddresses.addresses = addresses == null ? null : Arrays.asList(addresses);
	}

	private static Address mgRoad() {
		Address address = new Address(Locale.ENGLISH);
		address.setAddressLine(0, "12 MG Road");
		address.setAddressLine(1, "Bangalore 560001");
		address.setLatitude(12.9756);
		address.setLongitude(77.605);
		return address;
	}

	@Test
	public void aLocationBecomesAnAddressAndAPlace() {
		geocoderFinds(mgRoad());
		// The place takes the address's own coordinates, not the location asked about, and joins
		// the address lines with a comma and a space.
		widget.onNewCurrentLocation(new LatLng(12.97561, 77.60502));
		Screens.await(() -> widget.getPlace() != null);
		assertEquals("12 MG Road, Bangalore 560001", widget.getPlace().getDescription());
		assertEquals(12.9756, widget.getPlace().getLatitude(), 1e-9);
		assertEquals(77.605, widget.getPlace().getLongitude(), 1e-9);
		assertTrue(Screens.texts(host).contains("12 MG Road, Bangalore 560001"));
		// The progress view is hidden once the lookup has completed.
		assertEquals(View.INVISIBLE, host.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void noAddressClearsThePlaceAndAGeocoderFailureIsToasted() {
		geocoderFinds(mgRoad());
		widget.onNewCurrentLocation(new LatLng(12.97561, 77.60502));
		Screens.await(() -> widget.getPlace() != null);
		// An empty result clears the place found before.
		geocoderFinds();
		widget.onNewCurrentLocation(new LatLng(12.97, 77.59));
		Screens.await(() -> widget.getPlace() == null);

		// The cast passes null as the whole array rather than as one null address.
		geocoderFinds((Address[]) null);
		widget.onNewCurrentLocation(new LatLng(12.98, 77.60));
		Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(host.getString(R.string.geocode_error_message), ShadowToast.getTextOfLatestToast());
	}
}
