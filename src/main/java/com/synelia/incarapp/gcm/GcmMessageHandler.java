package com.synelia.incarapp.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.synelia.incarapp.application.IncarApp;

/**
 * Base for push handlers; the context comes from injection, so getContext returns null until
 * members are injected.
 */
public abstract class GcmMessageHandler {

    @Inject
    private Context context;

    public Context getContext() {
        return context;
    }

    public abstract void handleMessage(Intent intent) throws Exception;
    /**
     * The alarm value is passed to the notification creator, and the IncarApp may be null.
     */
    public abstract void handleMessage(Intent intent, int alarm) throws Exception;
    public abstract void handleMessage(Intent intent, int alarm, IncarApp inapp) throws Exception;
}
