/*
 * Handles a new-order push message. If IncarApp.isNewOrderNeedToBeShown is set, it fetches the
 * order's details by id through ApiConnector, parses them into an Order, posts a notification that
 * opens ConfirmationActivity with that order, and broadcasts NEW_ORDER. When an IncarApp is
 * supplied and Track reports no track, it also opens the confirmation screen at once. The network
 * fetch runs on the caller's thread, and its exceptions, like a bad "order_id", propagate out of
 * handleMessage.
 */
package com.synelia.incarapp.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.inject.Inject;
import com.tortavex.Track;
import com.synelia.entity.Order;
import com.synelia.entity.json.OrderJsonParser;
import com.synelia.incarapp.activities.ConfirmationActivity;
import com.synelia.incarapp.api.ApiConnector;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.notifications.NotificationCreator;

public class NewOrderHandler extends GcmMessageHandler {

    @Inject
    private ApiConnector apiConnector;
    @Inject
    private OrderJsonParser orderJsonParser;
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

        // This static flag is checked before anything else, so when it is off nothing is fetched,
        // shown or broadcast.
        if(!IncarApp.isNewOrderNeedToBeShown)
        {
            return;
        }

        long orderId = Long.valueOf(intent.getStringExtra("order_id"));
        Intent confirmationIntent = new Intent(getContext(), ConfirmationActivity.class);
        // This blocking call must succeed before any notification is posted, so a failed fetch
        // produces neither the notification nor the broadcast.
        Order order = orderJsonParser.parse(apiConnector.getOrderDetails(orderId ));
        confirmationIntent.putExtra("extra_order", order);
        PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, confirmationIntent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification notification = notificationCreator.showNewOrderNotification(contentIntent, alarm);
        // The fixed tag "NEW_ORDER" with id 0 makes a later new-order notification replace the
        // earlier one.
        notificationManager.notify("NEW_ORDER", 0, notification);

        Intent i = new Intent("com.synelia.incarapp.NEW_ORDER");
        getContext().sendBroadcast(i);
        // Opening the screen directly is skipped when inapp is null, which is always the case
        // through the one- and two-argument overloads.
        if(inapp != null && !Track.isAnyTrackThere(inapp)) {
            // The "GCM" source extra is set only on this direct-start path.
            confirmationIntent.putExtra("source", "GCM");

            // NEW_TASK is required for startActivity from a non-activity context.
            confirmationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(confirmationIntent);
        }
    }
}
