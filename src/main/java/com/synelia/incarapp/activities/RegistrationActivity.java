/*
 * Runs a driver sign-up form, or a profile form in edit mode; a boolean intent extra read in
 * onCreate picks the mode. In sign-up mode LoadCabsTask fetches the catalogue of countries, cities
 * and cab types, and the choices cascade: a country fills the city spinner, and a city fills the
 * cab types. A click runs readFields, then saves the profile, registers at once if the phone is
 * already verified, or asks SmsProcessor to send a code and waits for its success or failure event
 * on the EventBus. The screen registers with the bus in onCreate and unregisters in onDestroy.
 */
package com.synelia.incarapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.inject.Inject;
import com.synelia.activities.BaseRoboActivity;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.api.StandardActionsErrorHandler;
import com.synelia.entity.CabType;
import com.synelia.fare.CityCabs;
import com.synelia.fare.CityCabsApiConnector;
import com.synelia.incarapp.R;
import com.synelia.incarapp.adapters.CabsListAdapter;
import com.synelia.incarapp.api.DriverRegistrator;
import com.synelia.incarapp.api.RegistrationData;
import com.synelia.verification.SmsProcessor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Registers a new driver once the phone number is verified by SMS, or, started for editing,
 * shows and saves the logged-in driver's profile.
 */
@ContentView(R.layout.activity_registration)
public class RegistrationActivity extends BaseRoboActivity implements View.OnClickListener {

	/**
	 * Key of the boolean extra that Runner.start sets; an intent without it opens the sign-up
	 * form, because getBooleanExtra defaults to false.
	 */
	private static final String EXTRA_EDIT = "edit";

	@InjectView(R.id.name)
	private EditText name;
	@InjectView(R.id.email)
	private EditText email;
	@InjectView(R.id.phone)
	private EditText phone;
	@InjectView(R.id.car)
	private EditText car;
	@InjectView(R.id.registration)
	private EditText registration;
	@InjectView(R.id.company_name)
	private EditText companyName;
	@InjectView(R.id.identifier)
	private EditText identifier;
	@InjectView(R.id.username)
	private EditText username;
	@InjectView(R.id.password)
	private EditText password;
	@InjectView(R.id.country_list)
	private Spinner countryList;
	@InjectView(R.id.city_list)
	private Spinner cityList;
	@InjectView(R.id.cab_types)
	private Spinner cabTypes;
	@InjectView(R.id.language_list)
	private Spinner languageList;
	@InjectView(R.id.register_button)
	private Button registerButton;

	/**
	 * Set once in onCreate. It chooses the task that onClick starts and whether readFields checks
	 * the spinners and the password.
	 */
	private boolean isEdit;
	/**
	 * Null until LoadCabsTask succeeds. onSuccess assigns it before it gives the country spinner
	 * any entries, so a listener that reaches a position above 0 always finds it set.
	 */
	private CityCabs cityCabs;
	/**
	 * A new driver's data; in edit mode it is replaced by the profile read from the server.
	 */
	private RegistrationData registrationData = new RegistrationData();
	/**
	 * Set by showVerificationDialog and cleared only by the success event. Cancel and OK close the
	 * dialog but leave this non-null, so the event handlers can still tell that this screen
	 * started a verification.
	 */
	private AlertDialog verificationDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isEdit = getIntent().getBooleanExtra(EXTRA_EDIT, false);
		registerButton.setOnClickListener(this);
		// Without this the onEventMainThread methods get no verification events; it is paired with
		// unregister in onDestroy.
		EventBus.getDefault().register(this);

		if (isEdit) {
			setTitle(R.string.title_profile);
			registerButton.setText(R.string.edit_profile_button);
			username.setEnabled(false);
			// Hiding these fields also takes them out of validation: readFields checks only
			// visible fields, so a hidden password is not required.
			for (View view : new View[] {password, countryList, cityList, cabTypes, languageList}) {
				view.setVisibility(View.GONE);
			}
			new LoadProfileTask(this).execute();
		} else {
			countryList.setOnItemSelectedListener(new OnPositionSelectedListener() {
				@Override
				public void onPositionSelected(int position) {
					List<String> cities = new ArrayList<String>();
					// Both the placeholder (0) and AdapterView.INVALID_POSITION (-1) from
					// onNothingSelected leave the list empty, so the city spinner shows only its
					// placeholder.
					if (position > 0) {
						cities = cityCabs.getCityList((String) countryList.getSelectedItem());
					}
					cityList.setAdapter(createAdapter(R.string.select_city, cities));
				}
			});
			cityList.setOnItemSelectedListener(new OnPositionSelectedListener() {
				@Override
				public void onPositionSelected(int position) {
					// Cab types are looked up by the selected country and city names, so both
					// spinners must hold real choices here.
					if (position > 0) {
						List<CabType> cabs = cityCabs.getCabTypes((String) countryList.getSelectedItem(),
								(String) cityList.getSelectedItem());
						cabTypes.setAdapter(new CabsListAdapter(RegistrationActivity.this,
								android.R.layout.simple_spinner_item, cabs));
					} else {
						// With no adapter, getSelectedItemPosition returns -1, so readFields asks
						// the driver to choose a cab type.
						cabTypes.setAdapter(null);
					}
				}
			});
			// The country spinner stays empty until this task succeeds, and so does the whole
			// cascade.
			new LoadCabsTask(this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// readFields has already shown a toast when it returns false.
		if (!readFields()) {
			return;
		}
		if (isEdit) {
			new SaveProfileTask(this).execute();
		} else if (SmsProcessor.isPhoneVerified(this, registrationData.getPhone())) {
			new RegisterTask(this).execute();
		} else {
			// The service is asked to send a code to the number; registration then waits for
			// PhoneVerificationSuccessEvent.
			Intent intent = new Intent(this, SmsProcessor.class);
			intent.putExtra(SmsProcessor.EXTRA_REQUEST_CODE, SmsProcessor.REQUEST_CODE_SEND_VERIFICATION_CODE);
			intent.putExtra("mobile_number", registrationData.getPhone());
			startService(intent);
			// The dialog lets the driver type the code by hand if it is not picked up
			// automatically.
			showVerificationDialog();
		}
	}

	/**
	 * Events count only while this screen is verifying a number, i.e. once it has shown the dialog.
	 */
	public void onEventMainThread(SmsProcessor.PhoneVerificationSuccessEvent event) {
		// A null dialog means this screen never started a verification, so a stray event does not
		// trigger registration.
		if (verificationDialog != null) {
			verificationDialog.dismiss();
			// Cleared before the task starts, so a second success event cannot start a second
			// registration.
			verificationDialog = null;
			new RegisterTask(this).execute();
		}
	}

	/**
	 * Asks for the code again, unless the dialog is still open.
	 */
	public void onEventMainThread(SmsProcessor.PhoneVerificationFailureEvent event) {
		// Reopens the dialog only if it was closed by OK or Cancel; an open dialog is not shown
		// twice.
		if (verificationDialog != null && !verificationDialog.isShowing()) {
			showVerificationDialog();
		}
	}

	/**
	 * The driver may type the code from the SMS; the SmsProcessor then checks it.
	 */
	private void showVerificationDialog() {
		final EditText code = new EditText(this);
		code.setHint(R.string.hint_pin);
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		// show() returns the dialog, which is kept so the event handlers can dismiss it or test
		// whether it is showing.
		verificationDialog = new AlertDialog.Builder(this)
				.setView(code)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RegistrationActivity.this, SmsProcessor.class);
						intent.putExtra(SmsProcessor.EXTRA_REQUEST_CODE, SmsProcessor.REQUEST_CODE_MANUAL_VERIFICATION);
						// The typed code is trimmed before it is sent for manual checking.
						intent.putExtra(SmsProcessor.EXTRA_AUTH_CODE, code.getText().toString().trim());
						startService(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Copies the fields into registrationData; returns false, after telling the driver, when a
	 * required one is empty. Company name is optional.
	 */
	private boolean readFields() {
		// Fields are checked in this order, and the first empty visible one stops the check. In
		// edit mode password is GONE, so it is skipped.
		EditText[] required = {name, email, phone, car, registration, identifier, username, password};
		for (EditText field : required) {
			if (field.getVisibility() == View.VISIBLE && text(field).length() == 0) {
				Toast.makeText(this, R.string.please_enter_all_fields, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		if (!isEdit) {
			// 0 stands for no message; Android resource ids are never 0.
			int message = 0;
			// A position below 1 covers both the placeholder row (0) and no selection (-1).
			if (countryList.getSelectedItemPosition() < 1) {
				message = R.string.please_choose_the_country;
			} else if (cityList.getSelectedItemPosition() < 1) {
				message = R.string.please_choose_the_city;
			} else if (cabTypes.getSelectedItemPosition() < 1) {
				message = R.string.please_choose_the_cab_type;
			}
			if (message != 0) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				return false;
			}
			registrationData.setPassword(text(password));
			// The cast relies on the cab-type adapter, built from a List of CabType, returning
			// CabType items; the server receives the category, not the display name.
			registrationData.setType(((CabType) cabTypes.getSelectedItem()).getCategory());
			// When no cab type carries a language, the list is empty and hidden, getSelectedItem
			// returns null, and language stays null.
			registrationData.setLanguage((String) languageList.getSelectedItem());
		}
		// In edit mode these values are written into the profile loaded from the server, so its
		// other fields, such as balance and the edit flag, are kept.
		registrationData.setName(text(name));
		registrationData.setEmail(text(email));
		registrationData.setPhone(text(phone));
		registrationData.setCar(text(car));
		registrationData.setRegistrationNumber(text(registration));
		// An empty company field gives an empty string, not null.
		registrationData.setCompanyName(text(companyName));
		registrationData.setLicenseId(text(identifier));
		registrationData.setUsername(text(username));
		return true;
	}

	private void showProfile(RegistrationData profile) {
		name.setText(profile.getName());
		email.setText(profile.getEmail());
		phone.setText(profile.getPhone());
		car.setText(profile.getCar());
		registration.setText(profile.getRegistrationNumber());
		companyName.setText(profile.getCompanyName());
		identifier.setText(profile.getLicenseId());
		username.setText(profile.getUsername());
	}

	private static String text(EditText field) {
		// Trimmed, so a field that holds only spaces counts as empty.
		return field.getText().toString().trim();
	}

	/**
	 * The first row is the placeholder, e.g. "select city", so a real choice has position 1 or
	 * more.
	 */
	private ArrayAdapter<String> createAdapter(int placeholder, List<String> values) {
		List<String> items = new ArrayList<String>();
		items.add(getString(placeholder));
		items.addAll(values);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Merges the two selection callbacks into one. No selection arrives as INVALID_POSITION (-1),
	 * which the listeners treat like the placeholder because they test for position > 0.
	 */
	private abstract static class OnPositionSelectedListener implements AdapterView.OnItemSelectedListener {

		public abstract void onPositionSelected(int position);

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			onPositionSelected(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			onPositionSelected(AdapterView.INVALID_POSITION);
		}
	}

	private class LoadCabsTask extends DialogApiAsyncTask<CityCabs> {

		@Inject
		private CityCabsApiConnector cityCabsApiConnector;

		LoadCabsTask(Context context) {
			super(context);
		}

		@Override
		public CityCabs call() throws Exception {
			return cityCabsApiConnector.getCityCabs();
		}

		/**
		 * The languages offered are those that the cab types carry; without any the list is hidden
		 * and the server's default language applies.
		 */
		@Override
		protected void onSuccess(CityCabs loadedCityCabs) throws Exception {
			// cityCabs is assigned before the country adapter is set, because the spinner
			// listeners read it.
			super.onSuccess(loadedCityCabs);
			cityCabs = loadedCityCabs;
			countryList.setAdapter(createAdapter(R.string.select_country, cityCabs.getCountries()));

			List<String> languages = new ArrayList<String>();
			// Collects distinct non-null languages in the order they are first seen; for example,
			// cab types with English, French and English give [English, French].
			for (List<CabType> cabs : cityCabs.getCabTypes().values()) {
				for (CabType cabType : cabs) {
					if (cabType.getLanguage() != null && !languages.contains(cabType.getLanguage())) {
						languages.add(cabType.getLanguage());
					}
				}
			}
			ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(RegistrationActivity.this,
					android.R.layout.simple_spinner_item, languages);
			languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			languageList.setAdapter(languageAdapter);
			languageList.setVisibility(languages.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	private class LoadProfileTask extends DialogApiAsyncTask<RegistrationData> {

		@Inject
		private DriverRegistrator driverRegistrator;

		LoadProfileTask(Context context) {
			super(context);
		}

		@Override
		public RegistrationData call() throws Exception {
			return driverRegistrator.getRegistrationData();
		}

		@Override
		protected void onSuccess(RegistrationData profile) throws Exception {
			super.onSuccess(profile);
			// The loaded profile gets the edit flag and becomes registrationData, so
			// SaveProfileTask sends the server's data with the form's changes on top.
			profile.setEdit(true);
			registrationData = profile;
			showProfile(profile);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			Toast.makeText(RegistrationActivity.this, R.string.error_during_downloading_the_profile_data,
					Toast.LENGTH_LONG).show();
			// Closes the screen instead of leaving an empty profile form that could be saved.
			finish();
		}
	}

	private class RegisterTask extends DialogApiAsyncTask<Void> {

		@Inject
		private DriverRegistrator driverRegistrator;
		@Inject
		private RegistrationErrorHandler registrationErrorHandler;

		RegisterTask(Context context) {
			super(context);
		}

		@Override
		public Void call() throws Exception {
			driverRegistrator.register(registrationData);
			return null;
		}

		@Override
		protected void onSuccess(Void response) throws Exception {
			super.onSuccess(response);
			Toast.makeText(RegistrationActivity.this, R.string.registration_ok, Toast.LENGTH_LONG).show();
			// Leaves the screen once the server has accepted the registration.
			finish();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			registrationErrorHandler.handleException(e);
		}
	}

	private class SaveProfileTask extends DialogApiAsyncTask<Void> {

		@Inject
		private DriverRegistrator driverRegistrator;
		@Inject
		private RegistrationErrorHandler registrationErrorHandler;

		SaveProfileTask(Context context) {
			super(context);
		}

		@Override
		public Void call() throws Exception {
			driverRegistrator.edit(registrationData);
			return null;
		}

		@Override
		protected void onSuccess(Void response) throws Exception {
			super.onSuccess(response);
			// Unlike registration, the profile screen stays open after a successful save.
			Toast.makeText(RegistrationActivity.this, R.string.you_profile_has_been_updated, Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			registrationErrorHandler.handleException(e);
		}
	}

	/**
	 * 409 answers a taken username, 422 data the server refused.
	 */
	public static class RegistrationErrorHandler extends StandardActionsErrorHandler {

		@Override
		protected int getStringResForErrorCode(int errorCode) {
			switch (errorCode) {
			case 409:
				return R.string.username_already_taken;
			case 422:
				return R.string.smth_wrong_with_registration_data;
			default:
				// Other codes such as 401 and 404 fall back to the standard messages; 422 is
				// replaced by the message above.
				return super.getStringResForErrorCode(errorCode);
			}
		}
	}

	public static class Runner {

		public void start(Context context) {
			start(context, false);
		}

		/**
		 * With edit true the screen shows the logged-in driver's profile instead of a blank form.
		 */
		public void start(Context context, boolean edit) {
			// Each call builds a new intent, so the mode depends only on the edit argument.
			Intent intent = new Intent(context, RegistrationActivity.class);
			intent.putExtra(EXTRA_EDIT, edit);
			context.startActivity(intent);
		}
	}
}
