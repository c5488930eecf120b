package com.synelia.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

/**
 * Opens the dialer with a phone number filled in.
 */
public class CallerActivityRunner {
	@Inject
	private Activity activity;

	public void startCallingActivity(String phone) {
		// ACTION_DIAL only fills in the dialer, and the user still places the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
