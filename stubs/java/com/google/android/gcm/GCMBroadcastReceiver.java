// Stand-in for the GCM client library, written for this project so the app's code can run without the real one.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the REGISTRATION and RECEIVE broadcasts from GCM and hands them to the app's
 * GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		// No wake lock is taken here, unlike GCM.
		GCMBaseIntentService.runIntentInService(context, intent);
	}
}
