/*
 * Shows a driver one order, passed in the "extra_order" extra, with its route on a map, and moves
 * the driver through three stages with a single button: notify the customer, start the meter, then
 * hand over to DriverMeterActivity. The isNotified and isMetered flags hold the stage; onCreate
 * sets them from the order status, and a successful StartJourneyTask moves them forward. A click
 * first opens a confirmation under REQUEST_CONFIRMATION, and a positive answer comes back through
 * onActivityResult, which reruns the same click logic with the time check off so the task can run.
 * A broadcast receiver, registered only between onResume and onPause, watches for cancellation of
 * this order.
 */
package com.synelia.incarapp.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;
import com.tortavex.Track;
import com.synelia.activities.CallerActivityRunner;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.fare.JourneyInfoFromOrderExtractor;
import com.synelia.incarapp.orders.DriverOrderManager;
import com.synelia.incarapp.widgets.JourneyInfoWidget;
import com.synelia.navigation.GeoPointAndDrawable;
import com.synelia.navigation.MapNavigationController;

import java.util.Calendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_journey_details)
public class JourneyDetailsActivity extends IncarBaseMapActivity implements View.OnClickListener {

    /**
     * Request code for the cancellation dialog; onActivityResult sends the driver to the home
     * screen for this code whatever the result code is.
     */
    private static final int REQUEST_DIALOG_USER_CANCELED = 0;
    /**
     * Request code shared by every confirmation from showConfirmation; only a RESULT_POSITIVE
     * answer continues the click flow.
     */
    private static final int REQUEST_CONFIRMATION = 5;

    @InjectView(R.id.journey_info)
    private JourneyInfoWidget journeyInfoWidget;

    @Inject
    private MapNavigationController mapNavigationController;

    @InjectView(R.id.call_customer)
    private Button callCustomer;

    @InjectExtra("extra_order")
    private Order orderRequest;

    private IncarApp incarApp;
    @Inject
    private CallerActivityRunner callerActivityRunner;
    private CanceledReceiver cancelReceiver;
    @InjectView(R.id.start_end_journey_button)
    private Button startEndJourney;
    @Inject
    private JourneyInfoFromOrderExtractor journeyInfoFromOrderExtractor;
    /**
     * Stage flags: neither set means the customer has not been notified, isNotified alone means
     * the meter can be started, and isMetered means the meter stage was reached. They are only
     * ever set to true, by setAsMeteredJourney and setAsEndJourney.
     */
    private boolean isNotified = false, isMetered = false;
    /**
     * Read from the cab type in onCreate; when true the button is styled with a background colour
     * and a text label, otherwise with a drawable and empty text.
     */
    boolean isEnglish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incarApp = (IncarApp) getApplication();
        isEnglish = incarApp.getCabType().isEnglish();

        startEndJourney.setOnClickListener(this);

        // The old background is cleared before a colour is set; setBackground exists only from
        // Jelly Bean, so older versions use setBackgroundDrawable.
        if (isEnglish) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                startEndJourney.setBackgroundDrawable(null);
            else
                startEndJourney.setBackground(null);
            startEndJourney.setBackgroundColor(Color.parseColor("#ff2ba140"));
            startEndJourney.setText(R.string.btn_notify_journey_label);
        } else {
            startEndJourney.setBackgroundResource(R.drawable.notify);
            startEndJourney.setText("");
        }

        callCustomer.setOnClickListener(this);
        // The 100 m fare applies only when getSubsDistUnit matches "100 METERS" ignoring case; a
        // null unit leaves it false.
        boolean is100MFare = false;
        if (incarApp.getCabType().getSubsDistUnit() != null && incarApp.getCabType().getSubsDistUnit().equalsIgnoreCase("100 METERS"))
            is100MFare = true;
        journeyInfoWidget.setJourneyInfo(journeyInfoFromOrderExtractor.getJourneyInfo(orderRequest, is100MFare, incarApp.getCabType()), incarApp.getCabType());

        // Map setup is skipped when the widget has no map view. A non-null booking type other than
        // "p2p" shows only the pickup; a null type or "p2p" adds the destination flag.
        if (journeyInfoWidget.getMapView() != null) {
            mapNavigationController.setMapView(journeyInfoWidget.getMapView());
            mapNavigationController.setDisplayRouteFromCurrentLocation(true);
            GeoPointAndDrawable pickup = new GeoPointAndDrawable(R.drawable.current_loc, orderRequest.getStartLocation().getLatLng());
            if (orderRequest.getBookingType() != null && !orderRequest.getBookingType().equals("p2p"))
                mapNavigationController.resetPoints(pickup);
            else {
                GeoPointAndDrawable destination = new GeoPointAndDrawable(R.drawable.flag_end, orderRequest.getEndLocation().getLatLng());
                mapNavigationController.resetPoints(pickup, destination);
            }
        }
        // Created once here and registered again on every resume.
        cancelReceiver = new CanceledReceiver();
        callCustomer.setText(orderRequest.getPhone());

        // Restores the stage for an order reopened mid-journey: "started" with sub-status
        // "metered" goes straight to the meter stage, any other "started" order to the start-meter
        // stage, and other statuses stay at the notify stage.
        if (orderRequest.getStatus().equals("started") && orderRequest.getSubStatus().equals("metered")) {
            setAsEndJourney();
        } else if (orderRequest.getStatus().equals("started")) {
            setAsMeteredJourney();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground raises the application-wide flag and clears the saved
        // "last_activity" value; apply writes the preference asynchronously.
        IncarApp.isNewOrderNeedToBeShown = true;
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
        e.putString("last_activity", "");
        e.apply();
        // Paired with the unregister in onPause, so cancellations are caught only while this
        // screen is in the foreground.
        registerReceiver(cancelReceiver, new IntentFilter("com.synelia.incarapp.CANCELED"));
        if (mySensorManager != null)
            mySensorManager.unregisterListener(mapNavigationController);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(cancelReceiver);
        if (mySensorManager != null)
            mySensorManager.unregisterListener(mapNavigationController);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == startEndJourney) {
            startEndJourneyButtonClicked(true);
        } else if (v == callCustomer) {
            callerActivityRunner.startCallingActivity(orderRequest.getPhone());
        }
    }

    SensorManager mySensorManager;

    /**
     * Runs in two passes per stage: from a click isToCheckTime is true and only a confirmation is
     * shown; after a positive answer onActivityResult calls again with false to act. Example: with
     * isNotified true and isMetered false, a click with GPS on shows the meter confirmation, and
     * the second pass starts the "metered" task unless Track.isAnyTrackThere returns true, in
     * which case a warning is shown.
     */
    private void startEndJourneyButtonClicked(boolean isToCheckTime) {
        long requestedPickupTime = orderRequest.getRequestedPickupTime();
        Calendar calendar = Calendar.getInstance();
        if (!isNotified) {
            if (isToCheckTime) {
                String confirmMessage = getBaseContext().getString(R.string.job_start_confirmation);
                int imageID = R.drawable.confirmation_pickup;
                showConfirmation(confirmMessage, imageID);
            } else
                new StartJourneyTask(this, orderRequest.getOrderId(), "notified").execute();
        } else if (!isMetered) {
            // GPS is checked on both passes, so a driver who turns it off while the confirmation
            // is open gets the warning instead of the task.
            boolean isGpsEnable = isGPSEnabled();
            if (!isGpsEnable) {
                String warnMessage = getString(R.string.dialog_gps_disabled_positive);
                int imageID = -1;
                showWarning(warnMessage, imageID);
            } else if (isToCheckTime) {
                String confirmMessage = getBaseContext().getString(R.string.job_meter_confirmation);
                int imageID = R.drawable.confirm_start_meter;
                showConfirmation(confirmMessage, imageID);
            } else if (Track.isAnyTrackThere(incarApp)) {
                String warnMessage = getString(R.string.driver_meter_running);
                int imageID = R.drawable.start_meter_error;
                showWarning(warnMessage, imageID);
            } else {
                new StartJourneyTask(this, orderRequest.getOrderId(), "metered").execute();
            }
        } else {
            if (isToCheckTime) {
                String confirmMessage = getBaseContext().getString(R.string.job_end_confirmation);
                int imageID = R.drawable.confirmation_end_journey;
                showConfirmation(confirmMessage, imageID);
            }
        }

    }

    /**
     * Returns false when the secure setting listing allowed providers is null or empty; otherwise
     * returns what LocationManager reports for the GPS provider.
     */
    private boolean isGPSEnabled() {
        boolean gpsEnabled;
        final LocationManager mlocManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        String allowedProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (allowedProviders == null || allowedProviders.equals("")) {
            gpsEnabled = false;
        } else {
            if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = true;
            } else {
                gpsEnabled = false;
            }
        }
        return gpsEnabled;
    }

    /**
     * Calls driverOrderManager.startJourney with the given sub-status and, on success, advances
     * the screen: "metered" moves to the meter stage and any other value to the start-meter stage.
     */
    private class StartJourneyTask extends DialogApiAsyncTask<Void> {
        private long orderId;
        private String subStatus;
        @Inject
        private DriverOrderManager driverOrderManager;

        protected StartJourneyTask(Context context, long orderId, String subStatus) {
            super(context);
            this.orderId = orderId;
            this.subStatus = subStatus;
        }

        @Override
        public Void call() throws Exception {
            driverOrderManager.startJourney(orderId, subStatus);
            return null;
        }

        @Override
        protected void onSuccess(Void aVoid) throws Exception {
            if (subStatus.equals("metered")) {
                setAsEndJourney();
            } else setAsMeteredJourney();
        }
    }

    /**
     * Hands the order to DriverMeterActivity, going through the GPS dialog first when GPS is off.
     * finish() does not end this method, so the flag, button style and map update below still run.
     * For a null or "p2p" booking the map then shows only the destination flag.
     */
    private void setAsEndJourney() {
        Intent intent = new Intent(getApplicationContext(), DriverMeterActivity.class);
        intent.putExtra("extra_order", orderRequest);
        if (!isGPSEnabled()) {
            buildAlertMessageEnableGps(intent);
        } else {
            startActivity(intent);
            finish();
        }
        isMetered = true;
        if (isEnglish) {
            startEndJourney.setBackgroundColor(Color.parseColor("#ff2ba140"));
            startEndJourney.setText(R.string.btn_end_journey_label);
        } else {
            startEndJourney.setBackgroundResource(R.drawable.start_meter);
        }
        if (orderRequest.getBookingType() == null || orderRequest.getBookingType().equals("p2p")) {
            if (journeyInfoWidget.getMapView() != null) {
                mapNavigationController.resetPoints(new GeoPointAndDrawable(R.drawable.flag_end, orderRequest.getEndLocation().getLatLng()));
            }
        }
    }

    private void setAsMeteredJourney() {
        // Marks the customer as notified and restyles the button for starting the meter; for a
        // null or "p2p" booking the map drops the pickup and keeps only the destination flag.
        isNotified = true;
        if (isEnglish) {
            startEndJourney.setBackgroundColor(Color.parseColor("#E66813"));
            startEndJourney.setText(R.string.btn_start_journey_label);
        } else {
            startEndJourney.setBackgroundResource(R.drawable.start_meter);
        }
        if (orderRequest.getBookingType() == null || orderRequest.getBookingType().equals("p2p")) {
            if (journeyInfoWidget.getMapView() != null) {
                mapNavigationController.resetPoints(new GeoPointAndDrawable(R.drawable.flag_end, orderRequest.getEndLocation().getLatLng()));
            }
        }
    }

    /** The meter opens once the driver answers, below the location settings if asked for. */
    private void buildAlertMessageEnableGps(final Intent meter) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) leaves the driver only the two buttons, and both open the meter and
        // finish this activity.
        builder.setMessage(getString(R.string.dialog_gps_disabled_positive)).
                setCancelable(false).setPositiveButton(getString(R.string.btn_accept),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivities(new Intent[] {meter, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)});
                        finish();
                    }
                });
        builder.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        startActivity(meter);
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the cancellation dialog returns to the home screen and closes this
        // order's screen.
        if (requestCode == REQUEST_DIALOG_USER_CANCELED) {
            HomescreenActivity.start(this);
            finish();
        } else if (requestCode == REQUEST_CONFIRMATION && (resultCode == DriverDialogActivity.RESULT_POSITIVE)) {
            startEndJourneyButtonClicked(false);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private class CanceledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1; the dialog is shown only when the id matches this
            // order.
            long orderId = intent.getLongExtra("order_id", -1);
            if (orderId == orderRequest.getOrderId()) {
                new DriverDialogActivity.Builder(JourneyDetailsActivity.this)
                        .setTitle("Job canceled")
                        .setMessage("The customer canceled the job. Charge will be returned to your account.")
                        .setPositiveButton("OK")
                        .show(REQUEST_DIALOG_USER_CANCELED);
            }
        }
    }

    /**
     * Started from the base context, which is not an activity, so Android requires
     * FLAG_ACTIVITY_NEW_TASK; the GPS warning passes -1 as imageID.
     */
    public void showWarning(String warnMessage, int imageID) {
        Intent dialogIntent = new Intent(getBaseContext(), CommonNotificationActivity.class);
        dialogIntent.putExtra("title", getString(R.string.warning));
        dialogIntent.putExtra("message", warnMessage);
        dialogIntent.putExtra("imageID", imageID);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    /**
     * Every confirmation shares REQUEST_CONFIRMATION, so the rerun in onActivityResult tells the
     * stages apart only by the isNotified and isMetered flags.
     */
    public void showConfirmation(String message, int imageID) {
        DriverDialogActivity.Builder builder =
                new DriverDialogActivity.Builder(this);
        builder.setTitle(getString(R.string.confirmation))
                .setMessage(message)
                .setNegativeButton(getString(R.string.btn_cancel)).setPositiveButton(getString(R.string.btn_accept))
                .setImageSource(imageID)
                .show(REQUEST_CONFIRMATION);
    }
}
