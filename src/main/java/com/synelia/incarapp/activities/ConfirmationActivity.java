/*
 * Full-screen prompt for a new order offered to the driver, shown even over the lock screen.
 * onCreate routes logged-out users to StartingActivity. Otherwise it fills the journey widget and
 * map from the "extra_order" order and schedules notification cleanup. Accepting shows one of two
 * screens, chosen by how far ahead the pickup is. A near pickup gets the cancel and no-show cost
 * dialog, whose positive result runs the accept task in onActivityResult. A far pickup gets only
 * an informational warning. While resumed, a broadcast receiver closes the screen if another
 * driver takes the same order.
 */
package com.synelia.incarapp.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.inject.Inject;
import com.synelia.entity.CabType;
import com.synelia.entity.Order;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.AnswerForOrder;
import com.synelia.incarapp.api.SystemTime;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.fare.JourneyInfoFromOrderExtractor;
import com.synelia.incarapp.widgets.JourneyInfoWidget;
import com.synelia.navigation.GeoPointAndDrawable;
import com.synelia.navigation.MapNavigationController;
import com.synelia.utils.DecimalFormating;

import java.text.DecimalFormat;
import java.util.Calendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_confirmation)
public class ConfirmationActivity extends IncarBaseMapActivity {

	/**
	 * Static flag true between onStart and onStop, readable by other classes to tell if this
	 * screen is visible.
	 */
	public static boolean activityActive = false;

	@InjectExtra(value = "extra_order")
	private Order orderRequest;

	@Inject
	private LoginPreferences loginPrefs;

	@Inject
	private AnswerForOrder.Runner acceptOrderTaskRunner;

	@InjectView(R.id.accept_hindi)
	private Button buttonAcceptHindi;

	@InjectView(R.id.accept_english)
	private Button buttonAcceptEnglish;

	@InjectView(R.id.journey_info_widget)
	private JourneyInfoWidget journeyInfoWidget;

	@Inject
	private JourneyInfoFromOrderExtractor journeyInfoFromOrderExtractor;

	@Inject
	private MapNavigationController mapNavigationController;

	private IncarApp incarapp;

	private boolean isEnglish = false;

	/**
	 * Created only when logged in; registered in onResume and unregistered in onPause, so each
	 * register has a matching unregister.
	 */
	private OrderAcceptedByAnotherDriverReceiver orderAcceptedByAnotherDriverReceiver;

	private NotificationManager notificationManager;

	private Window wind;

	public static void start(Context context, Order order) {
		Intent intent = new Intent(context, ConfirmationActivity.class);
		intent.putExtra("extra_order", order);
		context.startActivity(intent);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		wind = this.getWindow();
		wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		incarapp = ((IncarApp) getApplication());
		// Clears the "NEW_ORDER" notification after a delay: 2500 ms normally, or 4 × 2500 = 10000
		// ms when the cab's alarm value is 5.
		new Thread(new Runnable() {
			public void run() {
				try {
					CabType cab = incarapp.getCabType();
					int count = 1;
					if (cab != null && cab.getAlarm() == 5) {
						count = 4;
					}
					Thread.sleep(2500 * count);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				notificationManager.cancel("NEW_ORDER", 0);
			}
		}).start();

		String source = getIntent().getStringExtra("source");

		// When opened with source "GCM", the screen closes itself after 30 seconds whether or not
		// the driver acted.
		if (source != null && source.equals("GCM")) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(30 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
				}
			}).start();
		}

		if (!loginPrefs.isLoggedIn()) {
			StartingActivity.start(this);
			finish();
		} else {

			isEnglish = incarapp.getCabType().isEnglish();
			if (isEnglish) {
				buttonAcceptEnglish.setVisibility(View.VISIBLE);
				buttonAcceptHindi.setVisibility(View.GONE);
			} else {
				buttonAcceptEnglish.setVisibility(View.GONE);
				buttonAcceptHindi.setVisibility(View.VISIBLE);
			}

			orderAcceptedByAnotherDriverReceiver = new OrderAcceptedByAnotherDriverReceiver();

			// A subsequent-distance unit of "100 METERS", ignoring case, makes the journey info
			// use 100 m fare steps.
			boolean is100MFare = false;
			if (incarapp.getCabType().getSubsDistUnit() != null && incarapp.getCabType().getSubsDistUnit().equalsIgnoreCase("100 METERS")) {
				is100MFare = true;
			}
			journeyInfoWidget.setJourneyInfo(journeyInfoFromOrderExtractor.getJourneyInfo(orderRequest, is100MFare, incarapp.getCabType()),
					incarapp.getCabType());
			if (isEnglish) {
				buttonAcceptEnglish.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onAccept();
					}
				});
			}
			if (!isEnglish) {
				buttonAcceptHindi.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onAccept();
					}
				});
			}

			// The map route starts at the pickup. An end flag is added only when an end location
			// exists and the booking type is null or "p2p"; any other type shows the start alone.
			if (journeyInfoWidget.getMapView() != null) {

				mapNavigationController.setMapView(journeyInfoWidget.getMapView());
				mapNavigationController.setDisplayRouteFromCurrentLocation(true);

				GeoPointAndDrawable start = new GeoPointAndDrawable(R.drawable.current_loc, orderRequest.getStartLocation().getLatLng());
				if ((orderRequest.getBookingType() != null && !orderRequest.getBookingType().equals("p2p")) || orderRequest.getEndLocation() == null) {
					mapNavigationController.resetPoints(start);
				} else {

					GeoPointAndDrawable end = new GeoPointAndDrawable(R.drawable.flag_end, orderRequest.getEndLocation().getLatLng());

					mapNavigationController.resetPoints(start, end);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_WARNING:
			// RESULT_POSITIVE accepts the order and RESULT_NEGATIVE closes this screen; any other
			// code falls through to the superclass.
			if (resultCode == DriverDialogActivity.RESULT_POSITIVE) {
				acceptOrderTaskRunner.run(orderRequest);
				return;
			} else if (resultCode == DriverDialogActivity.RESULT_NEGATIVE) {
				finish();
				return;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the stored "last_activity" value and starts listening for
		// "order_accepted_by_someone_else" while the screen is in front.
		IncarApp.isNewOrderNeedToBeShown = true;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("last_activity", "");
		editor.apply();
		IntentFilter filters = new IntentFilter("order_accepted_by_someone_else");
		registerReceiver(orderAcceptedByAnotherDriverReceiver, filters);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(orderAcceptedByAnotherDriverReceiver);
	}

	private static final int REQUEST_WARNING = 0;

	/**
	 * The notification is cleared at once here, without waiting for the delayed thread.
	 */
	private void onAccept() {
		notificationManager.cancel("NEW_ORDER", 0);

		// The warning text replaces "xx" using the same tiers as isWarningRequired. A balance at
		// or above the unlimited balance gives unlimitDays days. At or above half of it gives
		// unlimitDays / 3 days, with integer division, so 7 gives 2. Below that it gives the
		// minimum hours. This branch only informs and does not run the accept task.
		if (isWarningRequired()) {
			String warningMessage = getBaseContext().getString(R.string.job_twelve_hour_acceptance);
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext().getApplicationContext());
			long delayInHours = incarapp.getCabType().getMinHrsToAcceptJob();
			float balance = preferences.getFloat("balance", 0);
			if (balance >= incarapp.getCabType().getUnlimitBal()) {
				int premiumDays = incarapp.getCabType().getUnlimitDays();
				warningMessage = warningMessage.replace("xx", premiumDays + " " + getString(R.string.days_time));
			} else if (balance >= incarapp.getCabType().getUnlimitBal() / 2) {
				int bronzeDays = (incarapp.getCabType().getUnlimitDays() / 3);
				warningMessage = warningMessage.replace("xx", bronzeDays + " " + getString(R.string.days_time));

			} else {
				warningMessage = warningMessage.replace("xx", delayInHours + " " + getString(R.string.hours_time));
			}
			showWarning(warningMessage);
		} else {
			String unit = incarapp.getCabType().getCurrency();
			DecimalFormat df = new DecimalFormat("#.00");
			double warning = incarapp.getCabType().getCancelCost();
			double noshow = incarapp.getCabType().getNoShowCost();

			// Both costs are formatted with DecimalFormating and joined on two lines, each
			// prefixed by the cab's currency.
			String message = getString(R.string.job_confirm_warning) + " " + unit + " " + DecimalFormating.getStringFormatted(incarapp.getCabType().getCancelCost()) + "\n"
					+ getString(R.string.job_confirm_no_show) + " " + unit + " " + DecimalFormating.getStringFormatted(incarapp.getCabType().getNoShowCost());
			int resID = R.drawable.cancel_warning;

			showConfirmation(message, resID);
		}
	}

	/**
	 * String message specifies the content of the alert
	 */
	public void showWarning(String message) {
		Log.d("ConfirmationActivity: Warning ", "showWarning start");
		Intent i = new Intent(getBaseContext(), CommonNotificationActivity.class); // Show
																					// the
																					// warning
		i.putExtra("title", "Warning!!");
		i.putExtra("message", message);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		Log.d("ConfirmationActivity: Warning ", "showWarning End");
	}

	public void showConfirmation(String message, int imageSource) {
		// The dialog is shown with REQUEST_WARNING, which onActivityResult handles.
		DriverDialogActivity.Builder builder = new DriverDialogActivity.Builder(this);
		builder.setTitle(getString(R.string.warning)).setMessage(message).setNegativeButton(getString(R.string.btn_cancel)) // Positive
																															// choice
				.setPositiveButton(getString(R.string.btn_accept)).setImageSource(imageSource).show(REQUEST_WARNING);
	}

	/**
	 * Returns true when the pickup is further ahead than the allowed window. The window is
	 * getMinHrsToAcceptJob hours by default, or a day count × 24 by balance tier. For example,
	 * with 12 hours the limit is now in seconds + 43200; with 7 unlimited days and a full balance
	 * it is 168 hours.
	 */
	public boolean isWarningRequired() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext().getApplicationContext());

		long delayInHours = incarapp.getCabType().getMinHrsToAcceptJob();

		float balance = preferences.getFloat("balance", 0);
		if (balance >= incarapp.getCabType().getUnlimitBal()) {
			int premiumDays = incarapp.getCabType().getUnlimitDays();
			delayInHours = premiumDays * 24;
		} else if (balance >= incarapp.getCabType().getUnlimitBal() / 2) {
			int bronzeDays = (incarapp.getCabType().getUnlimitDays() / 3);
			delayInHours = bronzeDays * 24;
		}

		String admin = "0";
		Calendar currCal = Calendar.getInstance();
		long currentTime = SystemTime.getSystemTime(this);
		currCal.setTimeInMillis(currentTime); // CurrentTime in mSec
		// The current time is divided by 1000, so getRequestedPickupTime must be in epoch seconds
		// for the comparison to hold.
		boolean isWarningRequired = admin.equals("1") ? false : (orderRequest.getRequestedPickupTime() > ((currCal.getTimeInMillis() / 1000) + (60 * delayInHours * 60)));
		return isWarningRequired;
	}

	@Override
	public void onBackPressed() {
		notificationManager.cancel("NEW_ORDER", 0);
		super.onBackPressed();
	}

	public void onStart() {
		super.onStart();
		ConfirmationActivity.activityActive = true;
	}

	public void onStop() {
		super.onStop();
		ConfirmationActivity.activityActive = false;
	}

	/**
	 * Finishes only when the broadcast's "order_id" equals this order's id; a missing id reads as
	 * -1.
	 */
	private class OrderAcceptedByAnotherDriverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			long orderIdToCheck = intent.getLongExtra("order_id", -1);

			if (orderIdToCheck == orderRequest.getOrderId()) {
				finish();
			}

		}

	}

}
