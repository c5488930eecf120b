package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.synelia.entity.CabType;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.application.IncarApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdditionalChargesActivityTest {

	/** In Delhi/NCR the screen keeps the tolls chosen before and adds the fixed amount of each. */
	@Test
	public void delhiTollsAddTheirAmountsToTheTipAndParking() {
		IncarApp app = (IncarApp) RuntimeEnvironment.getApplication();
		CabType cab = new CabType();
		cab.setLanguage("English");
		app.setCabType(cab);
		AdditionalChargesActivity charges = Screens.open(AdditionalChargesActivity.class, new Intent(app, AdditionalChargesActivity.class)
				.putExtra("CITY", "Delhi/NCR").putExtra("mcd_tax", true).putExtra("tips", 30.0)).get();
		assertEquals(View.VISIBLE, charges.findViewById(R.id.delhi_ncr_toll).getVisibility());
		((CheckBox) charges.findViewById(R.id.noida_toll)).setChecked(true);
		charges.findViewById(R.id.positive_english).performClick();
		Intent result = shadowOf(charges).getResultIntent();
		assertEquals(65 + 25, result.getDoubleExtra("tolls", 0), 0);
		assertEquals(30, result.getDoubleExtra("tips", 0), 0);
		assertEquals(0, result.getDoubleExtra("parking", -1), 0);
		assertEquals(true, result.getBooleanExtra("noida_toll", false));
	}
}
