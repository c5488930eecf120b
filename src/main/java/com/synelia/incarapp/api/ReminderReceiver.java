/*
 * A broadcast receiver that posts an order reminder notification, which opens the orders list,
 * when the incoming intent carries orderReminder set to true. Intents without that extra only
 * reach the wake lock step. The notification always uses the same id, so a new reminder replaces
 * one that is still showing instead of stacking.
 */
package com.synelia.incarapp.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import com.synelia.incarapp.R;
import com.synelia.incarapp.activities.OrdersListPagerActivity;

public class ReminderReceiver extends BroadcastReceiver {

    public static final String TAG = "ReminderReceiver";
    public static final int REMINDER_NOTIFY_CONSTANT = 77;
    public static final String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra counts as false.
        boolean isReminder = intent.getBooleanExtra("orderReminder",false);

        if (isReminder) {
            reminderNotification(context);
        }

        // Acquire the lock temporarily
        PowerManager powerManager
                = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        wakeLock.acquire();     // wake up the device
        wakeLock.release();     // release the lock
    }

    /**
     * Show a notification reminding the user of an order
     * @param mCtx - context
     */
    private void reminderNotification(Context mCtx) {
        // Get instance of Notification Manager
        NotificationManager notificationManager = (NotificationManager) mCtx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Prepare notification
        Notification reminder = new Notification();
        reminder.icon = R.drawable.app_icon;
        reminder.tickerText = mCtx.getText(R.string.order_reminder_title);
        reminder.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        reminder.flags |= Notification.FLAG_AUTO_CANCEL;

        // The sound is taken from the app's raw resources through an android.resource URI built
        // from the package name.
        reminder.sound = Uri.parse("android.resource://"
                + mCtx.getPackageName() + "/raw/reminder");

        Intent notificationIntent = new Intent(mCtx, OrdersListPagerActivity.class);
        // Marks the launch as coming from this reminder, for the target activity to read.
        notificationIntent.putExtra("sourceReminder", true);

        String contentTitle = mCtx.getText(R.string.order_reminder_title)
                .toString();
        String contentText = mCtx.getText(R.string.order_reminder_content)
                .toString();

        // Request code 0 and flags 0; since the intent and its extra never change, each reminder
        // resolves to the same pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(mCtx, 0,
                notificationIntent, 0);

        // setLatestEventInfo fills in the title, text and tap action for this older Notification
        // style.
        reminder.setLatestEventInfo(mCtx, contentTitle, contentText, contentIntent);

        // Notify the notification
        notificationManager.notify(REMINDER_NOTIFY_CONSTANT, reminder);
    }
}
