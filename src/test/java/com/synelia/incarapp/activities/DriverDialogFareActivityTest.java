/*
 * A single test drives 5 km on the meter and taps the fare button, then checks the fare breakdown
 * dialog's texts. It closes the dialog with OK and hands its result back, expecting the meter to
 * stay open and start nothing. DriverMeterActivityTest's helpers log in and drive, and its
 * leaveMeter, called after the test, pauses the meter.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverDialogFareActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@After
	public void leaveMeter() {
		new DriverMeterActivityTest().leaveMeter();
	}

	@Test
	public void currencyButtonShowsTheFareBreakdown() throws Exception {
		DriverMeterActivity meter = DriverMeterActivityTest.startMeter("9845000002", "Jayanagar, Bangalore");
		DriverMeterActivityTest.drive(5);
		// Economy by day: 49 for the first 4 km, then (5 − 4) × 12 more, so 61.
		Screens.await(() -> DriverMeterActivityTest.text(meter, R.id.tv_fare_value).equals("\u20B9 61"));
		Screens.tap(meter, meter.getString(R.string.fare));
		Intent request = shadowOf(meter).peekNextStartedActivity();
		DriverDialogFareActivity dialog = Screens.follow(meter, DriverDialogFareActivity.class);
		List<String> texts = Screens.texts(dialog);
		for (String shown : new String[] {"First 4 KM", "\u20B9 49", "Per KM", "\u20B9 12", "Minimum fare", "5.00 km", "61"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		// The pattern only accepts times under ten minutes.
		assertTrue(DriverMeterActivityTest.text(dialog, R.id.time_value).matches("00:0\\d:\\d\\d"));
		Screens.tap(dialog, dialog.getString(R.string.status_ok));
		assertTrue(dialog.isFinishing());
		// The result is handed back by hand, since activities built one by one do not deliver
		// results.
		shadowOf(meter).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertTrue(!meter.isFinishing() && shadowOf(meter).peekNextStartedActivity() == null);
	}
}
