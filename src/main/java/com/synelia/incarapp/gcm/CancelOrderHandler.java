/*
 * Reacts to an order-cancellation push message. It posts an "order canceled" notification,
 * broadcasts the cancellation with the numeric order id, destroys the matching Track when an
 * IncarApp is given, opens CommonNotificationActivity directly, and cancels the order's reminder
 * alarm. The shorter overloads pass alarm 2 and a null IncarApp, so only callers that supply an
 * IncarApp get the track cleanup. The incoming intent must carry an "order_id" extra that parses
 * as a long; only the reminder step catches its own errors, and every other failure leaves the
 * method.
 */
package com.synelia.incarapp.gcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.tortavex.Track;
import com.synelia.incarapp.R;
import com.synelia.incarapp.activities.CommonNotificationActivity;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.notifications.NotificationCreator;

public class CancelOrderHandler extends GcmMessageHandler {

    @Inject
    private NotificationCreator notificationCreator;

    @Inject
    private NotificationManager notificationManager;

    public void handleMessage(Intent intent) throws Exception {
        handleMessage(intent, 2);
    }

    public void handleMessage(Intent intent, int alarm) throws Exception {
        handleMessage(intent, alarm, null);
    }

    public void handleMessage(Intent intent, int alarm, IncarApp inapp) throws Exception {

        // With the fixed tag "CANCEL_ORDER" and id 0, each cancellation replaces the previous
        // cancel notification instead of adding another.
        int orderCancelNotificationID = 0;

        // This one intent backs the notification's PendingIntent and is also started directly
        // below, so the extras set here serve both paths.
        Intent intentCanceled = new Intent(getContext(), CommonNotificationActivity.class);

        String message = getContext().getString(R.string.order_canceled);
        intentCanceled.putExtra("title", getContext().getString(R.string.notification));
        intentCanceled.putExtra("message", message);
        intentCanceled.putExtra("cancel_source", true);
        intentCanceled.putExtra("imageID", R.drawable.order_canceled);

        intentCanceled.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, intentCanceled,
                                        Intent.FLAG_ACTIVITY_NEW_TASK);

        String secondMessage = getContext().getString(R.string.order_canceled_short);

        Notification notification = notificationCreator.showNotification(0,
                R.drawable.app_icon, secondMessage, message, contentIntent, alarm);
        notificationManager.notify("CANCEL_ORDER", orderCancelNotificationID, notification);

        Intent intentBC = new Intent("com.synelia.incarapp.CANCELED");
        // A missing or non-numeric order_id throws here, after the notification is already posted
        // but before the broadcast, track cleanup and activity start.
        intentBC.putExtra("order_id", Long.parseLong(intent.getStringExtra("order_id")));
        getContext().sendBroadcast(intentBC);

        // Track ids are "track" plus the raw order_id extra.
        String trackIdString = "track" + intent.getStringExtra("order_id");

        // Track cleanup runs only when the caller passed an IncarApp; the shorter overloads pass
        // null and skip it.
        if(inapp != null && Track.isTrackExist(inapp, trackIdString)) {
            Track.destroy(inapp, trackIdString);
        }

        // setFlags replaces the flags added earlier. NEW_TASK is needed to start an activity from
        // a non-activity context, and CLEAR_TOP is added for this direct start.
        intentCanceled.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intentCanceled);


        // remove the Reminder Alarm once order is canceled
        try {
            // AlarmManager.cancel matches on action and request code, not extras. So this rebuilds
            // the "OrderReminder" action with the order id as the request code.
            Intent reminderIntent = new Intent("OrderReminder");
            reminderIntent.putExtra("orderReminder", true);
            long id = Long.valueOf(intent.getStringExtra("order_id"));
            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            // The long id is narrowed to int, so for example 4294967297 becomes request code 1.
            PendingIntent pintent = PendingIntent.getBroadcast(getContext().getApplicationContext(), (int) id, reminderIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pintent);
        }
        catch (Exception ex)
        {
            // A failure here is only logged, so the rest of the cancellation still stands.
            Log.d("CancelOrderHandler","Error removing reminder alarm");
        }
    }
}
