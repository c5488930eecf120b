/*
 * Drives the driver registration form and the profile screen against the test server. A
 * registration opens from the starting screen, is filled through fill, and its SMS phone check is
 * run by hand: runSmsProcessor runs each SmsProcessor request that the screen starts, and
 * typeTheSmsCode copies the code from the last sent SMS into the dialog. The tests check a full
 * registration followed by a login, that exactly one SMS receiver exists after the code is asked
 * for a second time, and the refusals of an empty field and of a taken username. The last test
 * edits a profile opened from the action bar and reopens it to see the saved value.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.verification.SmsProcessor;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	private static RegistrationActivity registration() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.tap(start, start.getString(R.string.register_button));
		RegistrationActivity registration = Screens.follow(start, RegistrationActivity.class);
		// The spinner is filled from the server; more than one entry is needed before fill can
		// select index 1.
		Screens.await(() -> ((Spinner) registration.findViewById(R.id.country_list)).getCount() > 1);
		return registration;
	}

	/** Fills the form as a new driver would, choosing the first country, city and cab type. */
	private static void fill(RegistrationActivity registration, String username, String phone) {
		// fields and values are read in step by index, so both arrays must keep the same length
		// and order.
		int[] fields = {R.id.name, R.id.email, R.id.phone, R.id.car, R.id.registration, R.id.identifier, R.id.username, R.id.password};
		String[] values = {"Anil Das", "anil.das@mail.example", phone, "Honda City", "KA05EF9012", "KA0520130067890", username, "secret9"};
		for (int i = 0; i < fields.length; i++) {
			((EditText) registration.findViewById(fields[i])).setText(values[i]);
		}
		// Country, city and cab type are selected in this order, each only after its own spinner
		// has more than one entry.
		for (int spinner : new int[] {R.id.country_list, R.id.city_list, R.id.cab_types}) {
			Screens.await(() -> ((Spinner) registration.findViewById(spinner)).getCount() > 1);
			((Spinner) registration.findViewById(spinner)).setSelection(1);
			Screens.await(() -> true);
		}
	}

	/** Runs the SMS service with the request that the screen last handed it. */
	private static void runSmsProcessor() {
		// getNextStartedService removes the request, so each call runs the next service the screen
		// started and fails if it is not SmsProcessor.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SmsProcessor.class.getName(), request.getComponent().getClassName());
		// Runs the service's whole lifecycle on the test thread, so its work is done when this
		// returns.
		Robolectric.buildIntentService(SmsProcessor.class, request).create().handleIntent().destroy();
	}

	/** Types the code of the last SMS sent into the shown code dialog, and has it checked. */
	private static void typeTheSmsCode() {
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The code is taken as the text after the last space of the SMS: a message ending in "
		// 4821" types 4821 into the first text field of the dialog.
		field((ViewGroup) dialog.getWindow().getDecorView()).setText(sms.substring(sms.lastIndexOf(' ') + 1));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the code starts another SmsProcessor request; the test waits until one is
		// queued before running it.
		Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		runSmsProcessor();
	}

	/**
	 * Depth-first search returning the first EditText under the group, or null when there is none.
	 */
	private static EditText field(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof EditText) {
				return (EditText) group.getChildAt(i);
			}
			if (group.getChildAt(i) instanceof ViewGroup && field((ViewGroup) group.getChildAt(i)) != null) {
				return field((ViewGroup) group.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void newDriverWithAVerifiedPhoneRegistersAndLogsIn() {
		// nanoTime makes the username new on each run, so registering does not collide with a
		// previous run against the same server.
		String username = "anil" + System.nanoTime();
		RegistrationActivity registration = registration();
		// The last digits come from nanoTime modulo 1000: a remainder of 42 gives 988000742.
		fill(registration, username, "9880007" + (System.nanoTime() % 1000));
		registration.findViewById(R.id.register_button).performClick();
		// The first run handles the request made by the register button; the second run, inside
		// typeTheSmsCode, handles the code check.
		runSmsProcessor();
		typeTheSmsCode();
		Screens.await(registration::isFinishing);
		assertEquals(registration.getString(R.string.registration_ok), ShadowToast.getTextOfLatestToast());

		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		// The new account must log in straight away and lead to the home screen.
		assertTrue(Screens.login(start, username, "secret9").isFinishing());
		assertEquals(HomescreenActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A driver who cancels the code and asks for a new one has one listener for the SMS, and none
	 * once the typed code verifies the phone.
	 */
	@Test
	public void askingForTheCodeAgainListensForOneSmsUntilVerified() {
		RegistrationActivity registration = registration();
		fill(registration, "anil" + System.nanoTime(), "9880007" + (System.nanoTime() % 1000));
		registration.findViewById(R.id.register_button).performClick();
		runSmsProcessor();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		registration.findViewById(R.id.register_button).performClick();
		runSmsProcessor();
		// Receivers are counted for the SMS_RECEIVED action: one after asking twice, and none once
		// the phone is verified.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size());
		typeTheSmsCode();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size());
	}

	@Test
	public void emptyRequiredFieldIsRefused() {
		RegistrationActivity registration = registration();
		fill(registration, "anil" + System.nanoTime(), "9880007001");
		((EditText) registration.findViewById(R.id.email)).setText("");
		registration.findViewById(R.id.register_button).performClick();
		assertEquals(registration.getString(R.string.please_enter_all_fields), ShadowToast.getTextOfLatestToast());
		// No service may be started, so an incomplete form never reaches the SMS step.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void takenUsernameIsRefusedByTheServer() {
		RegistrationActivity registration = registration();
		// driver1 is an account the other tests log in with, so the server refuses it; the phone
		// is the bypass constant of SmsProcessor.
		fill(registration, "driver1", SmsProcessor.BYPASS_SMS_VERIFICATION);
		registration.findViewById(R.id.register_button).performClick();
		Screens.await(() -> registration.getString(R.string.username_already_taken).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(registration.isFinishing());
	}

	@Test
	public void profileFromTheActionBarShowsAndSavesTheDriversData() throws Exception {
		String username = "mohan" + System.nanoTime();
		// The account is created directly on the server, so this test does not depend on the
		// registration screen.
		Screens.customer("POST", "/cabs/register", new JSONObject().put("username", username).put("password", "secret8")
				.put("name", "Mohan Lal").put("email", "mohan.lal@mail.example").put("phone", "9880008001").put("car", "Tata Indica")
				.put("registration_number", "KA02GH3456").put("license_id", "KA0220140011111").put("company_name", "City Cabs"));
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.login(start, username, "secret8");
		HomescreenActivity home = Screens.follow(start, HomescreenActivity.class);
		shadowOf(home).clickMenuItem(R.id.menu_account);
		// Peeked and kept, so the same profile screen can be opened again after saving.
		Intent request = shadowOf(home).peekNextStartedActivity();
		RegistrationActivity profile = Screens.follow(home, RegistrationActivity.class);
		TextView car = (TextView) profile.findViewById(R.id.car);
		// The profile fields are filled from the server, so the test waits for the stored car
		// before editing it.
		Screens.await(() -> "Tata Indica".contentEquals(car.getText()));
		assertEquals("KA02GH3456", ((TextView) profile.findViewById(R.id.registration)).getText().toString());
		car.setText("Tata Nexon");
		Screens.tap(profile, profile.getString(R.string.edit_profile_button));
		Screens.await(() -> profile.getString(R.string.you_profile_has_been_updated).equals(ShadowToast.getTextOfLatestToast()));

		// A new screen from the same intent must load the saved car from the server, with the
		// other fields unchanged.
		RegistrationActivity again = Screens.open(RegistrationActivity.class, request).get();
		Screens.await(() -> "Tata Nexon".contentEquals(((TextView) again.findViewById(R.id.car)).getText()));
		assertEquals("KA02GH3456", ((TextView) again.findViewById(R.id.registration)).getText().toString());
	}
}
