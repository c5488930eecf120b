package com.synelia.verification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Intercept incoming sms messages after it has been registered.
 */
public class IncomingSmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//Intercept received SMS and send it along for verification
		Log.d("verification", "We got a call in our incomingsmsreceiver");
		// Hands the broadcast to SmsProcessor as a verify request so that parsing runs in the
		// service rather than in the receiver.
		Intent msgIntent = new Intent(context, SmsProcessor.class);
		msgIntent.putExtra(SmsProcessor.EXTRA_REQUEST_CODE, SmsProcessor.REQUEST_CODE_VERIFY);
		// Copied after the request code, so an incoming extra with the same key would overwrite
		// it.
		msgIntent.putExtras(intent);
		context.startService(msgIntent);
	}

}
