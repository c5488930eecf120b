package com.synelia.incarapp.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * While running, sends the GTalk/MCS heartbeat broadcasts at a fixed interval so that the push
 * connection is not dropped by routers that close idle connections.
 */
public class HeartBeatGcmService extends Service {

    public static final String GTALK_HEARTBEAT = "com.google.android.intent.action.GTALK_HEARTBEAT";
    public static final String MCS_HEARTBEAT = "com.google.android.intent.action.MCS_HEARTBEAT";
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final long HEARTBEAT_INTERVAL = 5 * 60 * 1000L;

    /**
     * The no-argument Handler uses the looper of the thread that creates the service, which is the
     * main thread.
     */
    private final Handler handler = new Handler();

    private final Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            Log.d("HeartBeatGcmService", "Sending heartbeat");
            sendBroadcast(new Intent(GTALK_HEARTBEAT));
            sendBroadcast(new Intent(MCS_HEARTBEAT));
            // The runnable reposts itself, so it runs until its callbacks are removed.
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A repeated start restarts the timer, so only one heartbeat loop runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(heartBeat);
        handler.post(heartBeat);
        // START_STICKY lets the system recreate the service after killing it. This method then
        // starts the loop again, with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this, the runnable would keep posting after the service is gone.
        handler.removeCallbacks(heartBeat);
        super.onDestroy();
    }
}
