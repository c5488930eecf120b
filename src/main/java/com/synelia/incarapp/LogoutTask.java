/*
 * Dialog-backed task that runs Loginer.logout off the UI thread, then opens the starting screen
 * and finishes the current activity.
 */
package com.synelia.incarapp;

import android.app.Activity;
import android.content.Context;

import com.google.inject.Inject;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.incarapp.activities.StartingActivity;
import com.synelia.incarapp.api.Loginer;

public class LogoutTask extends DialogApiAsyncTask<Void> {

    @Inject
    private Loginer loginer;
    private Context ctx;

    public LogoutTask(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    public Void call() throws Exception {
        // If logout throws, onSuccess is not reached, so no navigation happens.
        loginer.logout();
        return null;
    }

    @Override
    protected void onSuccess(Void aVoid) throws Exception {
        super.onSuccess(aVoid);
        goToLoginScreens();
    }

    private void goToLoginScreens() {
        // ctx must be an Activity; the cast on the next line throws ClassCastException otherwise.
        StartingActivity.start(ctx);
        ((Activity) ctx).finish();
    }

}
