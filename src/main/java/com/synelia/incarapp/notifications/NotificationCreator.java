/*
 * Builds Android notifications for the app and returns them without posting them.
 * showNewOrderNotification fills in the app icon and the localized new-order title and hint, then
 * defers to showNotification. showNotification assembles an auto-cancelling notification with a
 * green blinking light, a short vibration pattern and a sound chosen by an alarm code. The Context
 * is injected and must be set before either method is called.
 */
package com.synelia.incarapp.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.inject.Inject;
import com.synelia.incarapp.R;

public class NotificationCreator {

    @Inject
    private Context context;

    public Notification showNewOrderNotification(PendingIntent contentIntent, int alarm ) {
        return showNotification(0, R.drawable.app_icon,
                context.getString(R.string.new_order_label),
                context.getString(R.string.notification_click_details), contentIntent, alarm);
    }

    public Notification showNotification(int id, int icon, String title, String content,
            PendingIntent contentIntent, int alarm ) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // getNotification() is the older builder call that returns the built Notification. The
        // light, vibration and sound fields below are then set directly on that object.
        Notification notification = builder.setSmallIcon(icon).setContentTitle(title).setContentText(content)
        .setAutoCancel(true).setContentIntent(contentIntent).getNotification();
        // Opaque green in ARGB, blinking 300 ms on and 1000 ms off. FLAG_SHOW_LIGHTS is what turns
        // these LED fields on.
        notification.ledARGB = 0xFF00FF00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // The pattern alternates off and on durations in ms: start at once, buzz 100, pause 200,
        // buzz 300.
        notification.vibrate = new long[] {0, 100, 200, 300};

        // Codes 1, 4 and 5 pick bundled raw sounds by resource URI, and 2 picks the system alarm
        // tone. Code 3 and any other value fall back to the default notification sound.
        if(alarm ==1){
            Uri soundUri = Uri.parse("android.resource://com.synelia.incarapp/" + R.raw.driver_notification);
            notification.sound = soundUri;

        }else if(alarm ==2){
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        }else if(alarm ==3){
            notification.defaults = Notification.DEFAULT_SOUND;
        }else if(alarm ==4){
            Uri soundUri = Uri.parse("android.resource://com.synelia.incarapp/" + R.raw.whistle_notification);
            notification.sound = soundUri;
        }else if(alarm ==5){
            Uri soundUri = Uri.parse("android.resource://com.synelia.incarapp/" + R.raw.jingle);
            notification.sound = soundUri;
        }
        else{
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        return notification;
    }

}
