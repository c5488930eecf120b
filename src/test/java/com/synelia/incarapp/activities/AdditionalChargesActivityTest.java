/*
 * One test takes a Delhi/NCR driver's journey to its end on the meter and opens the additional
 * charges screen from the fare dialog. It ticks two tolls there and checks the other charges that
 * the fare dialog shows. Login, driving and confirming reuse DriverMeterActivityTest's static
 * helpers.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdditionalChargesActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@After
	public void leaveMeter() {
		// The meter lives in a static field, so a fresh instance's leaveMeter pauses the meter
		// that the static startMeter opened.
		new DriverMeterActivityTest().leaveMeter();
	}

	/**
	 * A Delhi/NCR driver ending a journey is offered the tolls, and each one taken adds its fixed
	 * amount to the other charges. Economy Plus by day: 59 for the first 3 km, then 13.5 a km.
	 */
	@Test
	public void delhiTollsAddTheirAmountsToTheFare() throws Exception {
		DriverMeterActivity meter = DriverMeterActivityTest.startMeter("driver3", "secret3", "9845000003", "Connaught Place, Delhi");
		DriverMeterActivityTest.drive(5);
		// Five km at these fares: 59 + (5 − 3) × 13.5 = 86.
		Screens.await(() -> DriverMeterActivityTest.text(meter, R.id.tv_fare_value).equals("\u20B9 86"));
		Screens.tap(meter, meter.getString(R.string.end_journey));
		DriverMeterActivityTest.confirm(meter);
		DriverDialogFareActivity fare = Screens.follow(meter, DriverDialogFareActivity.class);
		Screens.await(() -> DriverMeterActivityTest.text(fare, R.id.paid_value).equals("86"));
		fare.findViewById(R.id.add_charges).performClick();
		// The request is peeked before follow consumes it, so the charges screen's result can be
		// routed back with receiveResult.
		Intent request = shadowOf(fare).peekNextStartedActivity();
		AdditionalChargesActivity charges = Screens.follow(fare, AdditionalChargesActivity.class);
		assertEquals(View.VISIBLE, charges.findViewById(R.id.delhi_ncr_toll).getVisibility());
		((CheckBox) charges.findViewById(R.id.mcd_tax)).setChecked(true);
		((CheckBox) charges.findViewById(R.id.noida_toll)).setChecked(true);
		charges.findViewById(R.id.positive_english).performClick();
		shadowOf(fare).receiveResult(request, shadowOf(charges).getResultCode(), shadowOf(charges).getResultIntent());
		// The expected 90 is the two ticked tolls' amounts added together.
		assertEquals(String.valueOf(65 + 25), DriverMeterActivityTest.text(fare, R.id.other_charges_value));
	}
}
