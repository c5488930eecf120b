/*
 * Runs a login screen that pre-fills the stored user id and, when saving was chosen, the stored
 * password, then starts a background login task on the button click. Each onResume starts
 * LoadProperties, which loads properties off the UI thread, writes the helpline number and timing
 * values into the default SharedPreferences, and shows the helpline number. onCreate reads that
 * stored "helpline" value back, so a new launch shows the number from the previous load until the
 * new one arrives. onStart checks connectivity and asks the user to open location settings while
 * not every location provider is on. A successful login sets RESULT_OK and finishes; an
 * OldVersionException opens a warning screen, and other errors go to LoginErrorHandler.
 */
package com.synelia.incarapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.synelia.activities.BaseRoboActivity;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.api.StandardActionsErrorHandler;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.OldVersionException;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.LoginData;
import com.synelia.incarapp.api.Loginer;
import com.synelia.incarapp.api.Properties;
import com.synelia.incarapp.api.PropertiesManager;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.navigation.MyLocationProvider;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseRoboActivity implements View.OnClickListener {

	private static final String STATE_ASK_LOCATION = "ask_location";

	private static Intent createIntent(Context context) {
		return new Intent(context, LoginActivity.class);
	}

	public static void start(Context context) {
		context.startActivity(createIntent(context));
	}

	/**
	 * Use this when the caller needs the outcome: LoginTaskApi sets RESULT_OK just before
	 * finishing on success.
	 */
	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(createIntent(activity), requestCode);
	}

	@InjectView(R.id.username)
	private EditText username;
	@InjectView(R.id.password)
	private EditText password;
	@InjectView(R.id.chk_btn_save_pass)
	private CheckBox chkbtn_save_pass;
	@InjectView(R.id.login)
	private Button loginBtn;
	@InjectView(R.id.url)
	private EditText url;
	@Inject
	protected MyLocationProvider myLocationProvider;
	@InjectView(R.id.phone)
	private TextView helplinePhone;

	@InjectView(R.id.version_no)
	private TextView versionNo;
	@Inject
	private Context context;

	/**
	 * Cleared by the location dialog's negative button, so later onStart calls stop prompting for
	 * the life of this activity instance.
	 */
	private boolean askToEnableLocation = true;
	/**
	 * Set when a location dialog is shown and reset by its dismiss listener, so an onStart while
	 * one is open does not stack a second dialog.
	 */
	private boolean isDialogShown = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginBtn.setOnClickListener(this);
		String helpLinePhone = "NONE";
		String version = "32";

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		// "NONE" is shown until a properties load has stored a helpline number.
		helpLinePhone = prefs.getString("helpline", "NONE");

		Log.d("LoadingProperties: onCreate: phone/version", helpLinePhone
				+ ": " + version);

		if ("PROD".equals("DEV")) {
			url.setVisibility(View.VISIBLE);
		}

		setProperties(helpLinePhone, version);

		String user = prefs.getString("userid", "");
		String pass = prefs.getString("userpass", "");
		boolean issave = prefs.getBoolean("issave", false);

		if (!user.equals("")) {
			username.setText(user);
		}
		// The box mirrors the last stored choice, and with no stored choice it starts unchecked.
		if (prefs.contains("issave")) {
			chkbtn_save_pass.setChecked(issave);
		} else {
			chkbtn_save_pass.setChecked(false);
		}
		// The password is restored only when saving was on and both stored strings are non-empty.
		// setSelection with the length puts the cursor at the end; for a 6-character password that
		// is after the sixth character.
		if (issave && !pass.equals("") && !user.equals("")) {
			password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			password.setText(pass);
			password.setSelection(pass.length());
		}

	}

	@Override
	public void onClick(View v) {
		login(username.getText().toString(), password.getText().toString());
	}

	private void login(String username, String password) {
		// A device without GPS hardware counts as enabled, so login goes ahead after a toast. Only
		// a device with GPS hardware and GPS switched off is blocked.
		boolean gpsEnabled = true;

		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION_GPS)) {
			gpsEnabled = myLocationProvider.isGpsEnabled();

		} else {
			Toast.makeText(this, "No GPS in Phone",
					Toast.LENGTH_LONG).show();
			gpsEnabled = true;
		}
		if (!gpsEnabled) {
			Toast.makeText(this,
					R.string.dialog_gps_disabled_positive,
					Toast.LENGTH_LONG).show();
		} else {
			LoginData loginData = new LoginData();
			loginData.setUsername(username);
			loginData.setPassword(password);
			loginData.setUrl(url.getText().toString());
			// The task runs in the background, and the preferences below are written at once,
			// before the outcome is known, so the user id is stored even if the login fails.
			new LoginTaskApi(this, loginData).execute();

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context.getApplicationContext());

			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("userid", username);
			// Unchecking writes an empty password, which onCreate treats as nothing to restore.
			if (chkbtn_save_pass.isChecked()) {
				prefsEditor.putString("userpass", password);
			} else {
				prefsEditor.putString("userpass", "");
			}

			prefsEditor.putBoolean("issave", chkbtn_save_pass.isChecked());
			prefsEditor.apply();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// When offline, only the toast is shown and the location check is skipped.
		if (!isOnline()) {
			Toast.makeText(this, R.string.toast_no_network_connection,
					Toast.LENGTH_LONG).show();
		} else {

			boolean networkEnabled = myLocationProvider.isNetworkEnabled();
			boolean gpsEnabled = myLocationProvider.isGpsEnabled();
			boolean noneEnabled = !networkEnabled && !gpsEnabled;
			boolean allEnabled = networkEnabled && gpsEnabled;

			// Example: network on and GPS off gives allEnabled false and noneEnabled false, so the
			// "not all enabled" texts and the GPS button label are used. Network off and GPS on
			// picks the network button label instead.
			if (askToEnableLocation && !allEnabled) {
				int dialogTitle = noneEnabled ? R.string.dialog_location_disabled_title
						: R.string.dialog_location_not_all_enabled_title;
				int dialogMessage = noneEnabled ? R.string.dialog_location_disabled_message
						: R.string.dialog_location_not_all_enabled_message;
				int dialogPositiveButton = noneEnabled ? R.string.dialog_location_disabled_positive
						: gpsEnabled ? R.string.dialog_network_disabled_positive
								: R.string.dialog_gps_disabled_positive;

				showLocationDialog(dialogTitle, dialogMessage,
						dialogPositiveButton,
						R.string.dialog_location_disabled_negative);

			}
		}
	}

	private void showLocationDialog(int title, int message, int positiveText,
			int negativeText) {
		if (!isDialogShown) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setNegativeButton(negativeText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							askToEnableLocation = false;
						}
					});
			builder.setPositiveButton(positiveText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// askToEnableLocation stays true here, so the prompt returns on the
							// next onStart if a provider is still off.
							myLocationProvider.enableLocationSettings(LoginActivity.this);
						}
					});
			AlertDialog dialog = builder.show();
			// The dismiss listener clears isDialogShown, so a later onStart can show the dialog
			// again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDialogShown = false;
				}
			});
			isDialogShown = true;
		}
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network; a network that is still connecting counts
		// as online.
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Only the helpline number comes from loaded properties; the version text keeps the value set
	 * in onCreate.
	 */
	public void setProperties(Properties properties) {
		Log.d("LoadingProperties: setProperties:", "started");

		if (helplinePhone != null) {
			helplinePhone.setText(properties.getHelplinePhone());
		}
		Log.d("LoadingProperties: setProperties:", "ended: "
				+ properties.getHelplinePhone());
	}

	public void setProperties(String helpLinePhone, String version) {
		Log.d("LoadingProperties: setProperties: phone/version", "started");

		helplinePhone.setText(helpLinePhone);
		versionNo.setText(version);
		Log.d("LoadingProperties: setProperties: version", "" + version);

		Log.d("LoadingProperties: setProperties: phone/version", "ended");
	}

	public void showWarning(String msg) {
		Log.d("LoginActivity: Warning ", "showWarning start");
		// Builds the warning screen with a title, a message and a redirect extra. The image extra
		// is added only when a cab type is known and it is not English.
		Intent i = new Intent(getBaseContext(),
				CommonNotificationActivity.class);

		i.putExtra("title", "Warning!!");
		i.putExtra("message", msg);
		IncarApp app = ((IncarApp) getApplication());
		if (app.getCabType() != null && !app.getCabType().isEnglish()) {
			i.putExtra("imageID", R.drawable.download_app);
		}
		i.putExtra("redirect", "google_play_store");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		Log.d("LoginActivity: Warning ", "showWarning End");
	}

	/**
	 * An inner, non-static class, so call() can pass the activity to the loginer and onSuccess can
	 * set its result and finish it.
	 */
	public class LoginTaskApi extends DialogApiAsyncTask<Void> {

		@Inject
		private Loginer loginer;
		@Inject
		private LoginErrorHandler loginErrorHandler;
		@Inject
		private LoginPreferences loginDataStore;
		private LoginData loginData;

		public LoginTaskApi(Context context, LoginData loginData) {
			super(context);
			this.loginData = loginData;
		}

		@Override
		public Void call() throws Exception {
			// Runs off the UI thread; any exception thrown by the loginer reaches onException.
			loginer.login(LoginActivity.this, loginData);
			return null;
		}

		@Override
		protected void onSuccess(Void response) throws Exception {
			super.onSuccess(response);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			// On an old-version error the login screen stays open and the warning screen is
			// started over it.
			if (e instanceof OldVersionException) {
				showWarning(getString(R.string.download_new_app));
			} else {
				loginErrorHandler.handleException(e);

			}
		}
	}

	/**
	 * Maps error code 401 to the wrong-credentials message and leaves every other code to the base
	 * mapping.
	 */
	public static class LoginErrorHandler extends StandardActionsErrorHandler {

		@Override
		protected int getStringResForErrorCode(int errorCode) {
			int errorStringRes;
			switch (errorCode) {

			case 401:
				errorStringRes = R.string.wrong_credentials;
				break;

			default:
				errorStringRes = super.getStringResForErrorCode(errorCode);
			}
			return errorStringRes;
		}
	}

	public static class PropertiesErrorHandler extends
			StandardActionsErrorHandler {

		@Override
		protected int getStringResForErrorCode(int errorCode) {
			return super.getStringResForErrorCode(errorCode);
		}
	}

	/**
	 * Loads properties in the background; the results reach the screen only through onSuccess.
	 */
	public class LoadProperties extends RoboAsyncTask<Properties> {
		@Inject
		private PropertiesManager propertiesManager;
		@Inject
		private PropertiesErrorHandler propertiesErrorHandler;
		@Inject
		private Properties properties;

		protected LoadProperties(Context context) {
			super(context);

		}

		@Override
		public Properties call() throws Exception {
			Log.d("LoadingProperties: Call:", "started");

			properties = propertiesManager.loadProperties();
			Log.d("LoadingProperties: Call:", "ended");

			return properties;
		}

		@Override
		protected void onSuccess(Properties properties) throws Exception {
			super.onSuccess(properties);
			Log.d("LoadingProperties: onSuccess:", "started");

			// Stores first and then displays, so the helpline number shown matches the one the
			// next onCreate will read.
			updateSharedPreferences(properties);
			setProperties(properties);
			Log.d("LoadingProperties: onSuccess:", "ended");

		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			Log.d("LoadingProperties: onException:", "" + e.getMessage());
			propertiesErrorHandler.handleException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume; for example, returning from the location settings screen starts
		// another load.
		new LoadProperties(this).execute();
	}

	/**
	 * Writes five keys in one editor and commits them asynchronously with apply. Only "helpline"
	 * is read back within this activity.
	 */
	public void updateSharedPreferences(Properties properties) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("helpline", properties.getHelplinePhone());
		prefsEditor.putInt("logout_time", properties.getLogoutTime());
		prefsEditor.putInt("min_accept_time",
				properties.getMinAcceptTime());
		prefsEditor.putInt("min_start_time", properties.getMinStartTime());
		prefsEditor.putInt("min_end_time", properties.getMinEndTime());
		Log.d("PropM: :", "Helpline: " + properties.getHelplinePhone());
		prefsEditor.apply();
	}
}
